/*
 * Runs on the YayaLiteIM handler after a successful reply. It wraps the UploadResult's file id in
 * an UploadFileRespInfo and delivers it to the originating FileUploadTask's callback, reached
 * through the FileUploadCallback chain.
 */
package com.fenberix.extension;

import com.fenberix.extension.event.UploadResult;
import com.fenberix.extension.model.UploadFileRespInfo;

class FileUploadSuccessTask
  implements Runnable
{
  final FileUploadCallback parent;
  final UploadResult result;

  FileUploadSuccessTask(FileUploadCallback parent, UploadResult result)
  {
    this.parent = parent;
    this.result = result;
  }

  @Override
  public void run()
  {
      UploadFileRespInfo respInfo = new UploadFileRespInfo();
      respInfo.setFile_id(this.result.getFileId());
      if (this.parent.parent.callback != null)
        this.parent.parent.callback.onUploadVoiceMessageSuccess(respInfo);
  }
}
