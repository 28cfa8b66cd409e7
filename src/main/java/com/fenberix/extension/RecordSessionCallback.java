/*
 * Receives the server reply for a recording's final upload through EventBus key 1 and posts the
 * outcome to the YayaLiteIM handler. Result 0 becomes RecordFinishTask with the UploadResult, and
 * anything else becomes RecordExceptionTask; both read this object's path and duration. A null
 * event or a missing RespInfo is only logged.
 */
package com.fenberix.extension;

import com.prinodor.sdk.MLog;
import com.fenberix.extension.event.EventBus;
import com.fenberix.extension.event.EventCallback;
import com.fenberix.extension.event.MessageEvent;
import com.fenberix.extension.event.RespInfo;
import com.fenberix.extension.event.UploadResult;

class RecordSessionCallback
  implements EventCallback
{
  final RecordListenerAdapter parent;
  final String path;
  final long duration;

  RecordSessionCallback(RecordListenerAdapter parent, String path, long duration)
  {
    this.parent = parent;
    this.path = path;
    this.duration = duration;
  }

  @Override
  public void onEvent(MessageEvent event)
  {
    if (event != null)
    {
      MLog.d("YayaLiteIM", "MessageEvent:" + event.toString());
    
      RespInfo respInfo = event.getRespInfo();
      if (respInfo != null)
        if (respInfo.getResult() == 0)
        {
          UploadResult uploadResult = (UploadResult)respInfo.getData();
          this.parent.im.handler.post(new RecordFinishTask(this, uploadResult));
        }
        else
        {
          this.parent.im.handler.post(new RecordExceptionTask(this));
        }
      else
        MLog.d("YayaLiteIM", "RespInfo is null");
    }
    else
    {
      MLog.w("YayaLiteIM", "event is null");
    }
    // Every event ends the registration, so a later reply under key 1 needs a fresh registration.
    EventBus.getInstance().unregister(Integer.valueOf(1));
  }
}
