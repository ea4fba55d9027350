/*
 * Downloads a wallpaper's video into the app cache, plays it muted and looping as a full-screen
 * preview, and lets the user set it as the live wallpaper served by VideoWallpaperServiceNew.
 * onCreate reads the WallPaper from the "imagepkg" extra and calls downloadFileVideo. That method
 * either plays an existing <cacheDir>/<imgId>.mp4 at once or fetches it through Pump under the
 * task id "live", retrying once through deleteAndDownload. playVideo marks the file as complete,
 * shows the VideoView and stores dst as the temporary live wallpaper path; the set button, the
 * confirmation dialog and onActivityResult store dst as the saved path. onDestroy deletes the
 * cached file when a different file is saved as the live wallpaper, and deletes an unfinished
 * download.
 */
package com.app.WonderfullWall.Ui;

import android.app.DownloadManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.app.WonderfullWall.AndroWallyApplication;
import com.app.WonderfullWall.Managers.SharedPreferenceSettings;
import com.app.WonderfullWall.Model.WallPaper;
import com.app.WonderfullWall.Utils.Common;
import com.app.WonderfullWall.Utils.Logger;
import com.huxq17.download.Pump;
import com.huxq17.download.config.DownloadConfig;
import com.huxq17.download.core.DownloadListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rap.wallpaper.R;

import java.io.File;

