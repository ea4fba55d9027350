/*
 * Shows the wallpapers of one category in a three-column grid, with a banner ad from BaseActivity.
 * onCreate takes the Category from the launching intent's extras, shows its name, bumps the
 * application's rating counter and asks ApiManager for that category's wallpaper list. The
 * listener stores the returned list in mDataList and, on the UI thread, builds the grid adapter
 * from it. Failure, progress and start events are ignored, so a failed request leaves the grid
 * without an adapter.
 */
package com.app.WonderfullWall.Ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.WonderfullWall.AndroWallyApplication;
import com.app.WonderfullWall.ApiCommunications.APIcall;
import com.app.WonderfullWall.ApiCommunications.ApiManager;
import com.app.WonderfullWall.Model.Category;
import com.app.WonderfullWall.Model.IModel;
import com.app.WonderfullWall.Model.WallPaper;
import com.app.WonderfullWall.Model.WallPaperInfoModel;
import com.app.WonderfullWall.Ui.Adapters.GridViewImgAdapter;
import com.app.WonderfullWall.interfaces.ApiCallListner;
import com.rap.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("LongLogTag")
public class CategoryDetails extends BaseActivity {

    private static final String TAG = "CategoryWallPapersDetil";
    MenuItem prevMenuItem;
    private Activity activity;
    TextView tv;
    ImageView iv;
    private Category cat;
    private List<WallPaper> mDataList = new ArrayList<>();
    WallPaper imagepkg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_detail);

        // Requires the launching intent to carry extras holding a Category under the key "cat";
        // the cast fails for any other type.
        cat = (Category) getIntent().getExtras().getSerializable("cat");
        tv = findViewById(R.id.tv_category);
        tv.setText(cat.getCatName());
        AndroWallyApplication.increaseRatingCounter();

        initializeComponents();
        loadBanner(this);
    }

    private void initializeComponents() {
        // The category id is turned into a string by concatenation, e.g. id 7 is sent as "7".
        ApiManager.getInstance(CategoryDetails.this).getCategoryDetailWallpaperList("" + cat.getCatId(), new ApiCallListner() {
            @Override
            public void onSuccess(int operationId, IModel object) {
                try {
                    // Only a data-operation result holding a WallPaperInfoModel is used; anything
                    // else, or any exception thrown here, is dropped without a message.
                    if ((operationId == APIcall.OPERATION_ID_GET_DATA) && object != null && object instanceof WallPaperInfoModel) {
                        WallPaperInfoModel wallPaperInfoModel = (WallPaperInfoModel) object;
                        // A reply without a list keeps the empty one, so the grid shows empty.
                        if (wallPaperInfoModel.getList() != null)
                            mDataList = wallPaperInfoModel.getList();
                        // The adapter is built through runOnUiThread, so the views are touched on
                        // the main thread whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    setUpAdapter();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onProgress(int operationId, int progress) {
            }

            @Override
            public void onFail(int operationId, IModel object) {
            }

            @Override
            public void onStartLoading(int operationId) {
            }
        });
    }

    /**
     * Each call makes a new three-column layout manager and adapter over the current mDataList,
     * replacing whatever the RecyclerView had.
     */
    private void setUpAdapter() {
        Log.d(TAG, "initRecyclerView: init recyclerview");

        RecyclerView recyclerView = findViewById(R.id.GridrecyclerView3);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        GridViewImgAdapter adapter = new GridViewImgAdapter(CategoryDetails.this, mDataList);
        recyclerView.setAdapter(adapter);
    }

}
