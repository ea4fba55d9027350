/*
 * Fetches live wallpapers from the server and shows them in a three-column grid. onCreateView
 * inflates the layout, shows the progress bar and starts the request via
 * ApiManager.getLiveWallpaperList. A success reply carrying OPERATION_ID_GET_DATA and a
 * WallPaperInfoModel stores its list and, on the UI thread, hides the bar and attaches a
 * GridViewVideoAdapter. Any failure hides the bar and shows an error toast. Nothing is cached:
 * each view creation sends the request again.
 */
package com.app.WonderfullWall.Ui.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.app.WonderfullWall.Ui.Adapters.GridViewVideoAdapter;
import com.app.WonderfullWall.Ui.ImgPkg;
import com.app.WonderfullWall.Utils.Common;
import com.app.WonderfullWall.interfaces.ApiCallListner;
import com.rap.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class LiveWallpapersFragment extends Fragment {

    private static final String TAG = "LiveWallPapers";

    ImgPkg imgPkg;
/**
 * Starts empty, so a success reply with no list still ends in an empty grid rather than a null
 * list.
 */
private List<WallPaper> mDataList = new ArrayList<>();
private Activity activity;
View rootView;
private ProgressBar pBar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate, before onCreateView starts loading, so the reply handlers can use it
        // for toasts and for building the grid.
        activity = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_livewallpaper, container, false);
        pBar = rootView.findViewById(R.id.pBar);
        // Runs after pBar is found, since it first shows the progress bar.
        initializeComponents();

        return rootView;
    }


    private void initializeComponents() {


        pBar.setVisibility(View.VISIBLE);
        ApiManager.getInstance(getActivity()).getLiveWallpaperList(new ApiCallListner() {
            @Override
            public void onStartLoading(int operationId) {

            }

            @Override
            public void onSuccess(int operationId, IModel result) {
                try {
                    // Only this operation id and model type are handled; any other reply is
                    // dropped and the progress bar is left showing.
                    if ((operationId == APIcall.OPERATION_ID_GET_DATA) && result != null &&
                            (result instanceof WallPaperInfoModel)) {

                        WallPaperInfoModel wallPaperInfoModel = (WallPaperInfoModel) result;
                        // The field is replaced by the result list, when there is one, which is
                        // then passed to the adapter uncopied.
                        if (wallPaperInfoModel.getList() != null)
                            mDataList= wallPaperInfoModel.getList();
                        // Hiding the bar and building the grid happen on the main thread, which
                        // view changes require.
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
                    // The failure details are not read; every failure hides the bar and shows the
                    // same toast.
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

        // Three cells per row; with 10 items that gives rows of 3, 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,3);
        RecyclerView listView = rootView.findViewById(R.id.GridrecyclerView);
        listView.setLayoutManager(gridLayoutManager);
        // Given the field's current reference, so the adapter shows exactly the reply list.
        GridViewVideoAdapter adapter = new GridViewVideoAdapter(activity, mDataList);
        listView.setAdapter(adapter);
    }
}
