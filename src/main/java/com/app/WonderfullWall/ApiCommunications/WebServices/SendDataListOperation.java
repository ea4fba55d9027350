/*
 * Posts the user's view, download and favourite id lists and reads the reply as a plain
 * IModelBase. execute passes this object to a new APIcall as the parse listener. The result is
 * forwarded to the ApiCallListner given at construction, or dropped when that listener is null.
 */
package com.app.WonderfullWall.ApiCommunications.WebServices;

import android.content.Context;

import com.app.WonderfullWall.ApiCommunications.APIcall;
import com.app.WonderfullWall.Model.IModel;
import com.app.WonderfullWall.Model.IModelBase;
import com.app.WonderfullWall.Utils.GsonUtil;
import com.app.WonderfullWall.interfaces.ApiCallListner;
import com.app.WonderfullWall.interfaces.ApiParseListner;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

public class SendDataListOperation implements ApiParseListner {

    Context moContext;
    private ApiCallListner apiCallListner;

    public SendDataListOperation(Context context, ApiCallListner apiCallListner) {
        moContext = context;
        this.apiCallListner = apiCallListner;
    }

    public void execute(HashMap<String, String> hashMap) {
        APIcall apiCall = new APIcall(moContext, this);
        apiCall.setPostValues(hashMap);
        // OPERATION_ID_SEND_DATA (100009) is used by this operation only.
        apiCall.execute("https://app-backend.example/wallpaper/api/v1/send_user_data.php", APIcall.OPERATION_ID_SEND_DATA, this);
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

    @Override
    public IModel parseResponse(int operationCode, String response) {
        IModelBase modelBase = null;
        try {
            // Only JsonSyntaxException is caught here, whereas the other operations catch
            // Exception, so any other exception thrown by Gson leaves the background task. A reply
            // that Gson maps to null goes to onFail.
            modelBase = GsonUtil.getInstant().fromJson(response, IModelBase.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return modelBase;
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
