package com.app.WonderfullWall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.WonderfullWall.AdsModule.AdsCustomStatic;
import com.app.WonderfullWall.ApiCommunications.ApiManager;
import com.app.WonderfullWall.Managers.SharedPreferenceSettings;
import com.app.WonderfullWall.Ui.MainActivity;
import com.app.WonderfullWall.Ui.SplashActivity;

import com.bumptech.glide.Glide;
import com.rap.wallpaper.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import backend.WallpaperBackend;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs the app against the backend replacement and does the host's part: it launches the activities
 * that the app starts and lets the main looper run until the replies have landed.
 */
public abstract class AppTestBase {
    protected WallpaperBackend backend;

    @Before
    public void startBackend() throws Exception {
        // The app's singletons outlive one test's application; each test starts from a fresh process.
        SharedPreferenceSettings.sharedPref = null;
        // The API client singleton is private, so it is cleared through reflection.
        Field apiManager = ApiManager.class.getDeclaredField("apiManager");
        apiManager.setAccessible(true);
        apiManager.set(null, null);
        AdsCustomStatic.clearObjects();
        MainActivity.alertDialog = null;
        MainActivity.isForce = false;
        // Resets Glide so no image request or cache survives from the previous test.
        Glide.tearDown();
        backend = new WallpaperBackend().start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    /**
     * Restarts the backend replacement with its replies passed through change, which may return others.
     */
    protected void changeBackend(BiFunction<RecordedRequest, MockResponse, MockResponse> change) throws Exception {
        backend.stop();
        backend = new WallpaperBackend() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse reply = super.dispatch(request);
                // CONNECT requests set up the tunnel and always keep the backend's own reply; only
                // real requests pass through change.
                return "CONNECT".equals(request.getMethod()) ? reply : change.apply(request, reply);
            }
        }.start();
    }

    /**
     * Replies to one endpoint with that body.
     */
    protected void replyTo(String endpoint, String body) throws Exception {
        // Matches by path suffix, so any request whose path ends with endpoint gets this body.
        changeBackend((request, reply) -> request.getPath().endsWith(endpoint) ? new MockResponse().setBody(body) : reply);
    }

    /**
     * Makes this install one that the Play Store made; only a test ever says so.
     */
    protected static void installedFromPlayStore() {
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
    }

    protected static SharedPreferenceSettings settings() {
        return SharedPreferenceSettings.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Lets the main looper run until the condition holds, for ten seconds at most.
     */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, while the looper only runs when idled below.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The pause lets background threads deliver replies that then post to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Keeps the main looper running for at least millis, so delayed posts within that span
        // run.
        idleUntil(millis + " ms", () -> System.currentTimeMillis() > end);
    }

    /**
     * Taps the centre of a view through its window, as a finger would: a view drawn over it takes the tap first.
     */
    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view at (10, 100) sized 200 by 50 is tapped at (110, 125).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // Down and up go through the decor view at one instant, so whatever view is on top at that
        // point receives them.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The activity that the app started last, as Android would launch it.
     */
    protected static <T extends Activity> T launchStarted(Class<T> expected) {
        Intent intent = nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Builds the activity with the app's own intent, so its extras arrive as the app sent
        // them.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static Intent peekStarted() {
        // Waits without consuming the started intent, so the next nextStarted call still sees it.
        idleUntil("an activity start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    protected static Intent nextStarted() {
        peekStarted();
        // Consumes the intent, so each start is handled once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Launches the splash and follows the app to its main screen.
     */
    protected MainActivity launchApp() {
        passSplash();
        return launchStarted(MainActivity.class);
    }

    /**
     * The view of the main screen's tab at that index.
     */
    protected static View tab(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The view is null until the pager has created that fragment's view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /**
     * Passes the splash and returns the intent that it starts the main screen with.
     */
    protected static Intent launchAppIntent() {
        passSplash();
        return nextStarted();
    }

    protected static void passSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Fails after ten seconds if the splash never finishes, for example when it stops at a
        // dialog.
        idleUntil("the splash to finish", splash::isFinishing);
    }
}
