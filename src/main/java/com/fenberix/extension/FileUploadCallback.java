/*
 * Receives the server's reply to a FileUploadTask upload through EventBus key 1 and hands the
 * outcome to the YayaLiteIM handler. Result 0 posts FileUploadSuccessTask with the UploadResult
 * data; any other result posts FileUploadFailTask.
 */
package com.fenberix.extension;

import com.prinodor.sdk.MLog;
import com.fenberix.extension.event.EventBus;
import com.fenberix.extension.event.EventCallback;
import com.fenberix.extension.event.MessageEvent;
import com.fenberix.extension.event.RespInfo;
import com.fenberix.extension.event.UploadResult;

class FileUploadCallback
  implements EventCallback
{
  final FileUploadTask parent;

  FileUploadCallback(FileUploadTask parent)
  {
    this.parent = parent;
  }

  @Override
  public void onEvent(MessageEvent event)
  {
    if (event != null)
    {
      MLog.d("YayaLiteIM", "MessageEvent:" + event.toString());
     
      RespInfo respInfo = event.getRespInfo();
      if (respInfo != null)
      {
        if (respInfo.getResult() == 0)
        {
          UploadResult uploadResult = (UploadResult)respInfo.getData();
          this.parent.im.handler.post(new FileUploadSuccessTask(this, uploadResult));
        }
        else
        {
          this.parent.im.handler.post(new FileUploadFailTask(this));
        }
      }
      else
        MLog.d("YayaLiteIM", "RespInfo is null");
    }
    else
    {
      MLog.w("YayaLiteIM", "event is null");
    }
    // Unregistered on every event, including null ones or ones without RespInfo, so each
    // registration serves a single reply.
    EventBus.getInstance().unregister(Integer.valueOf(1));
  }
}
