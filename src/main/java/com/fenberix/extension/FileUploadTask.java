/*
 * Uploads an existing voice file in pieces. It opens the file, registers FileUploadCallback on
 * EventBus key 1 for the server's reply, then reads 1024-byte blocks and passes each to
 * YayaLiteIM.uploadPiece. The block whose count equals getPieceCount is flagged as last. Open
 * failures, read failures and rejected pieces are reported by runnables posted to the YayaLiteIM
 * handler.
 */
package com.fenberix.extension;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.RTV;
import com.fenberix.extension.event.EventBus;
import com.fenberix.im.jni.YvNative;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class FileUploadTask
  implements Runnable
{
  final YayaLiteIM im;
  final String path;
  final LiteIm.UploadVoiceMessageCallback callback;

  FileUploadTask(YayaLiteIM yayaliteim, String path, LiteIm.UploadVoiceMessageCallback callback)
  {
    this.im = yayaliteim;
    this.path = path;
    this.callback = callback;
  }

  @Override
  public void run()
  {
    File file = new File(this.path);
    FileInputStream stream = null;
    try {
        stream = new FileInputStream(file);
    } catch (FileNotFoundException e) {
        e.printStackTrace();
        im.handler.post(new FileNotFoundTask(this, e));
        return;
    }
    if (stream == null)
    {
        this.im.handler.post(new FileMissingTask(this));
        return;
    }
    YvNative.setMode(2);
    // The listener is registered before the first piece goes out, so the reply to the final piece
    // has a receiver.
    EventBus.getInstance().register(Integer.valueOf(1), new FileUploadCallback(this));
    this.im.uploadSessionId = String.valueOf(System.currentTimeMillis());
    int total = this.im.getPieceCount(file, 1024);
    byte[] buffer = new byte[1024];
    int headerSkipped = 0;
    int uploaded = 0;
    byte[] piece;
    int len =0;
    try
    {
      while ((len = stream.read(buffer)) != -1)
      {
        uploaded++;
       int res = 0;
        // 第一片跳过文件开头的 6 个字节
        if (headerSkipped == 0)
        {
          // Example: a full first read of 1024 bytes sends 1018 bytes. A first read shorter than 6
          // bytes sends an empty piece instead of a negative-size array.
          piece = new byte[Math.max(len - 6, 0)];
          System.arraycopy(buffer, 6, piece, 0, piece.length);
          headerSkipped = 1;
        }
        else
        {
          piece = new byte[len];
          System.arraycopy(buffer, 0, piece, 0, len);
        }
        // The last-piece flag relies on getPieceCount counting the same 1024-byte reads. With a
        // count of 3, the third read is sent with 1 as the final argument.
        if (uploaded != total)
            res = this.im.uploadPiece(piece, piece.length, 0, 0);
        else
          res = this.im.uploadPiece(piece, piece.length, 0, 1);
        if (res == 0)
          continue;
        MLog.e("YayaLiteIM", "piece upload result:" + res);
        // 10000 时重新初始化后继续上传，其他结果则停止上传
        if(res==10000)
                  YvNative.YvToolInit(Long.valueOf(this.im.appId), this.im.fenberixId, "/mnt/sdcard", 0, (this.im.env != null) && (this.im.env == RTV.Env.Oversea)?1:0);
        else{
        this.im.handler.post(new PieceUploadFailTask(this));
        break;
        }
      }

      // This return still runs the finally block, which closes the stream.
      MLog.d("YayaLiteIM", "total:" + total + "  upload:" + uploaded);
      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
       this.im.handler.post(new FileReadFailTask(this));
    }
    finally {
      try {
        stream.close();
      } catch (IOException closeException) {
        closeException.printStackTrace();
      }
    }

  }
}
