/*
 * Posted runnable that reports upload failure -4, "file not found", to the FileUploadTask's
 * callback, if one is set.
 */
package com.fenberix.extension;

class FileMissingTask
  implements Runnable
{
  final FileUploadTask parent;

  FileMissingTask(FileUploadTask parent)
  {
    this.parent = parent;
  }

  @Override
  public void run() {
    if (this.parent.callback != null)
      this.parent.callback.onUploadVoiceMessageFail(-4, "file not found");
  }
}
