/*
 * Covers the live-wallpaper flow. VIdeoDetailActivity downloads a video into the cache dir under
 * the wallpaper's id, plays it muted and looping, and hands it either to the system picker or to a
 * confirmation dialog. VideoWallpaperServiceNew's engine then plays the preview path or the saved
 * path. Tests reach the screen through openFirstLive, and they share two pieces of state: the
 * cache file for id 51, and two settings, a temp path set on download and a saved path set once
 * the wallpaper is chosen. Some tests throttle or stop the backend to exercise failure,
 * cancellation and a late reply.
 */
package com.app.WonderfullWall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.WonderfullWall.Ui.MainActivity;
import com.app.WonderfullWall.Ui.VIdeoDetailActivity;
import com.app.WonderfullWall.Ui.VideoWallpaperServiceNew;
import com.rap.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest extends AppTestBase {

    /**
     * Taps the first live wallpaper (id 51) on the live tab and returns the screen that it starts.
     */
    private ActivityController<VIdeoDetailActivity> openFirstLive(boolean backendUp) throws Exception {
        MainActivity main = launchApp();
        RecyclerView live = tab(main, 1).findViewById(R.id.GridrecyclerView);
        idleUntil("the live grid", () -> live.getChildCount() > 0);
        // The backend is stopped only after the grid has loaded, so the failure hits the video
        // download alone.
        if (!backendUp) {
            backend.stop();
        }
        live.getChildAt(0).performClick();
        // setup runs create, start and resume with the clicked Intent. The controller is returned
        // so that tests can drive the rest of the lifecycle.
        return Robolectric.buildActivity(VIdeoDetailActivity.class, nextStarted()).setup();
    }

    private static File cached(String id) {
        // Cache location of a video: for example, id 51 maps to 51.mp4 in the app's cache dir.
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".mp4");
    }

    private static void waitForPlayback(Activity activity) {
        View video = activity.findViewById(R.id.videoView1);
        // The VideoView turns visible only once the file is ready, so this wait also covers the
        // download.
        idleUntil("playback", () -> video.getVisibility() == View.VISIBLE);
    }

    @Test
    public void downloadsPlaysMutedLoopingAndSetsThroughThePicker() throws Exception {
        VIdeoDetailActivity screen = openFirstLive(true).get();
        waitForPlayback(screen);

        File file = cached("51");
        // The cached file must be the whole body the backend served, 1880 bytes, not a partial
        // one.
        assertEquals(1880, file.length());
        // The download records the file as the temp path, which is separate from the saved path
        // set later.
        assertEquals(file.getAbsolutePath(), settings().getVideoLiveWallpaperPathTemp());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fab_set_wallpaper).getVisibility());
        VideoView video = screen.findViewById(R.id.videoView1);
        assertEquals(file.getAbsolutePath(), shadowOf(video).getVideoURIString());
        // The prepared listener is called by hand with a fresh player, to check that the screen
        // sets looping and zero volume on whatever player it gets.
        MediaPlayer player = new MediaPlayer();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        screen.findViewById(R.id.fab_set_wallpaper).performClick();
        // When another wallpaper is current, the button starts the system live-wallpaper picker
        // for a result, naming VideoWallpaperServiceNew as the component.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        ComponentName service = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(VideoWallpaperServiceNew.class.getName(), service.getClassName());
        // RESULT_OK from the picker copies the temp path into the saved path and shows the success
        // toast.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals(file.getAbsolutePath(), settings().getVideoLiveWallpaperPath());
        assertTrue(ShadowToast.showedToast("Wallpaper Set successfully."));
    }

    @Test
    public void whenOurServiceIsTheWallpaperTheConfirmationStoresThePath() throws Exception {
        // Granting the permission lets WallpaperManager accept the component, so this app's
        // service is already the current wallpaper before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication())
                .setWallpaperComponent(new ComponentName(RuntimeEnvironment.getApplication(), VideoWallpaperServiceNew.class));
        VIdeoDetailActivity screen = openFirstLive(true).get();
        waitForPlayback(screen);

        screen.findViewById(R.id.fab_set_wallpaper).performClick();
        // With the service already current, the button shows a confirmation dialog and starts no
        // picker.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the choice", () -> !dialog.isShowing());
        assertEquals(cached("51").getAbsolutePath(), settings().getVideoLiveWallpaperPath());
        assertTrue(ShadowToast.showedToast("Wallpaper Set Successfully."));
    }

    @Test
    public void givesUpAfterTwoFailedDownloads() throws Exception {
        // With the backend down, the screen finishes itself, shows the download error and leaves
        // no file in the cache.
        VIdeoDetailActivity screen = openFirstLive(false).get();
        idleUntil("the screen to give up", screen::isFinishing);

        assertTrue(ShadowToast.showedToast("Error in downloading Live Wallpaper"));
        assertFalse(cached("51").exists());
    }

    @Test
    public void reusesTheCachedVideoAndDeletesItOnLeavingWhenNotSaved() throws Exception {
        File file = cached("51");
        // A file already sits at the cache path with the content "cached", and it must be played
        // as is, not downloaded again. The saved path points elsewhere, so this file is not the
        // saved wallpaper.
        Files.write(file.toPath(), "cached".getBytes());
        settings().setVideoLiveWallpaperPath("/saved/other.mp4");
        ActivityController<VIdeoDetailActivity> controller = openFirstLive(true);
        waitForPlayback(controller.get());
        assertEquals("cached", new String(Files.readAllBytes(file.toPath())));
        assertEquals(file.getAbsolutePath(), settings().getVideoLiveWallpaperPathTemp());

        // Destroying the screen deletes the cached file, because it never became the saved
        // wallpaper.
        controller.pause().stop().destroy();
        assertFalse(file.exists());
    }

    /**
     * Videos take about a second to download.
     */
    private void slowVideos() throws Exception {
        // throttleBody sends 200 bytes per 100 ms on any path containing /videos/, so the
        // 1880-byte video needs 10 periods, about one second. Other requests pass unchanged.
        changeBackend((request, reply) -> request.getPath().contains("/videos/") ? reply.throttleBody(200, 100, TimeUnit.MILLISECONDS) : reply);
    }

    @Test
    public void leavingDuringTheDownloadStopsIt() throws Exception {
        slowVideos();
        ActivityController<VIdeoDetailActivity> controller = openFirstLive(true);
        // The screen is destroyed while the download is running. The 1500 ms idle outlasts the
        // throttled transfer, after which neither the final file nor its .part file may remain.
        controller.pause().stop().destroy();
        idleFor(1500);
        assertFalse(cached("51").exists());
        assertFalse(new File(cached("51") + ".part").exists());
    }

    @Test
    public void aDownloadThatEndsAfterLeavingTouchesNoView() throws Exception {
        slowVideos();
        ActivityController<VIdeoDetailActivity> controller = openFirstLive(true).pause().stop();
        // Polls with real sleeps, for up to 10 seconds, until the downloaded file appears on disk.
        long end = System.currentTimeMillis() + 10_000;
        while (!cached("51").exists() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The reply is on its way to the main thread, which runs it only after the screen is gone.
        Thread.sleep(100);
        // Destroy comes after the file is written but before the main thread handles the finished
        // download. That late handler must then delete the file.
        controller.destroy();
        idleFor(100);
        assertFalse(cached("51").exists());
    }

    /**
     * An engine as the wallpaper host attaches it, previewing or not.
     */
    private static WallpaperService.Engine engine(WallpaperService service, boolean preview) throws Exception {
        // The engine comes back without a host wrapper. The steps below give it one, so that the
        // engine's preview check has a flag to read.
        WallpaperService.Engine engine = service.onCreateEngine();
        Class<?> wrapperClass = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        // allocateInstance creates the wrapper without running any constructor, so only mIsPreview
        // is set on it.
        Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, wrapperClass);
        Field isPreview = wrapperClass.getDeclaredField("mIsPreview");
        isPreview.setAccessible(true);
        isPreview.set(wrapper, preview);
        Field attached = WallpaperService.Engine.class.getDeclaredField("mIWallpaperEngine");
        attached.setAccessible(true);
        // Storing the wrapper in the engine's field makes the engine report the chosen preview
        // flag.
        attached.set(engine, wrapper);
        return engine;
    }

    @Test
    public void serviceEnginePlaysThePreviewOrSavedVideoAndPicksUpAChange() throws Exception {
        for (String path : new String[]{"/videos/preview.mp4", "/videos/saved.mp4", "/videos/new.mp4"}) {
            // Registers each path with the shadow player as media lasting 1000 ms with no
            // preparation delay, so setting the source and preparing succeed.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        settings().setVideoLiveWallpaperPathTemp("/videos/preview.mp4");
        settings().setVideoLiveWallpaperPath("/videos/saved.mp4");
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so the last entry is the one the
        // engine just made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        VideoWallpaperServiceNew service = Robolectric.setupService(VideoWallpaperServiceNew.class);

        // A previewing engine plays the temp path, and a non-preview engine plays the saved path.
        WallpaperService.Engine preview = engine(service, true);
        preview.onSurfaceCreated(preview.getSurfaceHolder());
        MediaPlayer previewPlayer = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("/videos/preview.mp4"), shadowOf(previewPlayer).getDataSource());
        assertTrue(previewPlayer.isPlaying());
        assertTrue(previewPlayer.isLooping());
        assertEquals(0f, shadowOf(previewPlayer).getLeftVolume(), 0f);

        WallpaperService.Engine home = engine(service, false);
        home.onSurfaceCreated(home.getSurfaceHolder());
        MediaPlayer homePlayer = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("/videos/saved.mp4"), shadowOf(homePlayer).getDataSource());

        // Hiding pauses the player. On becoming visible again, the engine rereads the saved path;
        // because the path changed, it creates a new player and releases the old one, which
        // reaches END.
        home.onVisibilityChanged(false);
        assertFalse(homePlayer.isPlaying());
        settings().setVideoLiveWallpaperPath("/videos/new.mp4");
        home.onVisibilityChanged(true);
        MediaPlayer newPlayer = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("/videos/new.mp4"), shadowOf(newPlayer).getDataSource());
        assertTrue(newPlayer.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(homePlayer).getState());
    }
}
