package com.fenberix.extension.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One callback per key; a new registration replaces the old one. post calls the callback on the
 * posting thread.
 */
public class EventBus
{
  private static final EventBus INSTANCE = new EventBus();

  private final Map<Integer, EventCallback> callbacks = new ConcurrentHashMap<Integer, EventCallback>();

  public static EventBus getInstance()
  {
    return INSTANCE;
  }

  public void register(Integer key, EventCallback callback)
  {
    callbacks.put(key, callback);
  }

  public void unregister(Integer key)
  {
    callbacks.remove(key);
  }

  public void post(Integer key, MessageEvent event)
  {
    EventCallback callback = callbacks.get(key);
    if (callback != null)
      callback.onEvent(event);
  }
}
