/*
 * Runs the app's startup chain in a fixed order, each step calling the next when it finishes.
 * getGoogleAdvertId reads the advertising id on a background thread once and caches it under
 * "google_aid". getReferrerClient reads the install referrer once and sends a single event.
 * callSilentLoginAPI checks the network and the user with the server. goAhead then decides whether
 * a splash interstitial is requested. goAheadAfterAdsLoad forwards the launch extras to
 * MainActivity. The handler, the runSkipAds timeout and the interStitialListner field are shared
 * so that a loaded ad, a failed ad or the timeout can each end the splash.
 */
package com.app.WonderfullWall.Ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.app.WonderfullWall.AdsModule.AdsCustomStatic;
import com.app.WonderfullWall.AndroWallyApplication;
import com.app.WonderfullWall.ApiCommunications.APIcall;
import com.app.WonderfullWall.ApiCommunications.ApiManager;
import com.app.WonderfullWall.Managers.SharedPreferenceSettings;
import com.app.WonderfullWall.Model.IModel;
import com.app.WonderfullWall.Model.UserInfo;
import com.app.WonderfullWall.Managers.EventManager;
import com.app.WonderfullWall.Utils.Common;
import com.app.WonderfullWall.interfaces.ApiCallListner;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.rap.wallpaper.R;

import java.net.URLDecoder;

public class SplashActivity extends AppCompatActivity {

    /**
     * Held as a field because the connection callback reads the referrer and ends the connection
     * through it.
     */
    private InstallReferrerClient referrerClient;

    /**
     * Created while the activity is constructed on the main thread, so posted work runs on the UI
     * thread.
     */
    Handler handler = new Handler();
    boolean needToShowDialog = false;

