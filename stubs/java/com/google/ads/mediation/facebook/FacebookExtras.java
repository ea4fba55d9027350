// Stand-in for the Facebook mediation adapter of Google Mobile Ads (not served here): builds the extras bundle.
package com.google.ads.mediation.facebook;

import android.os.Bundle;

public class FacebookExtras {
    public Bundle build() {
        return new Bundle();
    }
}
