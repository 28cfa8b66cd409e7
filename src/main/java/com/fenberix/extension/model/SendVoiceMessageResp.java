package com.fenberix.extension.model;

/**
 * Outcome of sending a voice message: result 0 with the file id as voiceUrl, or -3 with the
 * local path.
 */
public class SendVoiceMessageResp
{
  private int result;
  private String msg;
  private String voiceUrl;
  private long voiceDuration;
  private String expand;

  public int getResult()
  {
    return result;
  }

  public void setResult(int result)
  {
    this.result = result;
  }

  public String getMsg()
  {
    return msg;
  }

  public void setMsg(String msg)
  {
    this.msg = msg;
  }

  public String getVoiceUrl()
  {
    return voiceUrl;
  }

  public void setVoiceUrl(String voiceUrl)
  {
    this.voiceUrl = voiceUrl;
  }

  public long getVoiceDuration()
  {
    return voiceDuration;
  }

  public void setVoiceDuration(long voiceDuration)
  {
    this.voiceDuration = voiceDuration;
  }

  public String getExpand()
  {
    return expand;
  }

  public void setExpand(String expand)
  {
    this.expand = expand;
  }
}
