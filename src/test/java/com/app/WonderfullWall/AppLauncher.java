/*
 * Follows the splash. If the splash stops on a dialog instead of finishing, it is described and
 * the run ends. Otherwise the started MainActivity is built, and the run waits until every cell on
 * screen in the grid has a thumbnail. describe and listCounts print the visible tab, each list's
 * item count, any showing dialog and the latest toast. Finally the decor view is drawn into a
 * bitmap that is saved as the PNG.
 */
package com.app.WonderfullWall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.WonderfullWall.Ui.MainActivity;
import com.app.WonderfullWall.Ui.SplashActivity;
import com.rap.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import nl.joery.animatedbottombar.AnimatedBottomBar;

/**
 * The app's start: not a test (the normal test run leaves it out). It starts the backend replacement, launches
 * the manifest's launcher activity and each activity the app starts until the main screen shows, prints what
 * each screen shows and writes target/main-screen.png. Run it with: mvn -B -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class AppLauncher extends AppTestBase {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        describe(splash);
        // A dialog also ends the wait, so a splash that stops on a prompt ends the run instead of
        // timing out.
        idleUntil("the splash to move on", () -> splash.isFinishing() || ShadowDialog.getLatestDialog() != null);
        if (!splash.isFinishing()) {
            describe(splash);
            return;
        }
        MainActivity main = launchStarted(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.GridrecyclerView);
        idleUntil("the random tab's grid", () -> grid.getAdapter() != null && grid.getChildCount() > 0 && thumbnailsShown(grid));
        describe(main);

        View root = main.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw real pixels. The qualifiers give a 360 by 720 dp
        // screen at mdpi, where one dp is one pixel.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Any cell whose imgview1 has no drawable yet gives false. A grid with no children gives true,
     * which is why the wait also requires at least one child.
     */
    private static boolean thumbnailsShown(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.imgview1)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    private static void describe(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        AnimatedBottomBar bar = activity.findViewById(R.id.bottom_navigation);
        // getSelectedTab is read only when both views exist, so a screen without them skips the
        // tab line.
        if (pager != null && bar != null) {
            System.out.println("  visible tab: " + pager.getCurrentItem() + " (" + bar.getSelectedTab().getTitle() + ")");
        }
        listCounts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf(dialog).getTitle());
        }
        // ShadowToast keeps the latest toast across screens, so this line can repeat a toast shown
        // earlier.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void listCounts(View view) {
        // The NO_ID check keeps getResourceEntryName from throwing. A RecyclerView that fails any
        // check is still a ViewGroup, so the else branch walks into its children.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null && view.getId() != View.NO_ID) {
            System.out.println("  list " + view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listCounts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