public class VIdeoDetailActivity extends AppCompatActivity implements View.OnClickListener {
    protected static final String TAG = VIdeoDetailActivity.class.getSimpleName();
    /**
     * The wallpaper passed in the "imagepkg" extra; its id names the cache file, and when it is
     * null onCreate finishes before any download starts.
     */
    public WallPaper post;
    private AlertDialog alertDialog;
    DownloadManager downloadManager;
    /**
     * Set to true only by playVideo. While it is false, deleteAndDownload and onDestroy treat the
     * file at dst as a partial download and remove it together with the "live" Pump task.
     */
    boolean isDownloadeded;
    ImageView thumbNail;
    VideoView videoView;
    /**
     * Absolute cache path of the video, <cacheDir>/<imgId>.mp4, set by downloadFileVideo (or by
     * playVideo when still empty); this is the value written as the saved live wallpaper path.
     */
    private String dst;
    private String last_dst;
    TextView title;
    /**
     * Live wallpaper info taken once in onCreate, before any picker runs, so onClick and
     * onActivityResult can compare against what was set before; null when no live wallpaper is set
     * or the lookup threw.
     */
    private WallpaperInfo old_info;
    /**
     * Number of onFailed callbacks so far; once it reaches 2 the screen shows an error toast and
     * finishes instead of trying again.
     */
    int retryCount = 0;
    SharedPreferenceSettings settingStore;
    /**
     * Determinate download bar; onSuccess and onFailed dismiss it, and onDestroy nulls it.
     */
    KProgressHUD videoProgress;
    private static final int DOWNLOAD_THREAD_POOL_SIZE = 1;
    int downloadId1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_detail);

        // Hide the status and navigation bars.
        View decorView = getWindow().getDecorView();
        // Hides the status and navigation bars; with IMMERSIVE_STICKY a swipe shows them briefly
        // and they hide again by themselves.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final Bundle bd = getIntent().getExtras();
        if (bd != null) {
            post = (WallPaper) bd.getSerializable("imagepkg");
        }
        settingStore = SharedPreferenceSettings.getInstance(getApplicationContext());
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        last_dst = settingStore.getVideoLiveWallpaperPath();
        // getWallpaperInfo can throw here; the exception is swallowed and old_info stays null,
        // which onClick then handles by opening the picker rather than the confirmation dialog.
        try {
            old_info = WallpaperManager.getInstance(VIdeoDetailActivity.this).getWallpaperInfo();
        } catch (Exception e) {
        }
        initProgressDialog();
        thumbNail = findViewById(R.id.img_banner);
        title = findViewById(R.id.title);

        setImageWidhtHight();

        findViewById(R.id.fab_set_wallpaper).setOnClickListener(this);
        findViewById(R.id.rl_photos).setOnClickListener(this);

        // This check must come before downloadFileVideo, which builds dst from post.getImgId().
        if (post == null) {
            finish();
            return;
        }
        // A download starts only for a non-empty image id, since the id is the cache file name;
        // with an empty id the screen keeps its initial layout and plays nothing.
        if (!TextUtils.isEmpty(post.getImgId())) {
            downloadFileVideo();
        }
    }

    private void setImageWidhtHight() {

    }

    /**
     * Bar runs from 0 to 100 so Pump's percentage from onProgress can be passed straight to
     * setProgress.
     */
    private void initProgressDialog() {
        videoProgress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                .setLabel("Downloading")
                .setMaxProgress(100);
    }

    /**
     * Called from onFailed after the first failure. Without network it finishes the screen rather
     * than retrying. Otherwise it removes the "live" task and the partial file, because
     * downloadFileVideo plays any file that already exists at dst and would otherwise play the
     * truncated one.
     */
    private void deleteAndDownload() {
        try {
            if (!Common.isNetworkAvailable(VIdeoDetailActivity.this)) {
                Toast.makeText(VIdeoDetailActivity.this, "Network not available", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (!isDownloadeded) {
                Pump.deleteById("live");
                File f = new File(dst);
                if (f.exists()) {
                    f.delete();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadFileVideo();
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.fab_set_wallpaper) {
            // True when no live wallpaper was recorded or the recorded one is not
            // VideoWallpaperServiceNew. When VideoWallpaperServiceNew is already live, the picker
            // is skipped and the confirmation dialog's OK only stores dst as the saved path.
            boolean isDifferentVideoSet = !(old_info != null && old_info.getComponent().getClassName().equals(VideoWallpaperServiceNew.class.getCanonicalName()));
            if (!isDifferentVideoSet) {
                showDialogConfirmation("Info", "Are you sure want to change Live Wallpaper?");
            } else {
                try {
                    AndroWallyApplication.getApplication().incrementUserClickCounter();
                    // Opens the system live wallpaper picker with VideoWallpaperServiceNew
                    // preselected; onActivityResult does not check the request code 200.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(
                            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this,
                                    VideoWallpaperServiceNew.class));
                    startActivityForResult(intent, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must run before settingStore is nulled below, because deleteVideoIfNotUsed returns at
        // once when settingStore is null.
        deleteVideoIfNotUsed();
        settingStore = null;
        title = null;
        thumbNail = null;
        videoProgress = null;
        // If playVideo never ran, the file at dst is an incomplete download, so the Pump task and
        // the file go. When post was null, dst is still null, new File throws NullPointerException
        // and the catch absorbs it.
        try {
            if (!isDownloadeded) {
                Pump.deleteById("live");
                File f = new File(dst);
                if (f.exists()) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dst = null;
        downloadManager = null;
        try {
            // Stops the player and drops its URI so the VideoView keeps no file open after the
            // screen is gone.
            if (videoView != null) {
                videoView.stopPlayback();
                videoView.setVideoURI(null);
                videoView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        old_info = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // videoView is assigned only inside playVideo, so returning to the screen restarts
            // playback only after a first successful play; before that, the pending download
            // callback starts it.
            if (videoView != null) {
                playVideo();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (videoView != null) {
                videoView.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached either because the file already existed or because the download succeeded. Setting
     * isDownloadeded first keeps onDestroy and deleteAndDownload from deleting a file that is
     * playing.
     */
    private void playVideo() {
        isDownloadeded = true;
        try {

            Common.initializeCache(this);
            findViewById(R.id.rl_progress).setVisibility(View.GONE);
            findViewById(R.id.fab_set_wallpaper).setVisibility(View.VISIBLE);
            thumbNail.setVisibility(View.GONE);
            videoView = findViewById(R.id.videoView1);
            videoView.setVisibility(View.VISIBLE);
            // Rebuilds the same path downloadFileVideo uses, for the case where dst was never set.
            if (TextUtils.isEmpty(dst)) {
                dst = createCacheDir(VIdeoDetailActivity.this) + "/" + post.getImgId() + ".mp4";
            }
            // A plain absolute path parses to a URI without a scheme, which MediaPlayer opens as a
            // local file.
            Uri uri = Uri.parse(dst);
            videoView.setVideoURI(uri);
            videoView.requestFocus();
            // On API 26 and above the preview takes no audio focus, so other apps' audio keeps
            // playing; the player is also muted in onPrepared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
            }
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Mute, loop and scale the video to fill the view
                public void onPrepared(MediaPlayer mp) {
                    mp.setVolume(0, 0);
                    mp.setLooping(true);
                    try {
                        // Zero video dimensions are skipped so the ratio never divides by zero.
                        // Example: a 1920x1080 video gives wr 1.778; a 1080x1920 view gives sr
                        // 0.5625; coef = 3.16 ≥ 1, so the view is stretched 3.16 times
                        // horizontally. A 1080x1920 video in a 1080x1080 view gives coef 0.5625,
                        // so scaleY becomes 1.78.
                        if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
                            float wr = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                            float sr = (float) videoView.getWidth() / (float) videoView.getHeight();
                            float coef = wr / sr;
                            if (coef >= 1f) { //pillboxing
                                videoView.setScaleX(coef);
                            } else { //letterboxing
                                videoView.setScaleY(1 / coef);
                            }
                        }
                    } catch (Exception | Error e) {
                    }
                }
            });
            videoView.start();
            // Stored only as the temporary path; the saved path is written when the user confirms
            // or the picker result shows the wallpaper was set.
            settingStore.setVideoLiveWallpaperPathTemp(dst);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the download, also re-entered from deleteAndDownload after a failure.
     */
    public void downloadFileVideo() {
        // Guards re-entry through deleteAndDownload once two failures have been counted.
        if (retryCount >= 2) {
            Common.displayToastMessageShort(VIdeoDetailActivity.this, "Error in downloading Live Wallpaper", false);
            finish();
            return;
        }
        // For image id 42 this gives <cacheDir>/42.mp4.
        dst = createCacheDir(VIdeoDetailActivity.this) + "/" + post.getImgId() + ".mp4";
        Logger.i(TAG, "Destination:" + dst);

        try {
            File targetFile = new File(dst);
            // Any existing file is taken as complete and played; this relies on the failure and
            // destroy paths deleting partial files.
            if (targetFile.exists()) {
                playVideo();
                return;
            }
            // Starts the bar at 5 so it shows some progress before Pump reports the first
            // percentage.
            videoProgress.show();
            videoProgress.setProgress(5);
            findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
            String path = post.getVideoPath();
            Logger.i("path", "" + path);
            DownloadConfig.newBuilder()
                    .setMaxRunningTaskNum(2)
                    .setMinUsableStorageSpace(10 * 1024)
                    .build();

            // The task id "live" is the one that the cleanup code deletes.
            Pump.newRequest(path, dst)
                    .setId("live")
                    .listener(new DownloadListener() {
                        // Progress arrives as a percentage, matching the HUD maximum of 100.
                        @Override
                        public void onProgress(int progress) {
                            try {
                                videoProgress.setProgress(progress);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            try {
                                // After onDestroy the dialog is null, and this throws into the
                                // catch, so a late reply touches no view.
                                videoProgress.dismiss();
                                if (VIdeoDetailActivity.this != null) {
                                    findViewById(R.id.rl_progress).setVisibility(View.GONE);
                                    playVideo();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed() {
                            try {
                                videoProgress.dismiss();
                                retryCount++;
                                if (retryCount >= 2) {
                                    Common.displayToastMessageShort(VIdeoDetailActivity.this, "Error in downloading Live Wallpaper", false);
                                    finish();
                                    return;
                                }
                                deleteAndDownload();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).forceReDownload(true).threadNum(3)
                    .setRetry(3, 200)
                    .submit();


        } catch (Exception e) {
            // Any exception while setting up the request only shows a toast; the screen stays open
            // without a video.
            e.printStackTrace();
            try {
                Toast.makeText(VIdeoDetailActivity.this, "Unable to Download", Toast.LENGTH_SHORT).show();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        Logger.i("onActivityResult", "resultCode:" + resultCode + " requestCode:" + reqCode);

        // RESULT_OK means the picker set the wallpaper, so dst becomes the saved path.
        if (resultCode == RESULT_OK) {
            settingStore.setVideoLiveWallpaperPath(dst);
            Toast.makeText(VIdeoDetailActivity.this, "Wallpaper Set successfully.", Toast.LENGTH_SHORT).show();
        } else if (resultCode == RESULT_CANCELED) {
            // On RESULT_CANCELED the current wallpaper is checked instead of relying on the result
            // code. dst is saved when no live wallpaper was recorded before (any live wallpaper
            // now set then counts), or when the class changed to VideoWallpaperServiceNew.
            WallpaperInfo new_info = WallpaperManager.getInstance(VIdeoDetailActivity.this).getWallpaperInfo();
            // No live wallpaper is set now, so nothing is saved.
            if (new_info == null) {
                return;
            }
            if (old_info != null) {
                Logger.i("onActivityResult", "Old:" + old_info.getComponent().getClassName());
            }
            Logger.i("onActivityResult", "new:" + new_info.getComponent().getClassName());
            Logger.i("onActivityResult", "service:" + VideoWallpaperServiceNew.class.getCanonicalName());

            if (new_info != null) {
                if (old_info == null || (!old_info.getComponent().getClassName().equals(new_info.getComponent().getClassName()) && new_info.getComponent().getClassName().equals(VideoWallpaperServiceNew.class.getCanonicalName()))) {
                    Logger.i("onActivityResult", "canceled:" + dst);
                    settingStore.setVideoLiveWallpaperPath(dst);
                    Toast.makeText(VIdeoDetailActivity.this, "Wallpaper Set successfully.", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Returns the absolute path of the app cache directory, creating it if missing. A failed
     * mkdirs is only logged and the path is still returned, so later writes there fail instead.
     */
    public static String createCacheDir(Context context) {
        File file = new File(getInternalCacheDir(context));
        if (!file.exists() && !file.mkdirs()) {
            Log.e("getReceiveFilePath :: ", "Problem creating Image folder");
        }
        Logger.i("file.getAbsolutePath()", file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    public static String getInternalCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Shown when VideoWallpaperServiceNew is already the live wallpaper: OK stores dst as the
     * saved path without opening the picker, Cancel changes nothing, and both clear alertDialog.
     */
    public void showDialogConfirmation(String title, String message) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    settingStore.setVideoLiveWallpaperPath(dst);
                    Toast.makeText(VIdeoDetailActivity.this, "Wallpaper Set Successfully.", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    alertDialog = null;
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                    alertDialog = null;
                }
            });
            alertDialog = builder.create();
            alertDialog.setMessage(message);
            alertDialog.setCancelable(true);

            // Colors are set in onShow because the dialog buttons can only be fetched once the
            // dialog is showing.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    AlertDialog alert = (AlertDialog) dialog;
                    Button btnCancel = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                    Button btnNeutral = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
                    Button btnOk = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    btnNeutral.setTextColor(getResources().getColor(R.color.colorPrimary));
                    btnOk.setTextColor(getResources().getColor(R.color.colorPrimary));
                    btnCancel.setTextColor(getResources().getColor(R.color.light_gray_color));
                    btnCancel.invalidate();
                    btnNeutral.invalidate();
                    btnOk.invalidate();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes <cacheDir>/<imgId>.mp4 only when a saved path exists and does not contain
     * "/<imgId>.mp4". Example: with a saved path ending in /7.mp4 and post id 42, 42.mp4 is
     * deleted; with a saved path ending in /42.mp4 it is kept. With no saved path this method
     * deletes nothing.
     */
    private void deleteVideoIfNotUsed() {
        if (settingStore == null) {
            return;
        }
        try {

            String savedFile = settingStore.getVideoLiveWallpaperPath();
            if (post != null && !Common.isEmpty(savedFile)) {
                if (savedFile.contains("/" + post.getImgId() + ".mp4")) {
                    // The saved live wallpaper uses this file, so keep it
                    Logger.i("VideoDetailActivity", "Need To Delete File false");
                    return;
                }
                String targetFileName = createCacheDir(VIdeoDetailActivity.this) + "/" + post.getImgId() + ".mp4";
                File targetFile = new File(targetFileName);
                if (targetFile.exists()) {
                    boolean isSuccess = targetFile.delete();
                    Logger.i("VideoDetailActivity", "Need To Delete File :: " + isSuccess);
                }
            }
        } catch (Exception e) {

        }
        // Reached only when neither early return fired.
        Common.initializeCache(AndroWallyApplication.getApplication().getApplicationContext());
    }
}
