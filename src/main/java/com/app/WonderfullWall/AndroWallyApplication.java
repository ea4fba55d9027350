/*
 * Application subclass that sets up process-wide services when the app process starts. It exposes
 * the running instance through a static field for code that has no context of its own. onCreate
 * stores that instance first, then prepares WebView per process, analytics, notification channels
 * and the ad SDK, and only then calls the framework's onCreate. It also keeps in-memory counters:
 * a rating counter that unlocks one rating prompt, and user click counters. One of these pushes
 * stored statistics to the server, and the local copies are cleared after a successful reply.
 */
package com.app.WonderfullWall;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.WebView;

import com.app.WonderfullWall.ApiCommunications.ApiManager;
import com.app.WonderfullWall.Managers.SharedPreferenceSettings;
import com.app.WonderfullWall.Model.IModel;
import com.app.WonderfullWall.Model.IModelBase;
import com.app.WonderfullWall.Utils.Common;
import com.app.WonderfullWall.Utils.Logger;
import com.app.WonderfullWall.Utils.NetworkChecker;
import com.app.WonderfullWall.interfaces.ApiCallListner;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rap.wallpaper.R;

public class AndroWallyApplication extends Application {
    public static boolean isAppRunning = false;
    public static String initStatus;
    /**
     * Set at the start of onCreate and null before that, which is why the static helpers below
     * check it.
     */
    public static AndroWallyApplication instance = null;
    protected int userClickCount;
    protected int userClickImage;

    /**
     * Notification channel ids registered in onCreate on Android O and later.
     */
    public static String CHANNEL_ID = "AndroWallyApp";
    public static String NEW_STATUS_CHANNEL_ID = "AndroWallyAppID";

    public int ratingCounter;
    /**
     * Number of increaseRatingCounter calls needed before isRatingShow returns true.
     */
    private int MAX_RATING_COUNT = 3;
    public boolean displayRated;
    public FirebaseAnalytics mFirebaseAnalytics;
    private NetworkChecker _networkChecker;

    /**
     * Creates the analytics object lazily on first use; if creation throws, the error is printed,
     * null is returned and the next call tries again.
     */
    public FirebaseAnalytics getFirebaseAnalytics() {
        try {
            if (mFirebaseAnalytics == null)
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFirebaseAnalytics;
    }

    public static AndroWallyApplication getApplication() {
        return instance;
    }

    public NetworkChecker getNetworkChecker() {
        return _networkChecker;
    }

    @Override
    public void onCreate() {
        // Stored first so that static lookups through getApplication work from the first setup
        // step on.
        instance = this;
        _networkChecker = new NetworkChecker(this);
        try {
            // On Android P and later, WebView data cannot be shared across processes of one app.
            // Every process other than the main one, whose name equals the package name, therefore
            // gets its own data directory suffix; failures are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName(this);
                if (!getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception ex) {
        }
        new FlurryAgent.Builder()
                .withLogEnabled(Logger.isDebuggable)
                .build(this, "YOUR_FLURRY_API_KEY");

        // Channels exist only from Android O; both use low importance with lights and vibration
        // turned off.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "WhatsAppStatusDownload", NotificationManager.IMPORTANCE_LOW);

            // Configure the notification channel.
            mChannel.enableLights(false);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(false);
            mNotificationManager.createNotificationChannel(mChannel);

            NotificationManager mStatusNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel sChannel = new NotificationChannel(NEW_STATUS_CHANNEL_ID, "New Status Download", NotificationManager.IMPORTANCE_LOW);

            // Configure the notification channel.
            sChannel.enableLights(false);
            sChannel.setLightColor(Color.RED);
            sChannel.enableVibration(false);
            mStatusNotificationManager.createNotificationChannel(sChannel);
        }

        // Installs an empty VM policy, replacing any earlier one with a policy that detects
        // nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The ad SDK is started only for Play Store installs, matching the checks in
        // AdsCustomStatic.
        if (Common.isInstallFromPlayStore(getApplicationContext()))
            MobileAds.initialize(this, getResources().getString(R.string.app_id));

        super.onCreate();
    }

    /**
     * Finds this process's name by matching its pid among the running app processes; returns null
     * for a null context, when no entry matches, or when the lookup throws.
     */
    public static String getProcessName(Context context) {
        if (context == null) return null;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Grants the prompt once. After three increaseRatingCounter calls the counter reads 3, so this
     * returns true, marks the prompt as shown and zeroes the counter. Later calls return false
     * however high the counter climbs, until resetRatingValue clears the flag.
     */
    public static boolean isRatingShow() {
        if (instance != null) {
            Log.i("isRatingShow", "" + instance.ratingCounter);
            if (instance.ratingCounter >= instance.MAX_RATING_COUNT && !instance.displayRated) {
                instance.displayRated = true;
                instance.ratingCounter = 0;
                return true;
            }
        }
        return false;
    }

    public static void increaseRatingCounter() {
        if (instance != null)
            instance.ratingCounter++;
    }

    public static void resetRatingValue() {
        if (instance != null) {
            instance.ratingCounter = 0;
            instance.displayRated = false;
        }
    }

    public void incrementUserClickCounter() {
        ++userClickCount;
        Log.i("needToShowAd", "incrementUserClickCounter:" + userClickCount);
    }

    /**
     * The count is zeroed right after it is logged, so every call sends the stored statistics.
     */
    public void incrementUserClickImage() {
        ++userClickImage;
        Log.i("needToShowAd", "incrementUserClickCounter1:" + userClickImage);
        userClickImage = 0;
        getApplication().sendAllDataToServer();
    }

    /**
     * Sends the stored counters with the stored user id, but only when a download count is
     * recorded. A reply with a true status clears all five counters, so the next call returns
     * early until a download count is stored again. Failed replies or a false status leave the
     * counters for a later send.
     */
    public void sendAllDataToServer() {
        final SharedPreferenceSettings settings = SharedPreferenceSettings.getInstance(getApplicationContext());
        if (Common.isEmpty(settings.getDownloadCount()))
            return;

        ApiManager.getInstance(getApplicationContext()).sendDataToServer(settings.getFromSharedPreference("u_id"), settings.getCatViewCount(), settings.getViewCount(), settings.getLikeCount(), settings.getUnLikeCount(), settings.getDownloadCount(), new ApiCallListner() {
            @Override
            public void onStartLoading(int requestType) {
            }

            @Override
            public void onSuccess(int requestType, IModel output) {
                try {
                    // A failed cast is caught and a null model is skipped, leaving the counters
                    // untouched in both cases.
                    final IModelBase model = (IModelBase) output;
                    if (model != null && model.getStatus()) {
                        settings.setViewCount("");
                        settings.setLikeCount("");
                        settings.setDownloadCount("");
                        settings.setCatViewCount("");
                        settings.setUnLikeCount("");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(int requestType, IModel errorModel) {
            }

            @Override
            public void onProgress(int requestType, int progress) {
            }
        });
    }
}
