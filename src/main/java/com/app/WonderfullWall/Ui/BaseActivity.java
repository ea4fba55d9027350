/*
 * Gives activities that extend it one adaptive banner ad and ties that ad to the activity
 * lifecycle. loadBanner finds the ad container in the current layout, reads the banner unit id
 * from shared preferences, sizes the container to an anchored adaptive banner as wide as the
 * screen and requests an ad. The created AdView is kept in a field that onResume, onPause and
 * onDestroy hand to the public pause, resume and destroy helpers, which ignore null and swallow
 * any exception. loadBanner must run after setContentView, because it looks up its views by id.
 */
package com.app.WonderfullWall.Ui;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.WonderfullWall.Managers.SharedPreferenceSettings;
import com.app.WonderfullWall.Utils.Common;
import com.app.WonderfullWall.Utils.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.rap.wallpaper.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Null until loadBanner gets past its early returns; the lifecycle helpers then act on it.
     */
    private AdView adView;

    @Override
    protected void onResume() {
        super.onResume();
        // The ad is resumed after super.onResume and, in onPause, paused before super.onPause, so
        // it runs only while the activity is in the foreground.
        onResumeAds(adView);
    }

    @Override
    protected void onPause() {
        onPauseAds(adView);
        super.onPause();
    }

    public void onPauseAds(AdView adView) {
        if (adView != null) {
            try {
                adView.pause();
            } catch (Exception e) {
            }
        }
    }

    public void onResumeAds(AdView adView) {
        if (adView != null) {
            try {
                adView.resume();
            } catch (Exception e) {
            }
        }
    }

    public void onDestroyAds(AdView adView) {
        if (adView != null) {
            try {
                adView.destroy();
            } catch (Exception e) {
            }
        }
    }

    public void loadBanner(final Activity activity) {

        LinearLayout linearLayoutAd= findViewById(R.id.AdContainer1);
        if (linearLayoutAd==null){
            return;
        }
        linearLayoutAd.setVisibility(View.VISIBLE);
        final FrameLayout bannerContainer = linearLayoutAd.findViewById(R.id.AdContainer);

        String bannerUnitId = SharedPreferenceSettings.getInstance(activity).getFromSharedPreference("admob_banner_id");
        // An empty unit id stops here with the container already made visible, while a
        // non-Play-Store install in the next check collapses it to zero height instead.
        if (Common.isEmpty(bannerUnitId)) { return; }

        if (!Common.isInstallFromPlayStore(activity)) {
            linearLayoutAd.getLayoutParams().height = 0;
            return;
        }
        adView = new AdView(activity);
        // Debuggable builds swap in the test unit id from resources, so the stored id is not used
        // for them.
        if (Logger.isDebuggable) {
            bannerUnitId = activity.getResources().getString(R.string.ad_unit_banner_id_test);
        }
        adView.setAdUnitId(bannerUnitId);
        // Clearing first keeps a second loadBanner call from stacking two AdViews in the
        // container.
        bannerContainer.removeAllViews();
        bannerContainer.addView(adView);
        AdSize adSize = getAdSize(activity);
        // The container height is set to the banner's pixel height before the load, so the layout
        // reserves the space up front.
        linearLayoutAd.getLayoutParams().height = adSize.getHeightInPixels(activity);
        adView.setAdSize(adSize);

        if (Logger.isDebuggable || Common.isInstallFromPlayStore(activity)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    private static AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Pixels over density gives a density-independent width, e.g. 1080 px at density 2.75
        // gives 392 dp, which the adaptive size call expects.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    @Override
    protected void onDestroy() {
        onDestroyAds(adView);

        super.onDestroy();
    }
}
