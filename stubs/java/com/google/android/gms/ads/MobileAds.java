// Stand-in for Google Mobile Ads 19.x (not served here): the SDK's start has nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty here, unlike the SDK, which initializes itself.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
