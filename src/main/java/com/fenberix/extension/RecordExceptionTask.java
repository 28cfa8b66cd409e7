/*
 * After a non-zero upload reply, finishes the recording with its local path and duration but with
 * a null file id and text.
 */
package com.fenberix.extension;

class RecordExceptionTask
  implements Runnable
{
  final RecordSessionCallback parent;

  RecordExceptionTask(RecordSessionCallback parent)
  {
    this.parent = parent;
  }

  @Override
  public void run()
  {
    if (this.parent.parent.listener != null)
      this.parent.parent.listener.onRecordFinish(this.parent.path, this.parent.duration, null, null);
  }
}
