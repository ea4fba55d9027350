/*
 * Drives the main screen's three tabs against the test backend from AppTestBase. The tests check
 * grid contents, the clicks that start the next screen, and how the screens handle replies that
 * are short, malformed or absent. Each test launches the app, waits on the looper for a list to
 * fill, then acts on its child views and reads the Intent that the click queued. Lists are touched
 * only after filled has seen an adapter and at least one child view, because getChildAt returns
 * null before layout.
 */
package com.app.WonderfullWall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.WonderfullWall.Model.Category;
import com.app.WonderfullWall.Model.Splash;
import com.app.WonderfullWall.Model.WallPaper;
import com.app.WonderfullWall.Ui.CategoryDetails;
import com.app.WonderfullWall.Ui.MainActivity;
import com.app.WonderfullWall.Ui.SetImg;
import com.app.WonderfullWall.Ui.VIdeoDetailActivity;
import com.rap.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import nl.joery.animatedbottombar.AnimatedBottomBar;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTestBase {

    /**
     * Returns the RecyclerView with this id under root once it has an adapter and at least one
     * child view. The wait's description carries the raw resource number, not a name.
     */
    private static RecyclerView filled(View root, int id) {
        RecyclerView list = root.findViewById(id);
        idleUntil("the list " + id, () -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void tabsFollowTheBottomBarAndBackReturnsToTheFirst() {
        MainActivity main = launchApp();
        ViewPager pager = main.findViewById(R.id.viewpager);
        AnimatedBottomBar bar = main.findViewById(R.id.bottom_navigation);
        List<String> titles = new ArrayList<>();
        for (AnimatedBottomBar.Tab tab : bar.getTabs()) {
            titles.add(tab.getTitle());
        }
        // The tab order matters: indexes 0, 1 and 2, used with tab() in the other tests, are the
        // Random, Live and Category pages.
        assertEquals(List.of("Random", "Live", "Category"), titles);
        assertEquals(3, pager.getAdapter().getCount());

        // The pager is checked only after the looper has run, so the wait covers a page change
        // that is posted rather than applied at once.
        bar.selectTabAt(2, false);
        idleUntil("the category page", () -> pager.getCurrentItem() == 2);
        // Back from a tab other than the first returns to tab 0 and keeps the activity open. Only
        // a second back, from tab 0, finishes it.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, bar.getSelectedIndex());
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void randomTabShowsTrendingWallpapersAndOpensSetImg() {
        MainActivity main = launchApp();
        RecyclerView grid = filled(tab(main, 0), R.id.GridrecyclerView);
        // The random tab shows three columns and five wallpapers from the backend reply. Its
        // spinner is gone once the list loads, and the play marker stays hidden for still images.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, tab(main, 0).findViewById(R.id.pBar).getVisibility());
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.ivPlay).getVisibility());

        // Clicking the second cell (index 1) starts SetImg with that wallpaper serialized under
        // the imagepkg key; id 12 is the second entry of the backend's reply.
        grid.getChildAt(1).performClick();
        Intent intent = nextStarted();
        assertEquals(SetImg.class.getName(), intent.getComponent().getClassName());
        assertEquals("12", ((WallPaper) intent.getSerializableExtra("imagepkg")).getImgId());
    }

    @Test
    public void liveTabShowsPlayMarkersAndOpensTheVideoScreen() {
        MainActivity main = launchApp();
        RecyclerView grid = filled(tab(main, 1), R.id.GridrecyclerView);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The live tab holds two entries, and unlike the random tab each cell shows the play
        // marker.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.ivPlay).getVisibility());

        grid.getChildAt(0).performClick();
        Intent intent = nextStarted();
        assertEquals(VIdeoDetailActivity.class.getName(), intent.getComponent().getClassName());
        WallPaper live = (WallPaper) intent.getSerializableExtra("imagepkg");
        assertEquals("51", live.getImgId());
        // Only the file name at the end is checked, so the host part of the video URL can change
        // freely.
        assertTrue(live.getVideoPath().endsWith("/rain.mp4"));
    }

    @Test
    public void categoryTabOpensOnlyThatCategorysWallpapers() {
        MainActivity main = launchApp();
        // The category list uses its own view id, not the grid id shared by the two wallpaper
        // tabs.
        RecyclerView list = filled(tab(main, 2), R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Nature", ((TextView) list.getChildAt(0).findViewById(R.id.tvCategoryName)).getText().toString());

        list.getChildAt(0).performClick();
        // The category is read from the queued Intent before launchStarted builds CategoryDetails
        // from it.
        Category cat = (Category) peekStarted().getSerializableExtra("cat");
        assertEquals("1", cat.getCatId());
        CategoryDetails details = launchStarted(CategoryDetails.class);
        assertEquals("Nature", ((TextView) details.findViewById(R.id.tv_category)).getText().toString());
        // The details grid is looked up from the window's decor view.
        RecyclerView grid = filled(details.getWindow().getDecorView(), R.id.GridrecyclerView3);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Confirms that the details grid was filled through the per-category request.
        assertTrue(backend.calls().contains("get_wallpaper_cat_wise.php"));

        grid.getChildAt(0).performClick();
        Intent intent = nextStarted();
        assertEquals(SetImg.class.getName(), intent.getComponent().getClassName());
        // The clicked wallpaper carries category id 1, the category that was opened.
        assertEquals("1", ((WallPaper) intent.getSerializableExtra("imagepkg")).getCatId());
    }

    @Test
    public void aCategoryWithoutImagesStillShowsItsName() throws Exception {
        // The category reply is overridden before launch, so the first load sees an entry with
        // only cat_id and cat_name and no image fields.
        replyTo("get_category_with_img_new.php", "{\"result\":[{\"cat_id\":\"1\",\"cat_name\":\"Nature\"}]}");
        MainActivity main = launchApp();
        RecyclerView list = filled(tab(main, 2), R.id.recyclerView);
        assertEquals("Nature", ((TextView) list.getChildAt(0).findViewById(R.id.tvCategoryName)).getText().toString());
        // A Splash built with the no-argument constructor leaves its selected image null.
        assertNull(new Splash().getSelectedImg());
    }

    @Test
    public void aCategoryReplyWithoutAListLeavesAnEmptyGrid() throws Exception {
        MainActivity main = launchApp();
        RecyclerView list = filled(tab(main, 2), R.id.recyclerView);
        // The override is set after the category list has loaded but before the click, so only the
        // details request gets result false instead of an array.
        replyTo("get_wallpaper_cat_wise.php", "{\"result\":false}");
        list.getChildAt(0).performClick();
        CategoryDetails details = launchStarted(CategoryDetails.class);
        RecyclerView grid = details.findViewById(R.id.GridrecyclerView3);
        // With no items there is no child to wait for. The test waits for the adapter, then idles
        // 50 ms more so that a late update could land before the count is checked.
        idleUntil("the grid", () -> grid.getAdapter() != null);
        idleFor(50);
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void backendFailureHidesTheSpinnersWithAnError() throws Exception {
        // The splash runs against a live backend, and the backend is stopped only afterwards, so
        // only the requests made by the three tabs fail.
        passSplash();
        backend.stop();
        MainActivity main = launchStarted(MainActivity.class);
        // Each of the three tabs must hide its own spinner on failure, not only the visible one.
        for (int i = 0; i < 3; i++) {
            View bar = tab(main, i).findViewById(R.id.pBar);
            idleUntil("tab " + i + " to give up", () -> bar.getVisibility() == View.GONE);
        }
        assertTrue(ShadowToast.showedToast("Error in loading data"));
        // After a failed load the random grid never gets an adapter.
        assertEquals(null, ((RecyclerView) tab(main, 0).findViewById(R.id.GridrecyclerView)).getAdapter());
    }
}
