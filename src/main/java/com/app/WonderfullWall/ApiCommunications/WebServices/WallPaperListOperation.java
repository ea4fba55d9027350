/*
 * Sends caller-supplied parameters as post values to a fixed trending-wallpaper endpoint through
 * APIcall and turns the response body into a WallPaperInfoModel. APIcall gets this object as its
 * parse listener. Loading, progress, success and failure callbacks are passed on to the
 * ApiCallListner given at construction, and each is dropped when that listener is null.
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

public class WallPaperListOperation implements ApiParseListner {
    Context moContext;
    private ApiCallListner apiCallListner;

    public WallPaperListOperation(Context moContext,
                                  ApiCallListner apiCallListner) {
        this.moContext = moContext;
        this.apiCallListner = apiCallListner;
    }

    /**
     * Builds a new APIcall on every call. The params must be set before execute starts the
     * request, and this object is passed both to the constructor and to execute.
     */
    public void execute(HashMap params) {
        APIcall apiCall = new APIcall(moContext, this);

        apiCall.setPostValues(params);
        apiCall.execute("https://api.sample-host.example/wallpaper/api/v1/get_trending_wallpaper.php", APIcall.OPERATION_ID_GET_DATA, this);
    }

    @Override
    public void onStartLoading(int operationId) {
        if (apiCallListner != null) {
            apiCallListner.onStartLoading(operationId);
        }
    }

    @Override
    public void onProgress(int operationId, int progress) {
        if (apiCallListner != null) {
            apiCallListner.onProgress(operationId, progress);
        }
    }

    /**
     * If Gson throws, the stack trace is printed and null is returned, so a malformed body reaches
     * onFail.
     */
    @Override
    public IModel parseResponse(int operationID, String data) {

        WallPaperInfoModel response = null;
        try {
            response = GsonUtil.getInstant().fromJson(data, WallPaperInfoModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The response received here is the model this class returned from parseResponse.
     */
    @Override
    public void onSuccess(int operationId, IModel response) {
        if (apiCallListner != null) {
            apiCallListner.onSuccess(operationId, response);
        }
    }

    @Override
    public void onFail(int operationId, IModel response) {
        if (apiCallListner != null) {
            apiCallListner.onFail(operationId, response);
        }
    }
}
