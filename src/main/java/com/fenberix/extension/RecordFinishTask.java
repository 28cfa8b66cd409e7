/*
 * After a successful upload reply, finishes the recording through the adapter's listener. Mode 2
 * passes the server file id, and mode 3 also passes the recognized text from the UploadResult. Any
 * other mode, or a missing listener, reports nothing.
 */
package com.fenberix.extension;

import com.fenberix.extension.event.UploadResult;

class RecordFinishTask
  implements Runnable
{
  final RecordSessionCallback parent;
  final UploadResult result;

  RecordFinishTask(RecordSessionCallback parent, UploadResult result)
  {
    this.parent = parent;
    this.result = result;
  }

  @Override
  public void run()
  {
    if ((this.parent.parent.listener != null) && (this.parent.parent.mode == 2))
      this.parent.parent.listener.onRecordFinish(this.parent.path, this.parent.duration, this.result.getFileId(), null);
    else if ((this.parent.parent.listener != null) && (this.parent.parent.mode == 3))
      this.parent.parent.listener.onRecordFinish(this.parent.path, this.parent.duration, this.result.getFileId(), this.result.getText());
  }
}
