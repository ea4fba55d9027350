/*
 * Runs the app's home screen: a ViewPager of three wallpaper fragments tied to an animated bottom
 * bar, a popup menu for privacy policy, rating and sharing, and an update check against a version
 * code kept in shared preferences. checkForUpdate, called from onCreate, either shows a blinking
 * update tag or, when a forced update is flagged, the static showUpgradeDialog. That dialog
 * records its forced state in static fields, so onResume can show it again whenever no dialog is
 * stored. onDestroy clears those statics, stops the blink animation and clears the image cache.
 */
package com.app.WonderfullWall.Ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.ViewPager;

import com.app.WonderfullWall.AndroWallyApplication;
import com.app.WonderfullWall.Managers.SharedPreferenceSettings;
import com.app.WonderfullWall.Ui.Adapters.ViewPagerAdapter;
import com.app.WonderfullWall.Ui.Fragments.CategoryListFragment;
import com.app.WonderfullWall.Ui.Fragments.LiveWallpapersFragment;
import com.app.WonderfullWall.Ui.Fragments.RandomWallpapersFragment;
import com.app.WonderfullWall.Utils.Common;
import com.bumptech.glide.Glide;
import com.rap.wallpaper.R;

import nl.joery.animatedbottombar.AnimatedBottomBar;

public class MainActivity extends BaseActivity {

    private CategoryListFragment category;
    private LiveWallpapersFragment live;
    private RandomWallpapersFragment random;

    private ObjectAnimator objectAnimator;
    /**
     * Length of each fade half in milliseconds, so one full blink of the update tag takes 2000 ms.
     */
    private long duration = 1000;
    private AnimatedBottomBar bottomNavigationView;
    private ViewPager viewPager;
    /**
     * Set only by a forced showUpgradeDialog call and reset in onDestroy; onResume uses them to
     * show the forced dialog again.
     */
    public static boolean isForce;
    public static String desc;
    public static String link;
    /**
     * The dialog last built by showUpgradeDialog, or null; every button handler sets it back to
     * null, which is what lets onResume rebuild a forced dialog.
     */
    public static AlertDialog alertDialog;
    private MenuItem prevMenuItem;

