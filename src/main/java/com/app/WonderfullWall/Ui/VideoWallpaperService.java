package com.app.WonderfullWall.Ui;

/**
 * The live wallpaper that VideoDisplay hands to the picker; it plays the stored video the same way.
 */
public class VideoWallpaperService extends VideoWallpaperServiceNew {
}
