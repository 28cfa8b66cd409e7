package com.fenberix.extension.model;

/**
 * The speech server's answer: the recognised text.
 */
public class SpeechDiscernResp
{
  private final String content;

  public SpeechDiscernResp(String content)
  {
    this.content = content;
  }

  public String getContent()
  {
    return content;
  }
}
