/*
 * Shows one wallpaper full screen and lets the user either download it or download it and then
 * hand it to another app through a chooser. onCreate reads the WallPaper from the "imagepkg" extra
 * and wires both buttons to checkPermissionAndGoAhead, which differ only in its boolean flag. That
 * method asks for storage permissions with Dexter, then downloads the full webp URL with Pump into
 * AndroWally/<imgId>.png on external storage while the shared KProgressHUD shows progress. On
 * success it records the image id through setDownloadCountToServer before either showing the saved
 * path or launching the chooser. initProgressDialog runs in onCreate before the buttons are wired,
 * because every download path uses progressDialog.
 */
package com.app.WonderfullWall.Ui;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.app.WonderfullWall.AndroWallyApplication;
import com.app.WonderfullWall.Managers.SharedPreferenceSettings;
import com.app.WonderfullWall.Model.WallPaper;
import com.app.WonderfullWall.Utils.Common;
import com.huxq17.download.Pump;
import com.huxq17.download.core.DownloadListener;
import com.huxq17.download.utils.LogUtil;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.rap.wallpaper.R;

import java.io.File;
import java.util.List;

import okhttp3.Request;

public class SetImg extends AppCompatActivity {

    ImageView setiv;
    WallPaper imagepkg;
    String fileName;
    int bitmap;
    String filepath;
    File file;
    String dirPath;
    ImageView ivdownload;
    ImageView ivsetwall;
    ImageView ivshare;
    Button mButton;
    Button mButton1;
    ActionBar mActionBar;
    ActionBarDrawerToggle mDrawerToggle;
    KProgressHUD progressDialog;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_img);
        // Built before the click listeners exist so checkPermissionAndGoAhead can always reset and
        // show it.
        initProgressDialog();
        // Immersive sticky mode hides both the status and navigation bars; they reappear briefly
        // on a swipe and hide again.
        getWindow().getDecorView().setSystemUiVisibility
                (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |

                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); // hide status bar

        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        AndroWallyApplication.increaseRatingCounter();
        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setiv = findViewById(R.id.setimgview);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            imagepkg = (WallPaper) b.getSerializable("imagepkg");
        }
        // Loads the same full webp URL that the download buttons later fetch.
        Common.loadImageForDetail(SetImg.this, imagepkg.getImgPathFullWebp(), setiv);

        ivdownload = findViewById(R.id.download) ;
        ivdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false means download only; the file path is shown in a toast when it finishes.
                checkPermissionAndGoAhead(false);
            }
        });

        ivsetwall = findViewById(R.id.setwall) ;
        ivsetwall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true means download first, then offer the file to other apps with
                // ACTION_ATTACH_DATA.
                checkPermissionAndGoAhead(true);
            }
        });

    }
    //Runtime Permission
    private void checkPermissionAndGoAhead(boolean needtosetwallpaper) {
        // Clears the bar so a second download does not start from the previous download's
        // percentage.
        progressDialog.setProgress(0);
        String downloadUrl = imagepkg.getImgPathFullWebp();
        Dexter.withContext(this)
                .withPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {


                            // An empty URL does nothing at all: no dialog and no message.
                            if (!downloadUrl.isEmpty()) {

                                progressDialog.show();
                                // The file name depends only on the image id, so downloading the
                                // same wallpaper again targets the same path.
                                File tempFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/AndroWally", imagepkg.getImgId()+".png");
                                // The download id is the target path, forceReDownload(true)
                                // fetches again even when that file already exists, and the
                                // request uses three threads and setRetry(3, 200).
                                Pump.newRequest(downloadUrl, tempFile.getAbsolutePath())
                                        .setRequestBuilder(new Request.Builder())
                                        .listener(new DownloadListener(SetImg.this) {
                                            @Override
                                            public void onProgress(int progress) {
                                                progressDialog.setProgress(progress);
                                            }

                                            @Override
                                            public void onSuccess() {
                                                progressDialog.dismiss();
                                                // Runs on both branches, so an image counts as
                                                // downloaded whether it was only saved or also set.
                                                setDownloadCountToServer();
                                                if(needtosetwallpaper){
                                                    String filepath = getDownloadInfo().getFilePath();

                                                    File file = new File(filepath);
                                                    // The authority is the package name plus
                                                    // ".provider", which must match a FileProvider
                                                    // declared in the manifest, otherwise getUriForFile
                                                    // throws.
                                                    Uri uri = FileProvider.getUriForFile(SetImg.this, getPackageName() + ".provider", file);
                                                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                    intent.setDataAndType(uri, "image/*");
                                                    intent.putExtra("mimeType", "image/*");
                                                    // Lets the app chosen in the chooser read the
                                                    // content URI without storage permission of its own.
                                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    startActivity(Intent.createChooser(intent, "Set as:"));
                                                }else {
                                                    String filePath = getDownloadInfo().getFilePath();
                                                    Toast.makeText(SetImg.this, "Download Finished \n " + filePath, Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onFailed() {
                                                progressDialog.dismiss();
                                                LogUtil.e("onFailed code=" + getDownloadInfo().getErrorCode());
                                                Toast.makeText(SetImg.this, "Download failed", Toast.LENGTH_SHORT).show();
                                            }
                                        })
                                        .forceReDownload(true)
                                        .threadNum(3)
                                        .setId(tempFile.getAbsolutePath())
                                        .setRequestBuilder(new Request.Builder())
                                        .setRetry(3, 200)
                                        .submit();
                            }

                        }else{
                            // Any denied permission, including a permanent denial, ends here and
                            // nothing is downloaded.
                            Toast.makeText(SetImg.this, "Please allow all permission to use this function.", Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Lets Dexter show the system permission dialog again with no custom
                        // rationale screen.
                        token.continuePermissionRequest();
                    }

                })
                .check();
    }

    private void initProgressDialog() {
        // Max progress is 100, so values passed to setProgress are read as percentages.
        progressDialog = KProgressHUD.create(this).setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                .setLabel("Please wait") .setMaxProgress(100);
    }

    /**
     * Keeps a comma-separated list of single-quoted image ids in preferences. Example: an empty
     * list plus id 42 gives "'42'"; then id 7 gives "'42','7'"; downloading 42 again leaves it
     * unchanged. The quotes keep id 4 from matching inside "'42'".
     */
    private void setDownloadCountToServer() {
        SharedPreferenceSettings preference = SharedPreferenceSettings.getInstance(getApplicationContext());
        if (preference.getDownloadCount().equalsIgnoreCase("")) {
            preference.setDownloadCount("'" + imagepkg.getImgId() + "'");
        } else if (!preference.getDownloadCount().contains("'" + imagepkg.getImgId() + "'")) {
            preference.setDownloadCount(preference.getDownloadCount() + "," + "'" + imagepkg.getImgId() + "'");
        }
        // The application instance can be null, so the click counter is only incremented when it
        // exists.
        if (AndroWallyApplication.getApplication() != null) {
            AndroWallyApplication.getApplication().incrementUserClickImage();
        }
    }
}
