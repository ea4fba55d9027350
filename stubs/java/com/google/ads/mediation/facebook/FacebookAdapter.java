// Stand-in for the Facebook mediation adapter of Google Mobile Ads (not served here): only its class names
// the network whose extras a request carries.
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
