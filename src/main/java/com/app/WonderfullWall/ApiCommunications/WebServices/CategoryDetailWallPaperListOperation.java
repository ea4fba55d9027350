/*
 * Requests the wallpapers of one category and maps the JSON reply to a WallPaperInfoModel. execute
 * passes this object to a new APIcall as the parse listener, so APIcall calls back into it. It
 * then forwards loading, progress, success and failure to the ApiCallListner given at
 * construction. When that listener is null, every callback is silently dropped.
 */
package com.app.WonderfullWall.ApiCommunications.WebServices;

import android.content.Context;

import com.app.WonderfullWall.ApiCommunications.APIcall;
import com.app.WonderfullWall.Model.IModel;
import com.app.WonderfullWall.Model.WallPaperInfoModel;
import com.app.WonderfullWall.Utils.GsonUtil;
import com.app.WonderfullWall.interfaces.ApiCallListner;
import com.app.WonderfullWall.interfaces.ApiParseListner;

import java.util.HashMap;

/**
 * Get wallpaper based on category
 */

public class CategoryDetailWallPaperListOperation implements ApiParseListner {

    Context moContext;
    private ApiCallListner apiCallListner;

    public CategoryDetailWallPaperListOperation(Context context, ApiCallListner apiCallListner) {
        moContext = context;
        this.apiCallListner = apiCallListner;
    }

    public void execute(HashMap<String, String> hashMap) {
        APIcall apiCall = new APIcall(moContext, this);
        apiCall.setPostValues(hashMap);
        // OPERATION_ID_GET_DATA is shared with the live wallpaper request, and its value equals
        // the check-user code. A listener serving more than one of these cannot tell them apart by
        // code.
        apiCall.execute("https://app-backend.example/wallpaper/api/v1/get_wallpaper_cat_wise.php", APIcall.OPERATION_ID_GET_DATA, this);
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
     * A Gson failure or a body that Gson maps to null gives null, which is reported as failure.
     */
    @Override
    public IModel parseResponse(int operationCode, String response) {
        WallPaperInfoModel wallPaperInfoModel = null;
        try {
            // This runs on APIcall's background thread.
            wallPaperInfoModel = GsonUtil.getInstant().fromJson(response, WallPaperInfoModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wallPaperInfoModel;
    }

    @Override
    public void onSuccess(int operationCode, IModel iModel) {
        if (apiCallListner != null) {
            apiCallListner.onSuccess(operationCode, iModel);
        }
    }

    /**
     * From APIcall, iModel is always null here.
     */
    @Override
    public void onFail(int operationCode, IModel iModel) {
        if (apiCallListner != null) {
            apiCallListner.onFail(operationCode, iModel);
        }
    }
}
