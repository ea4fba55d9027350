/*
 * Wraps one AdMob interstitial in a process-wide singleton that shows an ad, where allowed, before
 * moving the user to a new screen. Callers go through showAdsAndRedirect and its variants. These
 * store the target activity and intent, then either show the loaded ad or redirect at once. The
 * redirect itself runs in redirectToScreen, reached directly or from the ad's close callback, and
 * it also starts the next ad load. Pacing lives in static fields shared by every instance: an
 * opened ad stamps last_time_to_view and zeroes click_count, while chances skipped with a ready ad
 * add clicks. Registered listeners hear about load, open, close and failure.
 */
package com.app.WonderfullWall.AdsModule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.WonderfullWall.AndroWallyApplication;
import com.app.WonderfullWall.Managers.SharedPreferenceSettings;
import com.app.WonderfullWall.Managers.EventManager;
import com.app.WonderfullWall.Utils.Common;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

public class AdsCustomStatic {
    /**
     * Single shared instance, built lazily by getInstance and dropped by clearObjects.
     */
    private static AdsCustomStatic ads;
    private InterstitialAd mInterstitialAd;
    private Intent redirectIntent;
    /**
     * Wall-clock millis of the last opened ad; zero means no ad has been shown since the last
     * clear, which makes isTimeToAdDisplay allow the next one.
     */
    public static long last_time_to_view;
    /**
     * Chances skipped while an ad was ready; isTimeToAdDisplay compares it for equality with the
     * configured count.
     */
    public static int click_count;
    boolean needToLoadAd;
    private Activity act;
    private String adKey;
    /**
     * Chooses between the two exit flows. When false, showAdsAndRedirect goes through the
     * interstitial and showAdsOnExit just finishes the activity; when true it is the other way
     * round.
     */
    private static boolean needToShowOnExit;
    boolean needToFinishAct = false;


    /**
     * Receivers of ad events, called in insertion order; addListner only fills it on Play Store
     * installs.
     */
    ArrayList<InterStitialListner> interStitialListners = new ArrayList<>();
    public InterStitialAdCloseListner interStitialAdCloseListner;

