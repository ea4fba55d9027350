// Host shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
// method signatures, and Android 15's framework jar lacks it, so WallpaperManager cannot load without it.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {
    /**
     * Always empty, so any caller sees no crop hints.
     */
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
