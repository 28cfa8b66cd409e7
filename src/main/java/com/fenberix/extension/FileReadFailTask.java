package com.fenberix.extension;

/**
 * Reports -4 when the file cannot be read to the end.
 */
class FileReadFailTask
  implements Runnable
{
  final FileUploadTask parent;

  FileReadFailTask(FileUploadTask parent)
  {
    this.parent = parent;
  }

  @Override
  public void run() {
    if (this.parent.callback != null)
      this.parent.callback.onUploadVoiceMessageFail(-4, "file read fail");
  }
}
