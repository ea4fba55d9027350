/*
 * Turns the logger on so EventManager's debug line can be read from ShadowLog. It checks that
 * spaces in the label and key become underscores and that null prints as "null".
 */
package com.app.WonderfullWall;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.app.WonderfullWall.Managers.EventManager;
import com.app.WonderfullWall.Utils.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Logger.isDebuggable is static and outlives the test, so it is switched back off afterwards.
     */
    @After
    public void quiet() {
        Logger.isDebuggable = false;
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventManager")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eventsGoOutWithUnderscoredNamesAndNeverDisturbTheCaller() {
        Logger.isDebuggable = true;
        assertNotNull(AndroWallyApplication.getApplication().getFirebaseAnalytics());
        EventManager.sendEvent("Referrer Details", "Referrer Details", "Organic");
        assertTrue(logged("sendEvent Lable:Referrer_Details :: Key:Referrer_Details :: Value:Organic"));
        EventManager.sendEvent("Detail Page", null, null);
        assertTrue(logged("sendEvent Lable:Detail_Page :: Key:null :: Value:null"));

        // With the application instance gone, these calls must not throw. Nothing is asserted
        // after them, so passing means they returned normally.
        AndroWallyApplication.instance = null;
        EventManager.sendEvent("Ads", "Admob Interstitial", "Admob Ad Open");
        EventManager.sendEvent("Ads", "", null);
    }
}
