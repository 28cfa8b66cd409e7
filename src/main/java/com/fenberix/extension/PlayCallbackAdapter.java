/*
 * Adapts VoicePlayer's path-carrying PlayCallback to a PlayListener. It forwards start, completion
 * and error codes but drops the file path, and each forward is skipped when no listener was given.
 */
package com.fenberix.extension;

import com.fenberix.extension.audio.play.PlayListener;

class PlayCallbackAdapter
  implements VoicePlayer.PlayCallback
{
  final PlayListener listener;

  PlayCallbackAdapter(YayaLiteIM yayaliteim, PlayListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onError(int code, String message, String path)
  {
    if (this.listener != null)
      this.listener.onPlayException(code, message);
  }

  @Override
  public void onStart(String path)
  {
    if (this.listener != null)
      this.listener.onPlayStart();
  }

  @Override
  public void onComplete(String path)
  {
    if (this.listener != null)
      this.listener.onPlayComplete();
  }
}
