// Stand-in for the Pump downloader (not served here): its error log.
package com.huxq17.download.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String message) {
        Log.e("Pump", message);
    }
}
