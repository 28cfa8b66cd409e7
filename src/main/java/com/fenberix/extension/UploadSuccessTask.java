/*
 * Delivers an already known file id to an upload callback, wrapped in a new UploadFileRespInfo.
 * The callback must not be null, since run calls it without a check.
 */
package com.fenberix.extension;

import com.fenberix.extension.model.UploadFileRespInfo;

class UploadSuccessTask
  implements Runnable
{
  final String fileId;
  final LiteIm.UploadVoiceMessageCallback callback;

  UploadSuccessTask(YayaLiteIM yayaliteim, String fileId, LiteIm.UploadVoiceMessageCallback callback)
  {
    this.fileId = fileId;
    this.callback = callback;
  }

  @Override
  public void run() {
    UploadFileRespInfo respInfo = new UploadFileRespInfo();
    respInfo.setFile_id(this.fileId);
    this.callback.onUploadVoiceMessageSuccess(respInfo);
  }
}
