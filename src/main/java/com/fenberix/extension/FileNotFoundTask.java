/*
 * Posted from FileUploadTask when opening the file throws. It reports code -4 with the exception's
 * message to the upload callback and skips the report when no callback is set.
 */
package com.fenberix.extension;

import java.io.FileNotFoundException;

class FileNotFoundTask
  implements Runnable
{
  final FileUploadTask parent;
  final FileNotFoundException exception;

  FileNotFoundTask(FileUploadTask parent, FileNotFoundException exception)
  {
    this.parent = parent;
    this.exception = exception;
  }

  @Override
  public void run()
  {
    if (this.parent.callback != null)
      this.parent.callback.onUploadVoiceMessageFail(-4, this.exception.getMessage());
  }
}
