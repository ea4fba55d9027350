/*
 * Each engine owns at most one MediaPlayer. play releases the old player, picks the path by
 * preview state and starts a muted loop on the surface. Visibility changes pause or resume the
 * player, and restart it when the stored path has changed since it began. Losing the surface or
 * destroying the engine releases it.
 */
package com.app.WonderfullWall.Ui;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.app.WonderfullWall.Managers.SharedPreferenceSettings;
import com.app.WonderfullWall.Utils.Logger;

/**
 * Live wallpaper that plays the stored video, muted and looping, on the wallpaper surface: the
 * temporary path while the picker previews it, the saved live path otherwise.
 */
public class VideoWallpaperServiceNew extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    protected class VideoEngine extends Engine {
        private MediaPlayer mediaPlayer;
        private String playingPath;

        /**
         * A preview reads the temporary path, so the picker can show a video before it becomes the
         * saved wallpaper.
         */
        private String currentPath() {
            SharedPreferenceSettings settings = SharedPreferenceSettings.getInstance(getApplicationContext());
            return isPreview() ? settings.getVideoLiveWallpaperPathTemp() : settings.getVideoLiveWallpaperPath();
        }

        private void play(SurfaceHolder holder) {
            release();
            playingPath = currentPath();
            // With no path nothing plays and mediaPlayer stays null, so the next visible event
            // tries again.
            if (TextUtils.isEmpty(playingPath)) {
                return;
            }
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setSurface(holder.getSurface());
                mediaPlayer.setDataSource(playingPath);
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0, 0);
                // prepare blocks until the file is ready. Any failure is logged and the player
                // released, leaving mediaPlayer null so a later visible event retries.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                Logger.logException(e);
                release();
            }
        }

        private void release() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            play(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (!visible) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } else if (mediaPlayer == null || !TextUtils.equals(playingPath, currentPath())) {
                play(getSurfaceHolder());
            } else {
                mediaPlayer.start();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            release();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            release();
            super.onDestroy();
        }
    }
}
