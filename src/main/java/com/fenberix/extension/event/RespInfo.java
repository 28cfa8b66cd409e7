package com.fenberix.extension.event;

/**
 * A server answer: result 0 means success; data is the answer's content (an UploadResult for
 * uploads).
 */
public class RespInfo
{
  private final int result;
  private final Object data;

  public RespInfo(int result, Object data)
  {
    this.result = result;
    this.data = data;
  }

  public int getResult()
  {
    return result;
  }

  public Object getData()
  {
    return data;
  }

  @Override
  public String toString()
  {
    return "RespInfo{result=" + result + ", data=" + data + "}";
  }
}
