/*
 * Routes each incoming signal to the one listener registered for its exact class, running every
 * delivery on a single background HandlerThread that is started when the lazy singleton is built.
 * Signals are handled in the order dispatch posts them. Registering a class again replaces its
 * listener, and a signal whose class has no listener is only logged.
 */
package com.prinodor.sdk.net.dispatch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.net.SignalListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import yaya.tlv.signal.TlvSignal;

/**
 * Hands each signal from the network to the listener registered for its class, on the
 * "MessageCenter" thread.
 */
public class MessageCenter {

    private static MessageCenter instance;

    private final HandlerThread thread;

    private final Handler handler;

    /**
     * A concurrent map, because any thread may register or unregister while the handler thread
     * reads it.
     */
    private final Map<Class<?>, SignalListener> listeners = new ConcurrentHashMap<Class<?>, SignalListener>();

    private MessageCenter() {
        thread = new HandlerThread("MessageCenter");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized MessageCenter getInstance() {
        if (instance == null) {
            instance = new MessageCenter();
        }
        return instance;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    public void registerListener(Class<?> type, SignalListener listener) {
        listeners.put(type, listener);
    }

    public void unregisterListener(Class<?> type) {
        listeners.remove(type);
    }

    /**
     * Called by the network layer for every signal received.
     */
    public void dispatch(final TlvSignal signal) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The lookup uses the exact runtime class, so a listener for a superclass never
                // gets subclass signals. The listener is looked up when the task runs, not when
                // dispatch was called.
                SignalListener listener = listeners.get(signal.getClass());
                if (listener != null) {
                    listener.onSignal(signal);
                } else {
                    MLog.d("MessageCenter", "no listener for " + signal.getClass().getSimpleName());
                }
            }
        });
    }
}
