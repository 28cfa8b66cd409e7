/*
 * Reports upload failure -4, "file not found", to a callback that must not be null.
 */
package com.fenberix.extension;

class UploadFailTask
  implements Runnable
{
  final LiteIm.UploadVoiceMessageCallback callback;

  UploadFailTask(YayaLiteIM yayaliteim, LiteIm.UploadVoiceMessageCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void run() {
    this.callback.onUploadVoiceMessageFail(-4, "file not found");
  }
}
