/*
 * Fetches the category list from the server and shows it in a vertical RecyclerView. onCreateView
 * inflates the layout, shows the progress bar and starts the request through ApiManager. A
 * matching success reply stores the list and, on the UI thread, hides the bar and builds a
 * CategoryAdapter. A failure hides the bar and shows a short error toast. The adapter is set only
 * when a reply arrives, and a new request starts each time the view is created.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.WonderfullWall.ApiCommunications.APIcall;
import com.app.WonderfullWall.ApiCommunications.ApiManager;
import com.app.WonderfullWall.Model.Category;
import com.app.WonderfullWall.Model.CategoryInfoModel;
import com.app.WonderfullWall.Model.IModel;
import com.app.WonderfullWall.Ui.Adapters.CategoryAdapter;
import com.app.WonderfullWall.Ui.ImgPkg;
import com.app.WonderfullWall.Utils.Common;
import com.app.WonderfullWall.interfaces.ApiCallListner;
import com.rap.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends Fragment {

    private static final String TAG = "CategoryWallPapers";

    ImgPkg imgPkg;
private List<Category> mDataList = new ArrayList<>();
private Activity activity;
View rootView;
ImageView iv;
private ProgressBar pBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured in onCreate, which runs before onCreateView, so it is set before any request is
        // started; the reply handlers use it for toasts, the layout manager and the adapter.
        activity = getActivity();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_category_list, container, false);
        pBar = rootView.findViewById(R.id.pBar);
        // Must follow the findViewById above, since loading begins by making the progress bar
        // visible.
        initializeComponents();
        return rootView;
    }

    private void initializeComponents() {

        pBar.setVisibility(View.VISIBLE);
        // onStartLoading and onProgress are left empty; only success and failure change the
        // screen.
        ApiManager.getInstance(getActivity()).getCategoryList(new ApiCallListner() {
            @Override
            public void onStartLoading(int operationId) {

            }

            @Override
            public void onSuccess(int operationId, IModel result) {
                try {
                    // A reply whose operation id or model type does not match is ignored entirely,
                    // so the progress bar stays visible in that case.
                    if ((operationId == APIcall.OPERATION_ID_CATEGORY_LIST) && result != null &&
                            (result instanceof CategoryInfoModel)) {

                        CategoryInfoModel categoryInfoModel = (CategoryInfoModel) result;
                        // The list is replaced rather than filled, so the reference handed to the
                        // adapter is this result list; a reply without one keeps the empty list.
                        if (categoryInfoModel.getResult() != null)
                            mDataList = categoryInfoModel.getResult();
                        // Posted through runOnUiThread so the progress bar and RecyclerView are
                        // touched only on the main thread.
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
                    // operationId and failResult are not read, so every failure gives the same
                    // toast.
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

        // A LinearLayoutManager built with only a context lays items out vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        RecyclerView listView = rootView.findViewById(R.id.recyclerView);
        listView.setLayoutManager(linearLayoutManager);
        // The adapter receives the field's current list reference, which is either the reply list
        // or the initial empty one.
        CategoryAdapter adapter = new CategoryAdapter(activity, mDataList);
        listView.setAdapter(adapter);
    }
}
