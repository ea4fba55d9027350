// Stand-in for the Facebook Audience Network SDK (not served here): its start has nothing to set up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing, unlike the SDK, which initializes Audience Network.
     */
    public static void initialize(Context context) {
    }
}
