/*
 * Immutable wrapper that carries one RespInfo as the payload EventBus posts under a key.
 */
package com.fenberix.extension.event;

public class MessageEvent
{
  private final RespInfo respInfo;

  public MessageEvent(RespInfo respInfo)
  {
    this.respInfo = respInfo;
  }

  public RespInfo getRespInfo()
  {
    return respInfo;
  }

  @Override
  public String toString()
  {
    return "MessageEvent{respInfo=" + respInfo + "}";
  }
}
