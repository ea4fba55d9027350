/*
 * Downloads a wallpaper's video to the root of external storage as <imgId>.mp4, unless it is
 * already there, then opens the system live wallpaper picker with VideoWallpaperService
 * preselected. The file path is written first under LIVE_WALL_PAPER_TEMP_PATH and kept in
 * downloadedfile. onActivityResult copies it to LIVE_WALL_PAPER_PATH only on RESULT_OK for request
 * 1000, then closes the screen either way. clearOwnWallpaper is called right after each picker
 * launch.
 */
package com.app.WonderfullWall.Ui;

import android.app.ActionBar;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.WonderfullWall.AndroWallyApplication;
import com.app.WonderfullWall.Managers.SharedPreferenceSettings;
import com.app.WonderfullWall.Model.WallPaper;
import com.app.WonderfullWall.Utils.Common;
import com.huxq17.download.Pump;
import com.huxq17.download.core.DownloadListener;
import com.huxq17.download.utils.LogUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.rap.wallpaper.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import okhttp3.Request;

public class VideoDisplay extends AppCompatActivity {

    String filepath;
    ImageView setiv;
    WallPaper imagepkg;
    int bitmap;
    ImageView ivshare, ivdownload;
    ImageView ivsetwall;
    Button mButton, mButton1;
    ActionBar mActionBar;
    ActionBarDrawerToggle mDrawerToggle;
    Toolbar mToolbar;
    String fileName, dirPath, s1;
    File file;
    KProgressHUD progressDialog;
    private static final String TAG = "VideoDisplayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_display);
        initProgressDialog();


        // Hide the status and navigation bars.
        View decorView = getWindow().getDecorView();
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

        AndroWallyApplication.increaseRatingCounter();
        setiv = findViewById(R.id.setimgview);


         final Bundle bd = getIntent().getExtras();
        if (bd != null) {
            imagepkg = (WallPaper) bd.getSerializable("imagepkg");
        }
        // Passes the video URL to Common.loadImage for setiv, so the screen has something to show
        // while the download runs.
        Common.loadImage(this,0,imagepkg.getVideoPath(),setiv);


        // For image id 42 this is <external storage root>/42.mp4. If the file exists, the download
        // is skipped and the picker opens straight from onCreate.
        File wallpaperFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), imagepkg.getImgId() + ".mp4");
        if (wallpaperFile.exists()) {
            // Stored as the temporary path only; it becomes LIVE_WALL_PAPER_PATH in
            // onActivityResult after RESULT_OK.
            SharedPreferenceSettings.getInstance(this).setInSharedPreference(SharedPreferenceSettings.LIVE_WALL_PAPER_TEMP_PATH,wallpaperFile.getAbsolutePath());
            // Must be set before the picker starts, because onActivityResult writes this field as
            // the saved path.
            downloadedfile = wallpaperFile.getAbsolutePath();
            Intent intent  = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, VideoWallpaperService.class));
            startActivityForResult(intent, 1000);
            try {
                clearOwnWallpaper();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Resets the bar to 0 before showing it, and onProgress moves it up in percent.
            progressDialog.setProgress(0);
            progressDialog.show();

            // The task id is the file's absolute path, so each video gets its own Pump task.
            // forceReDownload(true) makes Pump fetch the file again instead of reusing an earlier
            // record.
            Pump.newRequest(imagepkg.getVideoPath(),wallpaperFile.getAbsolutePath())
                    .setRequestBuilder(new Request.Builder())
                    .listener(new DownloadListener(this) {
                        @Override
                        public void onProgress(int progress) {
                            progressDialog.setProgress(progress);
                        }
                        @Override
                        public void onSuccess() {



                            progressDialog.dismiss();
                            // Path taken from the finished task's download info, then stored under
                            // the temporary key before the picker opens.
                            downloadedfile = getDownloadInfo().getFilePath();
                            Log.i(TAG,"Download file path : "+downloadedfile);
                            Toast.makeText(VideoDisplay.this,"Download Finished",Toast.LENGTH_SHORT).show();
                            SharedPreferenceSettings.getInstance(VideoDisplay.this).setInSharedPreference(SharedPreferenceSettings.LIVE_WALL_PAPER_TEMP_PATH,downloadedfile);
                            Intent intent  = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(VideoDisplay.this, VideoWallpaperService.class));
                            startActivityForResult(intent, 1000);
                            try {
                                clearOwnWallpaper();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed() {
                            progressDialog.dismiss();
                            LogUtil.e("onFailed code=" + getDownloadInfo().getErrorCode());
                            Toast.makeText(VideoDisplay.this,"Download failed",Toast.LENGTH_SHORT).show();
                        }
                    }).forceReDownload(true).threadNum(3).setId(wallpaperFile.getAbsolutePath())
                    .setRequestBuilder(new Request.Builder())
                    .setRetry(3, 200)
                    .submit();
        }

    }


    /**
     * Runs right after the picker is started, not after it returns. clear() resets the wallpaper to
     * the default whatever the user chooses, so it runs only when VideoWallpaperService is already
     * the wallpaper; any other one stays when the user cancels.
     */
    private void clearOwnWallpaper() throws IOException {
        WallpaperManager manager = WallpaperManager.getInstance(this);
        WallpaperInfo current = manager.getWallpaperInfo();
        if (current != null && current.getComponent().getClassName().equals(VideoWallpaperService.class.getCanonicalName()))
            manager.clear();
    }

    /**
     * Copies source to destination with a single transferTo. No other code here calls it. Errors
     * are only printed, so a partial copy can be left behind.
     */
    public void copyFile(File source, File destination) {
        FileInputStream fin = null;
        FileOutputStream fout = null;
        FileChannel input= null;
        FileChannel out = null;
        {
            try {
                fin = new FileInputStream(source);
                fout = new FileOutputStream(destination);

                input = fin.getChannel();
                out = fout.getChannel();
                try {
                    input.transferTo(0, input.size(), out);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing each stream also closes the channel it handed out, so the later channel
                // close calls have nothing left to do.
                try {
                    if (fin != null) {
                        fin.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (fout != null) {
                        fout.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Path of the video handed to the picker; it stays null until the existing-file branch or
     * onSuccess sets it.
     */
    String downloadedfile;


    /**
     * Bar runs from 0 to 100 to match the percentages Pump reports.
     */
    private void initProgressDialog() {
        progressDialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker launched with 1000 is handled. The screen finishes after either result,
        // so the user returns to the previous screen.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                SharedPreferenceSettings.getInstance(VideoDisplay.this).setInSharedPreference(SharedPreferenceSettings.LIVE_WALL_PAPER_PATH,downloadedfile);
                Log.i("onActivityResult","Wallpaper Set");
            } else {
                Log.i("onActivityResult","Wallpaper Not Set");
            }
            finish();
        }
    }
}
