package com.fenberix.extension;

/**
 * Reports -1 when fenberixId is not authenticated. callback must not be null.
 */
class AuthFailNotifier
  implements Runnable
{
  final LiteIm.SpeechDiscernCallback callback;

  AuthFailNotifier(YayaLiteIM yayaliteim, LiteIm.SpeechDiscernCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void run()
  {
    this.callback.onSpeechDiscernFail(-1, "fenberixId not authenticated");
  }
}
