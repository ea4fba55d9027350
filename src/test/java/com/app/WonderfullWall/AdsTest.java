/*
 * Drives the app against the backend replacement, taps wallpapers in the random grid and reads
 * AdsCustomStatic's static counters to see when interstitials show. Without installedFromPlayStore
 * no ad loads. An ad_disable of "1", or no ad_disable at all, keeps interstitials away even on a
 * Play Store install.
 */
package com.app.WonderfullWall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.WonderfullWall.AdsModule.AdsCustomStatic;
import com.app.WonderfullWall.Ui.MainActivity;
import com.app.WonderfullWall.Ui.SetImg;
import com.google.android.gms.ads.AdView;
import com.rap.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestBase {

    private static RecyclerView randomGrid(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.GridrecyclerView);
        idleUntil("the random grid", () -> grid.getChildCount() > 0);
        return grid;
    }

    /**
     * Taps a wallpaper and checks that the user reaches SetImg, ad or not.
     */
    private static void tapThrough(RecyclerView grid) {
        grid.getChildAt(0).performClick();
        assertEquals(SetImg.class.getName(), nextStarted().getComponent().getClassName());
        // A short idle lets work queued by the tap run before the next tap or assertion.
        idleFor(20);
    }

    @Test
    public void noAdsOutsidePlayStoreInstalls() {
        MainActivity main = launchApp();
        RecyclerView grid = randomGrid(main);
        tapThrough(grid);
        tapThrough(grid);

        assertFalse(AdsCustomStatic.getInstance().isLoaded());
        assertEquals(0, AdsCustomStatic.last_time_to_view);
        assertEquals(0, AdsCustomStatic.click_count);
        ViewGroup banner = main.findViewById(R.id.AdContainer1);
        assertEquals(0, banner.getLayoutParams().height);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.AdContainer)).getChildCount());
    }

    @Test
    public void playStoreInstallsSeeTheSplashAdThenAnAdByTimeOrEveryThirdWithheldClick() {
        installedFromPlayStore();
        MainActivity main = launchApp();
        // The splash's interstitial already sets last_time_to_view, so the first taps fall within
        // the wait and are withheld.
        assertNotEquals("the splash showed an interstitial", 0, AdsCustomStatic.last_time_to_view);
        RecyclerView grid = randomGrid(main);
        ViewGroup banner = main.findViewById(R.id.AdContainer);
        idleUntil("the banner", () -> banner.getChildCount() == 1);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // Taps one to three are withheld, raising click_count to 3. The fourth tap shows the ad
        // and resets the count to 0.
        for (int withheld = 1; withheld <= 3; withheld++) {
            tapThrough(grid);
            assertEquals(withheld, AdsCustomStatic.click_count);
        }
        long shownAt = AdsCustomStatic.last_time_to_view;
        int[] closes = {0};
        AdsCustomStatic.getInstance().interStitialAdCloseListner = () -> closes[0]++;
        tapThrough(grid);
        assertEquals("the third withheld click shows the ad", 0, AdsCustomStatic.click_count);
        assertEquals("the close listener hears of the closed ad once", 1, closes[0]);
        AdsCustomStatic.getInstance().interStitialAdCloseListner = null;

        // Moving the last showing back 31 seconds puts it past the thirty-second gap. The next tap
        // then shows an ad on time alone and resets the count, and the tap after it is withheld
        // again, giving 1.
        AdsCustomStatic.last_time_to_view = shownAt - 31_000;
        tapThrough(grid);
        assertTrue("thirty seconds later the ad shows again", AdsCustomStatic.last_time_to_view >= shownAt);
        tapThrough(grid);
        assertEquals(1, AdsCustomStatic.click_count);
    }

    @Test
    public void md5KeepsTheLeadingZeroOfEachByte() {
        // The expected digest holds bytes below 0x10, such as 04 and 09. A digest printed without
        // padding would come out shorter than 32 characters.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AdsCustomStatic.getInstance().md5(""));
    }

    @Test
    public void adDisableMissingOrOneKeepsInterstitialsAway() {
        installedFromPlayStore();
        MainActivity main = launchApp();
        RecyclerView grid = randomGrid(main);
        // null stands for removing the key. commit writes the change at once, so the taps that
        // follow see it.
        for (String disable : new String[]{"1", null}) {
            if (disable == null) {
                settings().moSharedPreferences.edit().remove("ad_disable").commit();
            } else {
                settings().setInSharedPreference("ad_disable", disable);
            }
            // Clearing the ads object before each round keeps the previous round's state out of
            // this round's checks.
            AdsCustomStatic.clearObjects();
            tapThrough(grid);
            tapThrough(grid);
            assertFalse(AdsCustomStatic.getInstance().isLoaded());
            assertEquals(0, AdsCustomStatic.last_time_to_view);
            assertEquals(0, AdsCustomStatic.click_count);
        }
    }
}
