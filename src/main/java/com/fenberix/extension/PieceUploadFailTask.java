package com.fenberix.extension;

/**
 * Reports -2 when the upload tool refuses a piece.
 */
class PieceUploadFailTask
  implements Runnable
{
  final FileUploadTask parent;

  PieceUploadFailTask(FileUploadTask parent)
  {
    this.parent = parent;
  }

  @Override
  public void run() {
    if (this.parent.callback != null)
      this.parent.callback.onUploadVoiceMessageFail(-2, "piece upload fail");
  }
}
