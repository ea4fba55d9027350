/*
 * Checks the splash screen's start-up path: the user-check request, the values it stores in
 * settings, and two ways it stops short, a reply with an empty user id and no network. Each test
 * builds SplashActivity, either through launchApp or through Robolectric directly, and waits on
 * the looper for it to finish or to show a dialog.
 */
package com.app.WonderfullWall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.app.WonderfullWall.Ui.MainActivity;
import com.app.WonderfullWall.Ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchSmokeTest extends AppTestBase {

    @Test
    public void splashChecksUserStoresSettingsAndOpensMain() {
        MainActivity main = launchApp();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AndroWallyApplication);

        // The user check must be the first request the splash makes; taking only the first entry
        // of the call list ignores any later calls.
        assertEquals(Arrays.asList("check_user.php"), backend.calls().subList(0, 1));
        // These values come from the check_user reply and are read back through the app's settings
        // store.
        assertEquals("1001", settings().getFromSharedPreference("u_id"));
        assertEquals("IN", settings().getFromSharedPreference("country_code"));
        assertEquals("4", settings().getFromSharedPreference("deactivate_category_id"));
        assertEquals("30000", settings().getFromSharedPreference("ad_freq_time"));
        assertEquals("1", settings().getFromSharedPreference("version_code"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void aReplyWithoutAUserIdIsAServerFailure() throws Exception {
        // A reply with result true but an empty u_id counts as a server error: the splash shows
        // the error toast, closes, and starts no other screen.
        replyTo("check_user.php", "{\"result\":true,\"u_id\":\"\",\"extra\":{}}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil("the splash to close", splash::isFinishing);

        assertTrue(ShadowToast.showedToast("Error in server. Please try again later."));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheRetryDialogShows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash's connectivity check fail before any request is
        // sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil("the retry dialog", () -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Internet error", shadowOf(dialog).getTitle().toString());
        // No backend call is made at all, and the splash stays open behind the retry dialog.
        assertTrue(backend.calls().isEmpty());
        assertFalse(splash.isFinishing());
    }
}
