package com.app.WonderfullWall.Utils;

import android.content.Context;

/**
 * Holds the application context for connectivity checks.
 */
public class NetworkChecker {
    /**
     * Kept for the object's lifetime; pass the application context to avoid holding an activity.
     */
    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }
}
