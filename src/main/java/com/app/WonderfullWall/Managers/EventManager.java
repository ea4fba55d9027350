/*
 * Logs analytics events to Firebase and, when an attribute is given, also to Flurry, after
 * replacing spaces in the event and attribute names with underscores. The static strings are event
 * labels and attribute keys for callers to pass in.
 */
package com.app.WonderfullWall.Managers;

import android.os.Bundle;
import android.text.TextUtils;

import com.app.WonderfullWall.AndroWallyApplication;
import com.app.WonderfullWall.Utils.Logger;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class EventManager {

    public static String LBL_WIDGET_PAGE = "Widget_Page";
    public static String ATR_KEY_SHAPE_SELECTION = "Shape_Selection";
    public static String ATR_KEY_ICON_SELECTION = "Icon_Selection";
    public static String ATR_KEY_GENERATE_ICON = "Generate_Icon";
    public static String ATR_KEY_OPEN_ACTIVITY = "Open_Screen";
    public static String ATR_KEY_RESULT = "OnActivityResult";


    public static String LBL_DETAIL_PAGE = "Detail_Page";
    public static String ATR_KEY_DETAILS_FB_ADS = "Ads_On_Generate";

    /**
     * Only the names are rewritten, never the value. For example, sendEvent("Detail Page", "Ads On
     * Generate", "1") logs "Detail_Page" with "Ads_On_Generate" = "1". An empty or null attribute
     * sends a Firebase event with an empty Bundle and nothing to Flurry.
     */
    public static void sendEvent(String eventName, String attribute, String atrForValue) {

        if (!TextUtils.isEmpty(attribute)) {
            attribute = attribute.replaceAll(" ", "_");
        }
        if (!TextUtils.isEmpty(eventName)) {
            eventName = eventName.replaceAll(" ", "_");
        }
        Logger.i("EventManager", "sendEvent Lable:" + eventName + " :: Key:" + attribute + " :: Value:" + atrForValue);
        // Any exception is swallowed, including one from a null application in the no-attribute
        // branch, so a failed log never reaches the caller.
        try {
            if (TextUtils.isEmpty(attribute)) {
                Bundle firebaseEvent = new Bundle();
                AndroWallyApplication.getApplication().getFirebaseAnalytics().logEvent(eventName, firebaseEvent);
            } else {
                Bundle firebaseEvent;
                // This null check covers only the Firebase call, so Flurry still logs when the
                // application is null.
                if (AndroWallyApplication.getApplication() != null) {
                    firebaseEvent = new Bundle();
                    firebaseEvent.putString(attribute, atrForValue);
                    AndroWallyApplication.getApplication().getFirebaseAnalytics().logEvent(eventName, firebaseEvent);
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put(attribute, atrForValue);
                FlurryAgent.logEvent(eventName, map);
            }
        } catch (Exception e) {
        }
    }

}
