/*
 * Reports speech recognition failure -5, "Not Found Voice File", to a callback that must not be
 * null.
 */
package com.fenberix.extension;

class SpeechDiscernFailTask
  implements Runnable
{
  final LiteIm.SpeechDiscernCallback callback;

  SpeechDiscernFailTask(YayaLiteIM yayaliteim, LiteIm.SpeechDiscernCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void run()
  {
    this.callback.onSpeechDiscernFail(-5, "Not Found Voice File");
  }
}
