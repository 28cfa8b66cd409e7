/*
 * Reports upload failure -2 to the callback of the FileUploadTask behind the given
 * FileUploadCallback, when that callback is set.
 */
package com.fenberix.extension;

class FileUploadFailTask
  implements Runnable
{
  final FileUploadCallback parent;

  FileUploadFailTask(FileUploadCallback parent)
  {
    this.parent = parent;
  }

  @Override
  public void run() {
    if (this.parent.parent.callback != null)
      this.parent.parent.callback.onUploadVoiceMessageFail(-2, "file upload fail");
  }
}
