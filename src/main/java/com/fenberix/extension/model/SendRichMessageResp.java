package com.fenberix.extension.model;

/**
 * Outcome of sending a voice message with its text.
 */
public class SendRichMessageResp extends SendVoiceMessageResp
{
  private String text;

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }
}
