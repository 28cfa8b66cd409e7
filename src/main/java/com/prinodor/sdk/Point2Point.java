package com.prinodor.sdk;

/**
 * Point-to-point timing: while sIsOpen, the timestamps carried in each voice packet's expand field
 * are handed to sTimestampCallback as the packet is played.
 */
public class Point2Point {

    public static boolean sIsOpen = false;

    public static TimestampCallback sTimestampCallback;

    public interface TimestampCallback {
        void onTimestampCallback(long first, long second);
    }

    public static class Timestamps {
        public long first;
        public long second;
    }
}