    private ProgressDialog dialog;
    public static int REQUEST_CODE_TERMS_OF_USE = 121;
    private SharedPreferenceSettings sharedPreference;
    private AdsCustomStatic.InterStitialListner interStitialListner;
    public static boolean NEED_TO_STOP_ADS = false;
    /**
     * Set true when goAheadAfterAdsLoad passes its isFinishing check.
     */
    boolean adsLoaded = false;
    /**
     * Timeout fallback posted by goAhead: if the ad neither loads nor fails within the skip time,
     * the splash moves on anyway.
     */
    private Runnable runSkipAds = new Runnable() {
        @Override
        public void run() {
            Log.i("Splash Screen", "Splash Screen :::: AdsTimeOut Skip");
            goAheadAfterAdsLoad(interStitialListner);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Common.setOverlayAction(this);
        super.onCreate(savedInstanceState);
        adsLoaded = false;
        AudienceNetworkAds.initialize(getApplicationContext());
        // setNavigationBarColor exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }

        AndroWallyApplication.resetRatingValue();
        AdsCustomStatic.clearObjects();

        Common.updateWindow(this);
        sharedPreference = SharedPreferenceSettings.getInstance(this);

        setContentView(R.layout.splash_screen);

        // Starts the chain; every later step, up to opening MainActivity, follows from this call.
        getGoogleAdvertId(this);


    }

    /**
     * Any Exception or Error while building or showing the dialog is swallowed so startup carries
     * on.
     */
    private void showLoader() {
        try {
            if (needToShowDialog) {
                dialog = new ProgressDialog(this);
                dialog.setMessage("Please wait...");
                dialog.setCancelable(false);
                dialog.show();
            }
        } catch (Exception e) {

        } catch (Error e) {

        }
    }

    private void dismissLoader() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        } catch (Error e) {

        }
    }

    private void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Only starts the intent; requestCode, finishCurrent and animated have no effect here.
     */
    protected void redirectToActivity(Intent intent, int requestCode, boolean finishCurrent, boolean animated) {
        startActivity(intent);
    }

    public void getGoogleAdvertId(final Context context) {

        // A cached id skips the lookup and goes straight to the referrer step.
        if (!TextUtils.isEmpty(sharedPreference.getFromSharedPreference("google_aid"))) {
            getReferrerClient();
            return;
        }

        // getAdvertisingIdInfo blocks on Play services and may not be called on the main thread,
        // so it runs on its own thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(SplashActivity.this);
                    sharedPreference.setInSharedPreference("google_aid", adInfo.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted even when the lookup threw, so a missing advertising id never stops
                // startup.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getReferrerClient();
                    }
                });

            }
        });
        thread.start();
    }

    public void getReferrerClient() {

        // Once the referrer has been handled on an earlier launch, the referrer step is skipped
        // entirely.
        if (sharedPreference.getFromSharedPreferenceBoolean(SharedPreferenceSettings.IS_REFFERER_EVENT_SEND)) {
            callSilentLoginAPI();
            return;
        }

        try {
            referrerClient = InstallReferrerClient.newBuilder(this).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {

                    try {
                        // Any failure reading the referrer lands in the catch below, which skips
                        // marking the flag but still reaches callSilentLoginAPI.
                        String referrerUrl = referrerClient.getInstallReferrer().getInstallReferrer();
                        try {
                            // If decoding fails, the raw referrer string is kept.
                            referrerUrl = URLDecoder.decode(referrerUrl, "UTF-8");
                        } catch (Exception e) {
                        }

                        String source = "Other";

                        if (referrerUrl != null && !referrerUrl.equals("")) {
                            sharedPreference.setInSharedPreference(SharedPreferenceSettings.REFFERER_VALUE, referrerUrl);
                            // The checks run in order and the first match wins, e.g. a referrer
                            // containing both "FMR_" and "organic" is reported as "FMR Referrer".
                            if (referrerUrl.contains("FMR_")) {
                                source = "FMR Referrer";
                            } else if (referrerUrl.contains("organic")) {
                                source = "Organic";
                            } else if (referrerUrl.contains("not set")) {
                                source = "Not Set";
                            } else if (referrerUrl.contains("adsplayload")) {
                                source = "Ads playload";
                            } else if (referrerUrl.length() > 22) {
                                source = referrerUrl.substring(0, 21);
                            }

                            // send event for referrer
                            EventManager.sendEvent("Referrer Details", "Referrer Details", source);
                        }

                        // mark the referrer as handled so it is only sent once
                        sharedPreference.setInSharedPreferenceBoolean(SharedPreferenceSettings.IS_REFFERER_EVENT_SEND, true);

                        // Closed once the referrer is read, since it is needed only once per
                        // install.
                        referrerClient.endConnection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // At the end call silent api.
                    callSilentLoginAPI();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {

                    // no event is sent in this case
                }
            });
        } catch (Exception e) {
            EventManager.sendEvent("Referrer Details", "Referrer Details", "Bind Exception");
            sharedPreference.setInSharedPreferenceBoolean(SharedPreferenceSettings.IS_REFFERER_EVENT_SEND, true);
            e.printStackTrace();

            callSilentLoginAPI();
        }
    }

    private void callSilentLoginAPI() {
        // Without a network the chain stops here and the retry dialog restarts the whole splash.
        if (!Common.isNetworkAvailable(this)) {
            showRetryDialog();
        } else {
            ApiManager.getInstance(SplashActivity.this).checkUser(new ApiCallListner() {
                @Override
                public void onStartLoading(int operationId) {

                }

                @Override
                public void onProgress(int operationId, int downloadProgress) {

                }

                @Override
                public void onSuccess(final int operationId, final IModel result) {
                    // A callback that arrives after the activity started finishing is ignored.
                    if (isFinishing()) {
                        return;
                    }
                    if (result != null && !isFinishing()) {
                        // Results for any other operation id, and null results, are ignored,
                        // leaving the splash open.
                        if (operationId == APIcall.OPERATION_ID_CHECK_USER) {
                            // Navigation happens only when a user id comes back. A result with an
                            // empty id is a server failure.
                            if (!TextUtils.isEmpty(((UserInfo) result).getUId())) {
                                // goAhead touches views and the handler, so it is moved onto the
                                // UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        goAhead();
                                    }
                                });

                            } else {
                                // An empty user id goes through the same path as a failed request:
                                // a toast, then the splash closes.
                                onFail(operationId, result);
                            }
                        }
                    }

                }

                @Override
                public void onFail(final int operationId, IModel result) {
                    if (isFinishing()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the activity may start finishing between
                            // posting and running.
                            if (isFinishing()) {
                                return;
                            }
                            Common.displayToastMessageShort(SplashActivity.this, "Error in server. Please try again later.", false);
                            finish();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Removes a pending timeout so runSkipAds cannot fire after the activity is destroyed.
        if (handler != null && runSkipAds != null) {
            handler.removeCallbacks(runSkipAds);
        }
        super.onDestroy();
    }

    /**
     * Ads are requested only when "ad_splash" is "1", "ad_disable" is present and not "1", and the
     * user is not pro. Example: "1", "0" and a free user request an interstitial; with
     * "ad_disable" missing, the app goes straight on.
     */
    private void goAhead() {
        String startUp = sharedPreference.getFromSharedPreference("ad_splash");
        Log.i("show_start_up_ads", "show_start_up_ads:::: " + startUp);
        boolean isEnableAds = false;
        if (!Common.isEmpty(startUp)) {

            if (startUp.equals("1")) {
                isEnableAds = true;
            };
        }
        // ads stay disabled when the flag is missing or set to "1"
        String isDisableAds = sharedPreference.getFromSharedPreference("ad_disable");
        if (Common.isEmpty(isDisableAds) || isDisableAds.equals("1")) {
            isEnableAds = false;
        };
        if (isEnableAds && !Common.isProUser(SplashActivity.this)) {
            Log.i("Splash Screen", "Splash Screen :::: AdsLoadRequest");
            // The listener is stored in the field so runSkipAds passes the same instance; the
            // returned flag says whether an ad load is now in progress.
            boolean isloading = AdsCustomStatic.getInstance().addListner(interStitialListner = new AdsCustomStatic.InterStitialListner() {
                @Override
                public void onAdLoaded() {
                    Log.i("Splash Screen", "Splash Screen :::: AdsLoad");
                    goAheadAfterAdsLoad(interStitialListner);
                }

                @Override
                public void onAdFailedToLoad(int errorcode) {
                    Log.i("Splash Screen", "Splash Screen :::: AdsFail");
                    goAheadAfterAdsLoad(interStitialListner);
                }

                @Override
                public void onAdCloseAndRedirect(Intent intent, int requestCode, boolean finishCurrent, Activity mActivity) {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdOpened() {

                }
            });

            // Waits 5000 ms by default; a missing or non-numeric "start_ads_skip_time" leaves that
            // default.
            int startTime = 5000;
            try {
                startTime = Integer.parseInt(sharedPreference.getFromSharedPreference("start_ads_skip_time"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("Splash Screen", "Splash Screen :::: Skip TIme:" + startTime);
            // While an ad is loading, the timeout caps the wait; if no load started, the app moves
            // on at once.
            if (isloading) {
                handler.postDelayed(runSkipAds, startTime);
            } else {
                adsLoaded = false;
                goAheadAfterAdsLoad(interStitialListner);
            }
        } else {
            adsLoaded = false;
            goAheadAfterAdsLoad(interStitialListner);
        }
    }

    /**
     * Reached from onAdLoaded, onAdFailedToLoad, the timeout or the no-ads path. It first cancels
     * the timeout so it cannot trigger a second pass after an ad callback.
     */
    private void goAheadAfterAdsLoad(AdsCustomStatic.InterStitialListner interStitialListner) {
        if (handler != null && runSkipAds != null) {
            handler.removeCallbacks(runSkipAds);
        }
        if (isFinishing()) {
            return;
        }
        adsLoaded = true;
        if (interStitialListner != null) {
            // Detaches this splash's listener from the shared ad instance before moving on.
            AdsCustomStatic.getInstance().removeListner(interStitialListner);
        }
        dismissLoader();
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        // Forwards the splash's launch extras so MainActivity receives whatever opened the app.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Navigation is handed to AdsCustomStatic rather than started directly here.
        AdsCustomStatic.showAdsAndRedirectForSplash(SplashActivity.this, intent, -1, true, true);
    }

    /**
     * A non-cancelable dialog whose only action restarts SplashActivity with the same extras and
     * finishes this one, so the whole chain runs again.
     */
    private void showRetryDialog() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            builder.setPositiveButton("RE-TRY", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    Intent intent = new Intent(SplashActivity.this, SplashActivity.class);
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                    finish();


                }
            });

            final AlertDialog alert = builder.create();
            alert.setTitle("Internet error");
            alert.setMessage("Please connect with your internet or wifi and Click on 'RE-TRY'");
            alert.setCancelable(false);
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {

                    // Button views are only available once the dialog is shown, which is why
                    // recoloring happens in onShow.
                    Button btnNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                    Button btnNeutral = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
                    Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    // Change button colors
                    btnNeutral.setTextColor(getResources().getColor(R.color.colorPrimary));
                    btnPositive.setTextColor(getResources().getColor(R.color.colorPrimary));
                    btnNegative.setTextColor(getResources().getColor(R.color.light_gray_color));

                    btnNegative.invalidate();
                    btnPositive.invalidate();
                    btnNeutral.invalidate();
                }
            });

            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
