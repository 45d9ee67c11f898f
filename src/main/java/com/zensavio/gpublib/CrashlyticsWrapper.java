/*
 * Every method here has an empty body, so crash triggers, custom keys, the user id and log
 * messages are discarded and each call returns at once.
 */
package com.zensavio.gpublib;

public class CrashlyticsWrapper {
    public static void crash() {
    }

    public static void setBoolValue(String key, boolean value) {
    }

    public static void setFloatValue(String key, float value) {
    }

    public static void setIntValue(String key, int value) {
    }

    public static void setUserId(String userId) {
    }

    public static void writeCrashLog(String message) {
    }
}
