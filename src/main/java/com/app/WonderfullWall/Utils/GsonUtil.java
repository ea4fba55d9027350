package com.app.WonderfullWall.Utils;

import com.google.gson.Gson;

/**
 * One Gson instance for every reply parser.
 */
public class GsonUtil {
    private static Gson gson;

    /**
     * Synchronized so two threads can't each build an instance. One Gson is shared because it is
     * thread-safe.
     */
    public static synchronized Gson getInstant() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