    @Override
    public void onBackPressed() {
        // From any page but the first, back returns to page 0 and moves the bottom bar with it;
        // only on page 0 does it leave the activity.
        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
            bottomNavigationView.selectTabAt(0, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: a forced dialog shown from onCreate is still stored when the first onResume
        // runs, so it is not doubled; after the user taps Update Now and comes back from the
        // store, the field is null and the dialog appears again.
        if (isForce && alertDialog == null) {
            showUpgradeDialog(this, isForce, desc, link);

        } else {
            try {
                // The rating prompt is only considered when no forced dialog is pending, and is
                // posted to the main thread's queue so it runs after onResume has returned.
                if (AndroWallyApplication.isRatingShow()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Common.rateUs(MainActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // INVISIBLE hides the ad container but keeps its space in the layout.
        findViewById(R.id.AdContainer1).setVisibility(View.INVISIBLE);

        viewPager = findViewById(R.id.viewpager);
        // A limit of 3 with three pages keeps every fragment alive while swiping between them.
        viewPager.setOffscreenPageLimit(3);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Must come after bottomNavigationView is found, since setupViewPager binds the bar to the
        // pager.
        setupViewPager(viewPager);

        checkForUpdate();

        final ImageView button = findViewById(R.id.btn_popup);
        button.setColorFilter(111111);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(MainActivity.this, button);
                popupMenu.getMenuInflater().inflate(R.menu.poupup_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // The privacy link comes from the stored "privacy_policy" value; an empty
                        // one shows a toast, and a failure to open it is ignored.
                        if (id == R.id.Privacy_policy) {
                            String url = SharedPreferenceSettings.getInstance(MainActivity.this).getFromSharedPreference("privacy_policy");
                            if (!Common.isEmpty(url)) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                } catch (Exception | Error ignore) {
                                }

                            } else {
                                Common.displayToastMessageShort(MainActivity.this, "Preview URL not available", false);
                            }
                            return true;
                        } else if (id == R.id.Rate_us) {
                            Common.rateUs(MainActivity.this);
                            return true;
                        } else if (id == R.id.Share_app) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            String urShare = SharedPreferenceSettings.getInstance(MainActivity.this).getFromSharedPreference("share_text");
                            intent.putExtra(Intent.EXTRA_TEXT, urShare);
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                            startActivity(Intent.createChooser(intent, "Share using"));
                        }
                        // Any other item id is reported as handled too.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    private void setupViewPager(final ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        category = new CategoryListFragment();
        live = new LiveWallpapersFragment();
        random = new RandomWallpapersFragment();

        // The order of addFragment fixes the page order: random is page 0, then live, then
        // category, and the bottom bar follows it.
        adapter.addFragment(random);
        adapter.addFragment(live);
        adapter.addFragment(category);
        viewPager.setAdapter(adapter);
        bottomNavigationView.setupWithViewPager(viewPager);

    }


    /**
     * compare current version code with playstore available version code
     */
    private boolean checkForUpdate() {
        final TextView textView = findViewById(R.id.tvUpdateNow);

        //get the version code available on playstore
        SharedPreferenceSettings prefs = SharedPreferenceSettings.getInstance(this);
        // Example: a stored "42" against an installed version code of 40 means an update; a
        // "needToForceUpdate" of exactly "1" shows the forced dialog and returns true, any other
        // value shows the blinking tag and returns false. An equal or lower stored code, or none
        // at all, hides the tag.
        String version_code = prefs.getFromSharedPreference("version_code");
        if (!TextUtils.isEmpty(version_code)) {

            int latestVersionCode = Integer.parseInt(version_code);
            try {
                //get the current app version code
                int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                if (latestVersionCode > versionCode) {

                    String forceUpdateStatus = prefs.getFromSharedPreference("needToForceUpdate");
                    String forceUpdateMsg = prefs.getFromSharedPreference("version_update_msg");
                    String updateRedLink = prefs.getFromSharedPreference("update_redirection_link");

                    boolean force = forceUpdateStatus.equals("1");
                    if (force) {
                        // The tag is hidden because the forced dialog takes its place.
                        textView.setVisibility(View.GONE);
                        showUpgradeDialog(this, force, forceUpdateMsg, updateRedLink);
                        return true;

                    } else {
                        showUpdateTag(updateRedLink);
                        return false;
                    }
                } else {
                    textView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            textView.setVisibility(View.GONE);
        }

        return false;
    }

    /**
     * Static so any Activity can show it; the forced values go to the static fields first, so they
     * are kept even if building the dialog throws.
     */
    public static AlertDialog showUpgradeDialog(final Activity ctx, final boolean isForce, final String desc, final String link) {

        if (isForce) {
            MainActivity.isForce = isForce;
            MainActivity.desc = desc;
            MainActivity.link = link;
        }

        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.AlertDialogCustom));
            alertDialogBuilder.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    try {
                        final String appPackageName = ctx.getPackageName();
                        // A link naming this package opens the store app page, falling back to the
                        // web page when no app handles the market scheme; other links open
                        // directly, falling back to market and then web on any error.
                        if (link.contains(appPackageName)) {
                            try {
                                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(link));
                                ctx.startActivity(intent);
                            } catch (Exception e) {
                                try {
                                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (Exception e1) {
                                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared after any outcome of the tap, so a forced dialog comes back on the
                    // next onResume.
                    alertDialog = null;
                }
            });
            // Optional updates get a Later button; forced ones get Cancel, which also finishes the
            // calling activity.
            if (!isForce) {
                alertDialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                        alertDialog = null;
                    }

                });
            } else {
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                        alertDialog = null;
                        ctx.finish();
                    }
                });
            }

            alertDialog = alertDialogBuilder.create();
            alertDialog.setTitle("App Update Alert");
            alertDialog.setMessage(desc);
            // A forced dialog cannot be closed by back or an outside tap, only by its buttons.
            alertDialog.setCancelable(!isForce);

            // The buttons exist only once the dialog is shown, so their colors are set in the show
            // listener.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    AlertDialog aDialog = (AlertDialog) dialog;
                    Button nAlert = aDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    Button nuAlert = aDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    Button pAlert = aDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                    nuAlert.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
                    pAlert.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
                    nAlert.setTextColor(ctx.getResources().getColor(R.color.light_gray_color));

                    nAlert.invalidate();
                    nuAlert.invalidate();
                    pAlert.invalidate();
                }
            });

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the static field, so if building throws it returns whatever the field held
        // before.
        return alertDialog;
    }


    /**
     * fadeIn and fadeOut start each other when they end, making an endless blink; objectAnimator
     * always holds the running one so onDestroy can stop it.
     */
    private void fadeIn(final View view) {
        objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOut(view);
            }
        });
        objectAnimator.start();
    }

    private void fadeOut(final View view) {
        objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                fadeIn(view);
            }
        });
        objectAnimator.start();
    }

    private void showUpdateTag(final String link) {
        final TextView tvUpdateNow = findViewById(R.id.tvUpdateNow);
        tvUpdateNow.setVisibility(View.VISIBLE);
        // View.post runs the first fade on the UI thread once the tag's view is attached, after
        // the visibility change above.
        tvUpdateNow.post(new Runnable() {
            public void run() {
                fadeIn(tvUpdateNow);
            }
        });

        // Tapping the tag opens the same targets as the dialog's Update Now button, with the same
        // market-then-web fallbacks.
        tvUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Context ctx = MainActivity.this;

                try {
                    final String appPackageName = ctx.getPackageName();

                    if (link.contains(appPackageName)) {
                        try {
                            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        return;
                    }
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        ctx.startActivity(intent);
                    } catch (Exception e) {
                        try {
                            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (Exception e1) {
                            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Forced-update statics are cleared, and the dialog dismissed, so a new MainActivity starts
        // without a pending forced dialog.
        super.onDestroy();
        clearAllCache();
        isForce = false;
        desc = null;
        link = null;
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // Each fragment is cleaned up in its own try, so one failure does not skip the others.
        try {
            if (live != null) {
                live.onDestroy();
                live = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (category != null) {
                category.onDestroy();
                category=null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (random != null) {
                random.onDestroy();
                random=null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
       try {
            if (objectAnimator!=null) {
                // Without its listeners, cancel's onAnimationEnd starts no new fade.
                objectAnimator.removeAllListeners();
                objectAnimator.cancel();
            }
        }catch (Exception | Error ignore){
        }

    }

    /**
     * Re-initializes the cache on the calling thread, then clears Glide's disk cache on a new
     * thread, since Glide allows that only off the main thread; every error is swallowed.
     */
    private void clearAllCache() {
        if (AndroWallyApplication.getApplication() == null) {
            return;
        }

        if (AndroWallyApplication.getApplication().getApplicationContext() == null) {
            return;
        }

        try {
            Common.initializeCache(AndroWallyApplication.getApplication());
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The null checks repeat inside the thread because it runs later, after
                        // the activity is gone.
                        if (AndroWallyApplication.getApplication() == null) {
                            return;
                        }

                        if (AndroWallyApplication.getApplication().getApplicationContext() == null) {
                            return;
                        }

                        Glide.get(AndroWallyApplication.getApplication().getApplicationContext()).clearDiskCache();
                        // Initializes the cache again once the disk cache has been cleared.
                        Common.initializeCache(AndroWallyApplication.getApplication());
                    } catch (Exception | Error ignore){

                    }
                }
            }).start();
        }catch (Exception | Error e){

        }

    }
}
