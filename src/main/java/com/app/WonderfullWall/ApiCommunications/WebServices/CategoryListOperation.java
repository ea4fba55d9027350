/*
 * Requests the category list and maps the JSON reply to a CategoryInfoModel. execute passes this
 * object to a new APIcall as the parse listener. APIcall calls back into it, and it forwards
 * loading, progress, success and failure to the ApiCallListner given at construction. When that
 * listener is null, every callback is silently dropped.
 */
package com.app.WonderfullWall.ApiCommunications.WebServices;

import android.content.Context;

import com.app.WonderfullWall.ApiCommunications.APIcall;
import com.app.WonderfullWall.Model.CategoryInfoModel;
import com.app.WonderfullWall.Model.IModel;
import com.app.WonderfullWall.Utils.GsonUtil;
import com.app.WonderfullWall.interfaces.ApiCallListner;
import com.app.WonderfullWall.interfaces.ApiParseListner;

import java.util.HashMap;

/**
 * get category list
 */

public class CategoryListOperation implements ApiParseListner {

    Context moContext;
    private ApiCallListner apiCallListner;

    public CategoryListOperation(Context context, ApiCallListner apiCallListner) {
        moContext = context;
        this.apiCallListner = apiCallListner;
    }

    public void execute(HashMap<String, String> hashMap) {
        APIcall apiCall = new APIcall(moContext, this);
        apiCall.setPostValues(hashMap);
        // OPERATION_ID_CATEGORY_LIST (100005) is used by no other operation, so listeners can
        // recognise this reply by its code.
        apiCall.execute("https://app-backend.example/wallpaper/api/v1/get_category_with_img_new.php", APIcall.OPERATION_ID_CATEGORY_LIST, this);
    }

    @Override
    public void onStartLoading(int operationCode) {
        if (apiCallListner != null) {
            apiCallListner.onStartLoading(operationCode);
        }
    }

    @Override
    public void onProgress(int operationCode, int progress) {
        if (apiCallListner != null) {
            apiCallListner.onProgress(operationCode, progress);
        }
    }

    /**
     * Unparseable JSON returns null, which the caller then treats as failure.
     */
    @Override
    public IModel parseResponse(int operationCode, String response) {
        CategoryInfoModel categoryInfoModel = null;
        try {
            // This runs on APIcall's background thread, not the main thread.
            categoryInfoModel = GsonUtil.getInstant().fromJson(response, CategoryInfoModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return categoryInfoModel;
    }

    @Override
    public void onSuccess(int operationCode, IModel iModel) {
        if (apiCallListner != null) {
            apiCallListner.onSuccess(operationCode, iModel);
        }
    }

    /**
     * This only forwards the failure. From APIcall, iModel is always null here.
     */
    @Override
    public void onFail(int operationCode, IModel iModel) {
        if (apiCallListner != null) {
            apiCallListner.onFail(operationCode, iModel);
        }
    }
}
