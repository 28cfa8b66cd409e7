package com.fenberix.extension.event;

/**
 * Receives the event posted under the key it was registered with.
 */
public interface EventCallback {

  void onEvent(MessageEvent event);
}
