/*
 * Exercises the wallpaper detail screen, opened by tapping an item of the main screen's grid.
 * Covered cases: downloading into AndroWally under external storage, offering the saved file to a
 * "Set as:" chooser through a content URI, refused storage permissions through Dexter's request
 * screen, a download that fails once the backend is stopped, and how the stored download ids are
 * sent as stats. The tests expect grid items 0, 1 and 2 to be wallpapers 11, 12 and 21.
 */
package com.app.WonderfullWall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.WonderfullWall.Ui.MainActivity;
import com.app.WonderfullWall.Ui.SetImg;
import com.karumi.dexter.DexterActivity;
import com.rap.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SetImgTest extends AppTestBase {
    /**
     * Granted up front by the tests that write files; the refusal test answers Dexter's request
     * with two denials in this same order.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Opens SetImg from the random tab as the user would, on the wallpaper at that position.
     */
    private SetImg openSetImg(int position) {
        MainActivity main = launchApp();
        RecyclerView grid = main.findViewById(R.id.GridrecyclerView);
        // Grid items appear only after loading, so this waits for more than position children,
        // e.g. at least 3 for position 2.
        idleUntil("the random grid", () -> grid.getChildCount() > position);
        grid.getChildAt(position).performClick();
        peekStarted();
        return launchStarted(SetImg.class);
    }

    /**
     * Where a saved wallpaper is expected, e.g. "12" gives AndroWally/12.png under the external
     * storage root.
     */
    private static File downloaded(String id) {
        return new File(Environment.getExternalStorageDirectory(), "AndroWally/" + id + ".png");
    }

    @Test
    public void downloadSavesTheImageAndSendsTheStats() {
        // With both permissions already granted, the tap downloads without going through Dexter's
        // request screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        SetImg setImg = openSetImg(1);
        tap(setImg, R.id.download);
        File file = downloaded("12");
        // The toast carries the file's full path, so it only matches a save to that file.
        idleUntil("the download", () -> ShadowToast.showedToast("Download Finished \n " + file.getAbsolutePath()));
        assertTrue(file.length() > 0);
        // After the download, the stats reach the backend, whose download counter for 12 becomes
        // 1.
        idleUntil("the stats", () -> backend.counter("download", "12") == 1);
        // The stored ids are blanked only after they have been sent.
        idleUntil("the sent ids to be blanked", () -> settings().getDownloadCount().isEmpty());
    }

    @Test
    public void setAsWallpaperOffersTheFileThroughTheProvider() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        SetImg setImg = openSetImg(0);
        tap(setImg, R.id.setwall);

        // The chooser wraps the ATTACH_DATA intent, which carries the file as a content URI.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set as:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        Uri uri = attach.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.rap.wallpaper.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/11.png"));
        // Without the read grant, the chosen app could not open the content URI.
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Setting as wallpaper also saves the file first.
        assertTrue(downloaded("11").exists());
    }

    @Test
    public void refusedPermissionsDownloadNothing() {
        // No grant here, so the tap opens Dexter's request screen.
        SetImg setImg = openSetImg(0);
        tap(setImg, R.id.download);
        DexterActivity dexter = launchStarted(DexterActivity.class);
        dexter.onRequestPermissionsResult(42, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idleUntil("the refusal", () -> ShadowToast.showedToast("Please allow all permission to use this function."));
        assertFalse(downloaded("11").exists());
    }

    @Test
    public void failedDownloadSaysSoAndKeepsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        SetImg setImg = openSetImg(2);
        // Stopped after the grid has loaded, so only the image request fails.
        backend.stop();
        tap(setImg, R.id.download);
        idleUntil("the failure", () -> ShadowToast.showedToast("Download failed"));

        assertFalse(downloaded("21").exists());
        // A failed download stores no id to report.
        assertEquals("", settings().getDownloadCount());
    }

    @Test
    public void statsKeepEachIdOnceAndAreKeptWhenTheSendFails() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        SetImg setImg = openSetImg(1);
        // Id 12 is both in the stored list and downloaded by this tap, yet its counter must end at
        // 1.
        settings().setDownloadCount("'11','12'");
        tap(setImg, R.id.download);
        idleUntil("the stats", () -> backend.counter("download", "11") == 1);
        assertEquals(1, backend.counter("download", "12"));
        idleUntil("the sent ids to be blanked", () -> settings().getDownloadCount().isEmpty());

        // With the backend down the send fails, and the stored ids must stay as they were.
        backend.stop();
        settings().setDownloadCount("'31'");
        AndroWallyApplication.getApplication().sendAllDataToServer();
        // Waits a fixed time because the expected outcome is that nothing changes, so there is no
        // change to wait for.
        idleFor(1000);
        assertEquals("'31'", settings().getDownloadCount());
    }
}
