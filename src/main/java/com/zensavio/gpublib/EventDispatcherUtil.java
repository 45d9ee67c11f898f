package com.zensavio.gpublib;

/**
 * Hands events from the Java side to the game's native event dispatcher.
 */
public class EventDispatcherUtil {
    public static native void dispatchEvent(String event);
}
