/*
 * Passes messages to android Log only while the public isDebuggable flag is true. The flag starts
 * false and any code may set it.
 */
package com.app.WonderfullWall.Utils;

import android.util.Log;

/**
 * Logging that only speaks in debug builds.
 */
public class Logger {
    public static boolean isDebuggable = false;

    public static void i(String tag, String message) {
        if (isDebuggable) {
            Log.i(tag, message);
        }
    }

    public static void logException(Throwable throwable) {
        if (isDebuggable) {
            Log.e("Exception", "", throwable);
        }
    }
}
