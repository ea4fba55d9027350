/*
 * Fetches wallpapers from the server via ApiManager.getWallpaperList and shows them in a
 * three-column grid of GridViewImgAdapter cells. The request starts when the view is created, with
 * the progress bar shown. A success reply carrying OPERATION_ID_GET_DATA and a WallPaperInfoModel
 * stores its list and, on the UI thread, hides the bar and builds the grid. A failure hides the
 * bar and shows an error toast. Once the grid is built, a host MainActivity is asked to load a
 * banner, but only when the list has items.
 */
package com.app.WonderfullWall.Ui.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.WonderfullWall.ApiCommunications.APIcall;
import com.app.WonderfullWall.ApiCommunications.ApiManager;
import com.app.WonderfullWall.Model.IModel;
import com.app.WonderfullWall.Model.WallPaper;
import com.app.WonderfullWall.Model.WallPaperInfoModel;
import com.app.WonderfullWall.Ui.Adapters.GridViewImgAdapter;
import com.app.WonderfullWall.Ui.ImgPkg;
import com.app.WonderfullWall.Ui.MainActivity;
import com.app.WonderfullWall.Utils.Common;
import com.app.WonderfullWall.interfaces.ApiCallListner;
import com.rap.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class RandomWallpapersFragment extends Fragment {

    private static final String TAG = "RandomWallpaper";

    ImgPkg imgPkg;
    private List<WallPaper> mDataList = new ArrayList<>();
    private Activity activity;
    View rootView;
    ImageView button;
    private ProgressBar pBar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured in onCreate, before any request starts, for the layout manager, the adapter and
        // the toasts.
        activity = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_random_wallpapers, container, false);
        pBar = rootView.findViewById(R.id.pBar);
        // Called after pBar is found, because loading starts by showing it.
        initializeComponents();

        return rootView;
    }


    private void initializeComponents() {


        pBar.setVisibility(View.VISIBLE);
        ApiManager.getInstance(getActivity()).getWallpaperList(new ApiCallListner() {
            @Override
            public void onStartLoading(int operationId) {

            }

            @Override
            public void onSuccess(int operationId, IModel result) {
                try {
                    // Any other operation id or model type is dropped, leaving the progress bar
                    // visible.
                    if ((operationId == APIcall.OPERATION_ID_GET_DATA) && result != null &&
                            (result instanceof WallPaperInfoModel)) {

                        WallPaperInfoModel wallPaperInfoModel = (WallPaperInfoModel) result;
                        // A reply without a list keeps the empty one, so no banner is asked for.
                        if (wallPaperInfoModel.getList() != null)
                            mDataList= wallPaperInfoModel.getList();
                        // Posted to the main thread so the progress bar and RecyclerView are
                        // changed only there.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pBar.setVisibility(View.GONE);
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
            public void onFail(int operationId, IModel failResult) {

                try {
                    // failResult is not read, so any failure gives the same toast.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pBar.setVisibility(View.GONE);
                            Common.displayToastMessageShort(activity, "Error in loading data", false);
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void onProgress(int operationId, int progress) {

            }
        });

    }


    private void setUpAdapter() {
        Log.d(TAG, "initRecyclerView: init recyclerview");

        // Three columns: 7 wallpapers fill rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,3);
        RecyclerView listView = rootView.findViewById(R.id.GridrecyclerView);
        listView.setLayoutManager(gridLayoutManager);
        // The adapter holds the same list reference that the banner check below reads.
        GridViewImgAdapter adapter = new GridViewImgAdapter(activity, mDataList);
        listView.setAdapter(adapter);
        // Show the banner once there is content to display
        if (mDataList != null && mDataList.size() > 0 && getActivity() != null && getActivity() instanceof MainActivity) {
            // The instanceof test above guards this cast; hosted by any other activity, the
            // fragment still builds the grid but requests no banner.
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.loadBanner(getActivity());
        }
    }
}
