/*
 * Tests the main screen's overflow menu, update prompts, rating prompt and cleanup on leaving.
 * Popup menus are found through the window list and dialogs through ShadowDialog, then driven by
 * clicks, with looper waits until they open or close. Several tests change settings such as
 * version_code or needToForceUpdate after passSplash and before building MainActivity, so that the
 * screen sees them when it starts.
 */
package com.app.WonderfullWall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.WonderfullWall.Ui.MainActivity;
import com.app.WonderfullWall.Ui.SetImg;
import com.rap.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {
    /**
     * The store link that the rate and update buttons start; tests compare the started Intent's
     * data with it.
     */
    private static final String STORE = "market://details?id=com.rap.wallpaper";

    /**
     * Opens the overflow popup, clicks the row at index, and waits for the popup to close, so that
     * the next call finds a fresh list.
     */
    private static void chooseFromOverflow(MainActivity main, int index) {
        tap(main, R.id.btn_popup);
        idleUntil("the menu", () -> menuList() != null);
        ListView list = menuList();
        // performItemClick with a null view still runs the list's item click listener, using the
        // row's id from the adapter.
        list.performItemClick(null, index, list.getAdapter().getItemId(index));
        idleUntil("the menu to close", () -> menuList() == null);
    }

    private static ListView menuList() {
        // Searches every window root, popups included, for a ListView. A root that is still listed
        // but detached is skipped, so a closed menu reads as null.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            ListView list = find(root);
            if (list != null && root.isAttachedToWindow()) {
                return list;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first ListView found under view, or null.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AlertDialog showingDialog() {
        // Waits until the latest dialog is showing, not just created.
        idleUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idleUntil("the dialog to close", () -> !dialog.isShowing());
    }

    @Test
    public void overflowMenuOpensPrivacyPolicyRatingAndShare() {
        MainActivity main = launchApp();

        // Menu rows are 0 for the privacy policy, 1 for rating and 2 for sharing; the test picks
        // them in the order 0, 2, 1.
        chooseFromOverflow(main, 0);
        Intent privacy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://app-backend.example/wallpaper/privacy.html", privacy.getDataString());

        chooseFromOverflow(main, 2);
        Intent chooser = nextStarted();
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is taken as is from the share_text setting.
        assertEquals(settings().getFromSharedPreference("share_text"), share.getStringExtra(Intent.EXTRA_TEXT));

        chooseFromOverflow(main, 1);
        AlertDialog rate = showingDialog();
        assertEquals("Do you like these wallpapers? Please rate us on the Play Store.", ((android.widget.TextView) rate.findViewById(android.R.id.message)).getText().toString());
        press(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE, nextStarted().getDataString());

        // With the privacy_policy setting removed, the same row shows a toast instead of starting
        // a view Intent.
        settings().moSharedPreferences.edit().remove("privacy_policy").commit();
        chooseFromOverflow(main, 0);
        assertTrue(ShadowToast.showedToast("Preview URL not available"));
    }

    @Test
    public void forcedUpdateBlocksUntilChosenAndCancelClosesTheApp() {
        passSplash();
        // A higher version_code together with needToForceUpdate set to 1 produces the blocking
        // update dialog.
        settings().setInSharedPreference("version_code", "2");
        settings().setInSharedPreference("needToForceUpdate", "1");
        // MainActivity is started from the Intent that passSplash left queued.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();

        AlertDialog dialog = showingDialog();
        // While the forced dialog is up, the update tag stays hidden, and the dialog cannot be
        // dismissed.
        assertEquals(View.GONE, controller.get().findViewById(R.id.tvUpdateNow).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE, nextStarted().getDataString());

        // Pausing and resuming shows a new dialog, so choosing to update does not clear the
        // requirement. Cancel on the new dialog finishes the activity.
        controller.pause().resume();
        AlertDialog again = showingDialog();
        assertTrue(again != dialog);
        press(again, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void optionalUpdateBlinksATagThatOpensTheLinkUntilTheScreenCloses() throws Exception {
        passSplash();
        // version_code 5 without the force flag is an optional update: no dialog, only a tag that
        // opens update_redirection_link.
        settings().setInSharedPreference("version_code", "5");
        settings().setInSharedPreference("update_redirection_link", "https://example.org/new-version");
        // The tag blinks for ever: frames run only when the test's clock moves.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        MainActivity main = controller.get();

        View tag = main.findViewById(R.id.tvUpdateNow);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        tag.performClick();
        assertEquals("https://example.org/new-version", nextStarted().getDataString());

        // The animator is read through reflection, so the test can see it stop once the screen is
        // destroyed.
        Field blink = MainActivity.class.getDeclaredField("objectAnimator");
        blink.setAccessible(true);
        // One tenth of the first fade: the first frame attaches the tag, which then starts blinking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        idleUntil("the blinking", () -> blink(blink, main) != null && blink(blink, main).isStarted());
        controller.pause().stop().destroy();
        // Destroying the screen must stop the endless blink.
        assertFalse(blink(blink, main).isStarted());
    }

    /**
     * Wraps the reflective read so that lambdas can call it without handling a checked exception.
     */
    private static ObjectAnimator blink(Field field, MainActivity main) {
        try {
            return (ObjectAnimator) field.get(main);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void ratingPromptAfterThreeVisitsShowsOnce() {
        // Builds MainActivity from launchAppIntent so that the test holds the controller and can
        // pause and resume it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launchAppIntent()).setup();
        RecyclerView grid = controller.get().findViewById(R.id.GridrecyclerView);
        idleUntil("the random grid", () -> grid.getChildCount() > 0);
        // Each visit opens SetImg from the first cell, finishes it and resumes the main screen. No
        // dialog may show after the first two visits.
        for (int visit = 0; visit < 3; visit++) {
            controller.pause();
            grid.getChildAt(0).performClick();
            launchStarted(SetImg.class).finish();
            controller.resume();
            if (visit < 2) {
                idleFor(50);
                assertNull(ShadowDialog.getLatestDialog());
            }
        }
        AlertDialog rate = showingDialog();
        assertEquals(settings().getFromSharedPreference("rate_text"), ((android.widget.TextView) rate.findViewById(android.R.id.message)).getText().toString());
        // Declining is remembered: a later resume shows no prompt, and the latest dialog is still
        // the declined one, now hidden.
        press(rate, DialogInterface.BUTTON_NEGATIVE);

        controller.pause().resume();
        idleFor(50);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingTheMainScreenClearsTheImageCache() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launchAppIntent()).setup();
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        // The wait needs more than one entry in the disk cache dir. After leaving, at most one
        // entry may remain.
        idleUntil("cached thumbnails", () -> cache.list() != null && cache.list().length > 1);

        controller.pause().stop().destroy();
        idleUntil("an empty image cache", () -> cache.list() == null || cache.list().length <= 1);
    }
}
