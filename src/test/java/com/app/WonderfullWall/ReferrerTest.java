/*
 * Checks that passing the splash asks the Play Store's install referrer service for the referrer,
 * sends a label derived from it as an event, and stores the raw referrer, all once per install.
 * The setup installs a store package, makes the service's bind intent resolvable, and binds it to
 * a stub that returns the field referrer and counts its calls in asked. The sent label is read
 * back from the debug log of tag "EventManager", so Logger.isDebuggable is switched on before each
 * test and off after it.
 */
package com.app.WonderfullWall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.app.WonderfullWall.Managers.SharedPreferenceSettings;
import com.app.WonderfullWall.Utils.Logger;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest extends AppTestBase {
    /**
     * Set by each case before passSplash and returned by the service stub on every call it
     * answers.
     */
    private String referrer;
    /**
     * Counts service calls across all cases of the test; JUnit builds a new instance per test, so
     * it starts at 0.
     */
    private int asked;

    /**
     * A Play Store that answers the install referrer service with the test's referrer.
     */
    @Before
    public void playStoreWithReferrerService() {
        ComponentName component = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo store = new PackageInfo();
        store.packageName = component.getPackageName();
        store.versionCode = 80837300;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = component.getPackageName();
        resolve.serviceInfo.name = component.getClassName();
        // The bind intent needs this resolve entry, with the same component the stub is bound
        // under, for the service to be found.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component), resolve);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(component, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                asked++;
                Bundle reply = new Bundle();
                reply.putString("install_referrer", referrer);
                return reply;
            }
        });
        Logger.isDebuggable = true;
    }

    @After
    public void quiet() {
        Logger.isDebuggable = false;
    }

    /**
     * Keeps the last matching log line and returns what follows "Value:" (6 characters), e.g.
     * "...Value:Organic" gives "Organic"; with no such line it gives null, which fails the
     * comparison.
     */
    private static String sentSource() {
        String sent = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventManager")) {
            if (item.msg.startsWith("sendEvent Lable:Referrer_Details")) {
                sent = item.msg.substring(item.msg.indexOf("Value:") + 6);
            }
        }
        return sent;
    }

    @Test
    public void referrerIsClassifiedAndSentOncePerInstall() {
        // The fifth expected label is the referrer's first 21 characters, "utm_source=" (11) plus
        // "partner_ca" (10).
        String[][] cases = {
                {"utm_source=google-play&utm_medium=organic", "Organic"},
                {"utm_source=FMR_partner", "FMR Referrer"},
                {"utm_source=(not set)", "Not Set"},
                {"utm_source=adsplayload", "Ads playload"},
                {"utm_source=partner_campaign_x", "utm_source=partner_ca"},
                {"short_referrer", "Other"},
        };
        for (String[] referrerAndSource : cases) {
            // Clearing the sent flag makes each case look like a new install, so the app asks the
            // service again.
            settings().setInSharedPreferenceBoolean(SharedPreferenceSettings.IS_REFFERER_EVENT_SEND, false);
            // Without this, sentSource could return the previous case's label.
            ShadowLog.clear();
            referrer = referrerAndSource[0];
            passSplash();
            // The referrer is the failure message, naming the failing case.
            assertEquals(referrer, referrerAndSource[1], sentSource());
            assertEquals(referrer, settings().getFromSharedPreference(SharedPreferenceSettings.REFFERER_VALUE));
        }
        assertEquals(cases.length, asked);

        // A further pass with the flag left set must not ask the service again: asked stays at the
        // number of cases.
        passSplash();
        assertEquals("asked once per install", cases.length, asked);
        assertTrue(settings().getFromSharedPreferenceBoolean(SharedPreferenceSettings.IS_REFFERER_EVENT_SEND));
    }
}
