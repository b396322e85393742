/*
 * Sends an error and its exception to Android's log at error level.
 */
package com.norvomex.logging;

import android.util.Log;

public class Logger {
    public static void error(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