    public AdsCustomStatic() {
        // Without the application there is no context, so the instance keeps no ad and isLoaded
        // reports false.
        if (AndroWallyApplication.getApplication() == null)
            return;
        final Context context = AndroWallyApplication.getApplication().getApplicationContext();
        mInterstitialAd = new InterstitialAd(AndroWallyApplication.getApplication().getApplicationContext());
        // The ad unit id is read once here, so later changes to the stored id take effect only
        // after clearObjects and a new getInstance call.
        adKey = SharedPreferenceSettings.getInstance(context).getFromSharedPreference(
                "admob_interstitial_id_new");
        mInterstitialAd.setAdUnitId(adKey);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("Admob", "ADMOB ads: onAdLoad");
                EventManager.sendEvent("Ads", "Admob Interstitial", "Admob Ad Load");
                AdsCustomStatic.this.onAdLoad();
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                EventManager.sendEvent("Ads", "Admob Interstitial", "Admob Ad Open");
                AdsCustomStatic.this.onAdsOpen();
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                AdsCustomStatic.this.onAdClose();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                try {
                    final String text = loadAdError.toString();
                    Log.i("Admob", "ADMOB ads: onAdFailedToLoad:" + text);
                    EventManager.sendEvent("Ads", "Admob Interstitial", "Admob Ad Fail " + text);
                } catch (Exception ex) {
                } catch (Error err) {
                }
                // Listeners receive the fixed code 3 here, not the SDK's error code.
                AdsCustomStatic.this.onAdFail(3);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                EventManager.sendEvent("Ads", "Admob Interstitial", "Admob Ad Click");
            }
        });
        Log.i("Admob", "ADMOB ads: 0");
    }

    public void setAct(Activity act) {
        this.act = act;
    }

    /**
     * Creates the singleton on first use and starts loading only when the app is installed from
     * the Play Store; otherwise the instance exists but loads nothing at this point.
     */
    public static AdsCustomStatic getInstance() {

        if (ads == null) {

            ads = new AdsCustomStatic();
            Log.i("Admob", "ADMOB ads: 1");
            if (AndroWallyApplication.getApplication() != null)
                if (Common.isInstallFromPlayStore(AndroWallyApplication.getApplication().getApplicationContext())) {
                    Log.i("Admob", "ADMOB ads: 2");
                    ads.loadAd();
                }
        }
        return ads;
    }


    private void onAdLoad() {
        if (interStitialListners != null && interStitialListners.size() > 0) {
            for (int p = 0; p < interStitialListners.size(); p++) {
                interStitialListners.get(p).onAdLoaded();
            }
        }
    }

    private void onAdsOpen() {
        // Opening counts as a view: the click count goes to zero and the timestamp becomes now,
        // starting a fresh pacing window.
        AdsCustomStatic.resetAdClick();
        if (interStitialListners != null && interStitialListners.size() > 0) {
            for (int p = 0; p < interStitialListners.size(); p++) {
                interStitialListners.get(p).onAdOpened();
            }
        }
    }

    /**
     * The redirect runs before the listeners; redirectToScreen also tells the close listener, once.
     */
    private void onAdClose() {
        this.redirectToScreen();
        if (interStitialListners != null && interStitialListners.size() > 0) {
            for (int p = 0; p < interStitialListners.size(); p++) {
                interStitialListners.get(p).onAdClosed();
            }
        }
    }

    private void onAdFail(int errorId) {
        if (interStitialListners != null && interStitialListners.size() > 0) {
            for (int p = 0; p < interStitialListners.size(); p++) {
                interStitialListners.get(p).onAdFailedToLoad(errorId);
            }
        }
        // The close listener also hears about failures, so a caller waiting on it is released
        // whether or not an ad appears.
        if (interStitialAdCloseListner != null)
            interStitialAdCloseListner.onAdClosed();
    }


    /**
     * Requests a new ad unless ads are disabled or one is already loading or loaded, so repeated
     * calls from redirectToScreen do not stack requests.
     */
    private void loadAd() {

        if (AndroWallyApplication.getApplication() == null)
            return;
        final Context context = AndroWallyApplication.getApplication().getApplicationContext();
        Log.i("Admob", "ADMOB ads: 4");
        String disableAds = SharedPreferenceSettings.getInstance(context).getFromSharedPreference(
                "ad_disable");
        // Ads load only when the setting is present and not "1"
        if (Common.isEmpty(disableAds) || disableAds.equals("1") || mInterstitialAd.isLoading() || mInterstitialAd.isLoaded())
            return;

            // The request carries Facebook mediation extras for the Facebook adapter.
            AdRequest request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(FacebookAdapter.class, new FacebookExtras().build())
                    .addNetworkExtrasBundle(FacebookAdapter.class, new FacebookExtras().build())
                    .build();

            mInterstitialAd.loadAd(request);

            Log.i("Admob", "ADMOB ads: 5");

    }

    /**
     * Stores the target, then either shows the ad or redirects at once. Example: an ad is loaded,
     * only 10000 ms have passed, click_count is 1 and the default count is 3, so the count becomes
     * 2 and the user is redirected. When the ad is shown, the redirect happens later from
     * onAdClose.
     */
    public void showInterstitial(Activity act, Intent intent, int requestCode, boolean loadAd, boolean needToFinish) {

        this.act = act;
        this.redirectIntent = intent;
        this.needToLoadAd = loadAd;
        this.needToFinishAct = needToFinish;
        SharedPreferenceSettings.getInstance(act);

        if (!isLoaded() || !isTimeToAdDisplay()) {
            if (isLoaded())
                AdsCustomStatic.increaseClick();
            redirectToScreen();
            return;
        }

        // isLoaded also consults isLoadedInMobi, so the AdMob check is made again before show.
        if (isLoadedAdmob())
            mInterstitialAd.show();


    }

    public static void showAdsAndRedirect(Activity act, Intent intent, int requestCode, boolean loadAd, boolean needToFinish) {

        if (!needToShowOnExit)
            getInstance().showInterstitial(act, intent, requestCode, loadAd, needToFinish);
        else {
            act.startActivity(intent);
            if (needToFinish)
                act.finish();
        }
    }

    public static void showAdsAndRedirectForSplash(Activity act, Intent intent, int requestCode, boolean loadAd, boolean needToFinish) {
        getInstance().showInterstitial(act, intent, requestCode, loadAd, needToFinish);

    }

    public static void showAdsOnExit(Activity act, Intent intent, int requestCode, boolean loadAd, boolean needToFinish) {
        if (needToShowOnExit)
            getInstance().showInterstitial(act, intent, requestCode, loadAd, needToFinish);
        else {
            act.finish();
        }

    }


    public boolean isLoadedAdmob() {

        return mInterstitialAd != null && mInterstitialAd.isLoaded();
    }

    /**
     * Always false, so isLoaded depends on AdMob alone.
     */
    public boolean isLoadedInMobi() {

        return false;
    }

    public boolean isLoaded() {

        return mInterstitialAd != null && mInterstitialAd.isLoaded() || isLoadedInMobi();
    }


    /**
     * Handles the pending navigation in order: the close listener, the stored intent, finishing
     * the activity if asked, then a fresh load on Play Store installs. The intent and finish flag
     * are cleared afterwards, so a later close with no new showInterstitial call only notifies
     * listeners.
     */
    private void redirectToScreen() {
        if (interStitialAdCloseListner != null)
            interStitialAdCloseListner.onAdClosed();
        if (act != null && redirectIntent != null)
            act.startActivity(redirectIntent);

        if (act != null && needToFinishAct)
            act.finish();
        if (Common.isInstallFromPlayStore(AndroWallyApplication.getApplication().getApplicationContext()))
            loadAd();
        this.needToLoadAd = false;
        redirectIntent = null;
        needToFinishAct = false;
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or an
     * empty string if MD5 is unavailable.
     */
    public String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Bytes below 0x10 are padded to two hex digits, so the result is always 32
                // characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                if (h.length() < 2)
                    hexString.append('0');
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decides whether enough time or enough skipped chances have passed since the last shown ad.
     * Intervals come from ad_freq_time in milliseconds and ad_freq_count; if either is missing or
     * not a number, both fall back to 30000 ms and 3. Example: a view 40000 ms ago passes on time,
     * while one 20000 ms ago passes only if click_count is exactly 3.
     */
    public static boolean isTimeToAdDisplay() {

        final long curruntTime = Calendar.getInstance().getTimeInMillis();
        Log.i("isTimeToAdDisplay", "ADMOB ads click_count::" + click_count + " :: Total:" + (curruntTime - last_time_to_view));
        // A zero stamp, as after clearOldValue, lets the first ad show at once.
        if (last_time_to_view == 0)
            return true;
        int AdClickInterval;
        int AdTimeInterval;
        try {
            SharedPreferenceSettings pref = SharedPreferenceSettings.getInstance(AndroWallyApplication.getApplication());
            AdTimeInterval = Integer.parseInt(pref.getFromSharedPreference("ad_freq_time"));
            AdClickInterval = Integer.parseInt(pref.getFromSharedPreference("ad_freq_count"));

        } catch (Exception ex) {
            ex.printStackTrace();
            AdTimeInterval = 1000 * 30;
            AdClickInterval = 3;
        }
        Log.i("AdsCustomStatic", "AdClickInterval:" + AdClickInterval + " : AdTimeInterval:" + AdTimeInterval);
        // Elapsed millis must be strictly greater than the interval.
        if ((curruntTime - last_time_to_view) > AdTimeInterval)
            return true;
        if (click_count == AdClickInterval)
            return true;

        return false;
    }

    public static void resetAdClick() {
        click_count = 0;
        last_time_to_view = Calendar.getInstance().getTimeInMillis();
    }

    public static void increaseClick() {
        click_count++;
        Log.i("click_count", "Click Count: " + AdsCustomStatic.click_count);
    }

    /**
     * Resets pacing so the next isTimeToAdDisplay call returns true.
     */
    public static void clearOldValue() {
        AdsCustomStatic.last_time_to_view = 0;
        AdsCustomStatic.click_count = 0;
    }

    /**
     * Also drops the singleton, so the next getInstance builds a new ad, reads the ad unit id
     * again and starts loading.
     */
    public static void clearObjects() {
        clearOldValue();
        AdsCustomStatic.ads = null;
    }


    /**
     * Adds only on Play Store installs and returns the list's add result there; returns false
     * otherwise or if the check throws.
     */
    public boolean addListner(InterStitialListner listner) {
        try {
            if (Common.isInstallFromPlayStore(AndroWallyApplication.getApplication()))
                return interStitialListners.add(listner);
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Removes the first matching listener; an unknown one leaves the list unchanged.
     */
    public void removeListner(InterStitialListner listner) {
        try {
            interStitialListners.remove(listner);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public interface InterStitialListner {

        public void onAdLoaded();

        public void onAdOpened();

        public void onAdClosed();

        public void onAdFailedToLoad(int errorId);

        public void onAdCloseAndRedirect(Intent redirectIntent, int requestCode, boolean needToFinish, Activity act);
    }

    public interface InterStitialAdCloseListner {
        public void onAdClosed();
    }

}
