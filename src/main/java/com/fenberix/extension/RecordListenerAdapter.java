/*
 * Bridges recorder events to a RecordListener and streams the recorded audio up in pieces. In
 * modes 2 and 3, onData batches chunks in YayaLiteIM.voicePieces, and onFinish sends the remainder
 * as the last piece after registering RecordSessionCallback for the reply. Mode 1 only records
 * locally. The recording flag, recordEndTime, voicePieces and pieceUploadFailed are shared with
 * YayaLiteIM, and onStart resets them for each session.
 */
package com.fenberix.extension;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.RTV;
import com.fenberix.extension.audio.record.RecordCallback;
import com.fenberix.extension.audio.record.RecordListener;
import com.fenberix.extension.event.EventBus;
import com.fenberix.im.jni.YvNative;

class RecordListenerAdapter
  implements RecordCallback
{
  final YayaLiteIM im;
  final RecordListener listener;
  final int mode;

  RecordListenerAdapter(YayaLiteIM yayaliteim, RecordListener listener, int mode)
  {
    this.im = yayaliteim;
    this.listener = listener;
    this.mode = mode;
  }

  @Override
  public void onStart()
  {
    MLog.d("YayaLiteIM", "onRecordStart");
    this.im.recording = true;
    // Sets a 60-second deadline and sends message 1, which starts the periodic checks that stop
    // recording once the deadline passes.
    this.im.recordEndTime = (System.currentTimeMillis() + 60000L);
    this.im.handler.sendEmptyMessage(1);
    if (this.listener != null)
      this.listener.onRecordStart();
    this.im.uploadSessionId = String.valueOf(System.currentTimeMillis());
    // Clears the pieces and the failure flag left by an earlier session so they cannot leak into
    // this upload.
    this.im.voicePieces.clear();
    this.im.pieceUploadFailed = false;
  }

  @Override
  public void onError(int code, String message)
  {
    MLog.d("YayaLiteIM", "onRecordException " + code);
    this.im.recording = false;
    if (this.listener != null)
      this.listener.onRecordException(code, message);
    // Moving the deadline to now makes the next timeout check end its chain without stopping
    // again.
    this.im.recordEndTime = System.currentTimeMillis();
  }

  @Override
  public void onFinish(String path, long duration)
  {
    MLog.d("YayaLiteIM", "onRecordFinish");
    this.im.recording = false;
    this.im.recordEndTime = System.currentTimeMillis();
    if (YayaLiteIM.recordCancelled)
      return;
    if ((this.listener != null) && (this.mode == 1))
    {
      this.listener.onRecordFinish(path, duration, null, null);
      return;
    }
    if ((this.listener != null) && (this.im.pieceUploadFailed)){
        this.listener.onRecordException(-104, "分片上传失败,停止录音,请检查网络是否连接!");
        return;
    }
    YvNative.setMode(this.mode);
    EventBus.getInstance().register(Integer.valueOf(1), new RecordSessionCallback(this, path, duration));
    // Merges the chunks onData had not yet sent, always fewer than 30, into the final piece; the
    // last argument 1 marks the end of the stream.
    byte[] lastPiece = this.im.mergePieces(this.im.voicePieces);

    if (this.mode == 2)
      this.im.uploadPiece(lastPiece, lastPiece.length, 0, 1);
    else if (this.mode == 3)
      this.im.uploadPiece(lastPiece, lastPiece.length, 1, 1);
    this.im.voicePieces.clear();
  }

  @Override
  public void onData(byte[] data)
  {
    if ((this.im.recording) && (!this.im.pieceUploadFailed) && ((this.mode == 2) || (this.mode == 3)))
    {
      this.im.voicePieces.add(data);
      // Example: chunks 1 to 29 are only queued. The 30th triggers a merge, the queue is cleared,
      // and one combined piece is uploaded.
      if (this.im.voicePieces.size() < 30)
        return;
      byte[] merged = this.im.mergePieces(this.im.voicePieces);
      this.im.voicePieces.clear();
      int result = -1;
      if (this.mode == 2)
        result = this.im.uploadPiece(merged, merged.length, 0, 0);
      else if (this.mode == 3)
        result = this.im.uploadPiece(merged, merged.length, 1, 0);
      if (result == 0)
        return;
      // 10000 时重新初始化，其他结果视为分片上传失败并停止录音
      if (result == 10000)
        YvNative.YvToolInit(Long.valueOf(im.appId), im.fenberixId, "/mnt/sdcard", 0, (im.env != null) && (im.env == RTV.Env.Oversea)?1:0);
      else {
        this.im.pieceUploadFailed = true;
        this.im.stopVoiceRecord();
      }
    }
  }
}
