/*
 * Static helpers. The only state they touch lives in SharedPreferenceSettings: the fallback device
 * id is written there, and the purchase flag and rating text are read from there. Glide does all
 * image loading, centre-cropping thumbnails for lists and fitting the whole image for detail
 * views. The window helpers change flags on the activity's window. Failures inside hashing and the
 * install check are caught and turned into "" or false instead of being thrown.
 */
package com.app.WonderfullWall.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.app.WonderfullWall.Managers.SharedPreferenceSettings;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.rap.wallpaper.R;

import java.io.File;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Helpers shared by the screens: text checks, device identity, connectivity, install source,
 * purchase state, toasts, the rating prompt and image loading.
 */
public class Common {
    private static final String PLAY_STORE_INSTALLER = "com.android.vending";
    private static final String LOCAL_DEVICE_ID = "local_device_id";

    /**
     * Whitespace-only text counts as empty: "  " gives true, " a " gives false.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Each digest byte becomes two lowercase hex digits. b & 0xFF turns a negative byte such as -1
     * into 255, printed "ff", and %02x pads 9 to "09". A null value throws inside the try and
     * yields "", as does any other failure.
     */
    public static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            Logger.logException(e);
            return "";
        }
    }

    /**
     * Base64 of the SHA-1 of the app's signing certificate, or "" when the app is unsigned.
     */
    public static String getHashKey(Context context) {
        try {
            // Only the first signature is hashed. "SHA" selects SHA-1, whose 20 bytes give 28
            // Base64 characters with no line break.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                Signature signature = info.signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return "";
    }

    /**
     * The Android id; a device without one gets a random id, kept in the settings.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A blank id is treated as missing, the same as null.
        if (!isEmpty(id)) {
            return id;
        }
        SharedPreferenceSettings settings = SharedPreferenceSettings.getInstance(context);
        id = settings.getFromSharedPreference(LOCAL_DEVICE_ID);
        if (isEmpty(id)) {
            // A random UUID without dashes is 32 hex characters. It is saved so that later calls
            // return the same id.
            id = UUID.randomUUID().toString().replace("-", "");
            settings.setInSharedPreference(LOCAL_DEVICE_ID, id);
        }
        return id;
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device counts as offline when there is no connectivity service, no active network,
        // or an active network that is not connected.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True only when the Play Store installed this app.
     */
    public static boolean isInstallFromPlayStore(Context context) {
        try {
            // A sideloaded install has a null installer name, which equals turns into false; an
            // exception gives false as well.
            return PLAY_STORE_INSTALLER.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True once a purchase has been recorded for this user.
     */
    public static boolean isProUser(Context context) {
        return SharedPreferenceSettings.getInstance(context).getFromSharedPreferenceBoolean(SharedPreferenceSettings.IS_USER_PRO);
    }

    public static void displayToastMessageShort(Context context, String message, boolean centered) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        if (centered) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /**
     * Asks for a rating with the stored rate_text; "Rate" opens this app's store page.
     */
    public static void rateUs(final Activity activity) {
        String text = SharedPreferenceSettings.getInstance(activity).getFromSharedPreference(SharedPreferenceSettings.RATE_TEXT);
        // A missing or blank stored text falls back to the built-in prompt.
        if (isEmpty(text)) {
            text = "Enjoying the wallpapers? Please rate us.";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
        builder.setTitle("Rate us");
        builder.setMessage(text);
        builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String packageName = activity.getPackageName();
                // The market: link needs a store app; when no app handles it, the same page opens
                // as a web link.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        // A null listener means Later only closes the dialog.
        builder.setNegativeButton("Later", null);
        builder.show();
    }

    /**
     * Loads a thumbnail; placeholder is a drawable id, or 0 for none.
     */
    public static void loadImage(Context context, int placeholder, String url, ImageView imageView) {
        RequestBuilder<?> request = Glide.with(context).load(url).centerCrop();
        // A placeholder of 0 is skipped rather than passed to Glide.
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        request.into(imageView);
    }

    public static void loadImageForDetail(Context context, String url, ImageView imageView) {
        // fitCenter scales the whole image to fit inside the view, unlike the centre crop used for
        // thumbnails.
        Glide.with(context).load(url).fitCenter().into(imageView);
    }

    /**
     * Makes sure the app's cache folder exists, for the image cache and the cached videos.
     */
    public static void initializeCache(Context context) {
        File dir = context.getCacheDir();
        // Only a missing folder is created; an existing one is left as it is.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Lets the window draw behind the system bars; called before the activity builds its window.
     */
    public static void setOverlayAction(Activity activity) {
        // This flag lets the window paint the bar backgrounds itself, which the transparent status
        // bar set in updateWindow depends on.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * Lays the content out under a transparent status bar.
     */
    public static void updateWindow(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN places content under the status bar, and LAYOUT_STABLE keeps the
        // layout from shifting as bars show or hide. Views must therefore leave room for the bar
        // themselves.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
