/*
 * Posts the check-user request, parses the reply as UserInfo and, on success, stores the user data
 * in SharedPreferenceSettings before passing the result on. APIcall adds the stored u_id,
 * country_code, country_id and deactivate_category_id to every later request. Those fields are
 * therefore sent only after this call has succeeded once. Parsing uses a fresh Gson on APIcall's
 * background thread, and storing happens in onSuccess on the main thread. Nothing is stored when
 * the ApiCallListner is null, because every write sits inside that null check.
 */
package com.app.WonderfullWall.ApiCommunications.WebServices;

import android.content.Context;

import com.app.WonderfullWall.ApiCommunications.APIcall;
import com.app.WonderfullWall.Managers.SharedPreferenceSettings;
import com.app.WonderfullWall.Model.IModel;
import com.app.WonderfullWall.Model.UserInfo;
import com.app.WonderfullWall.Utils.Common;
import com.app.WonderfullWall.interfaces.ApiCallListner;
import com.app.WonderfullWall.interfaces.ApiParseListner;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Calendar;
import java.util.HashMap;

/**
 * This calls API FOR GETTING ALL USER INFO
 */
public class SplashScreenListOperation implements ApiParseListner {

    Context moContext;
    private ApiCallListner apiCallListner;

    public SplashScreenListOperation(Context context, ApiCallListner apiCallListner) {
        moContext = context;
        this.apiCallListner = apiCallListner;
    }

    public void execute(HashMap<String, String> hashMap) {
        APIcall apiCall = new APIcall(moContext, this);
        apiCall.setPostValues(hashMap);
        // OPERATION_ID_CHECK_USER equals OPERATION_ID_GET_DATA (100000).
        apiCall.execute("https://app-backend.example/wallpaper/api/v1/check_user.php", APIcall.OPERATION_ID_CHECK_USER, this);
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
        UserInfo userInfo = null;
        try {
            Gson gson = new Gson();
            // Any parse failure leaves userInfo null, which APIcall reports through onFail, and
            // nothing is stored.
            userInfo = gson.fromJson(response, UserInfo.class);
        } catch (Exception e) {
            if (!Common.isEmpty(response)) {
            }
        }
        return userInfo;
    }

    @Override
    public void onSuccess(int operationCode, IModel iModel) {
        if (apiCallListner != null) {
            // The cast holds because parseResponse returns only a UserInfo or null, and null never
            // reaches onSuccess.
            UserInfo userInfo = (UserInfo) iModel;
            SharedPreferenceSettings settingManager = SharedPreferenceSettings.getInstance(moContext);
            // getExtra must return a LinkedTreeMap. Otherwise a ClassCastException is thrown here,
            // before any other preference is written.
            settingManager.setValuesInPreference((LinkedTreeMap) userInfo.getExtra());
            settingManager.setInSharedPreference("u_id", userInfo.getUId());
            settingManager.setInSharedPreferenceInt("is_inapp_active_test", userInfo.getIs_inapp_active_test());
            // This records when check-user last succeeded, in milliseconds.
            settingManager.setInSharedPreferenceLong("last_check_user_api_call", Calendar.getInstance().getTimeInMillis());
            settingManager.setInSharedPreference("user_name", "");
            settingManager.setInSharedPreference("profile_pic", "");
            settingManager.setInSharedPreference("email_id", "");
            settingManager.setInSharedPreference("g_id", "");

            settingManager.setInSharedPreference("user_name", userInfo.getUser_name());
            settingManager.setInSharedPreference("profile_pic", userInfo.getProfile_pic());
            settingManager.setInSharedPreference("email_id", userInfo.getEmail_id());
            settingManager.setInSharedPreference("g_id", userInfo.getG_id());
            // APIcall reads these three values and adds them to every later request when they are
            // non-empty.
            settingManager.setInSharedPreference("country_code", userInfo.getCountry_code());
            settingManager.setInSharedPreference("country_id", userInfo.getCountry_id());
            settingManager.setInSharedPreference("deactivate_category_id", userInfo.getDeactivated_cat_ids());

            // This is forwarded last, so the listener sees the preferences already updated.
            apiCallListner.onSuccess(operationCode, iModel);
        }
    }

    @Override
    public void onFail(int operationCode, IModel iModel) {
        if (apiCallListner != null) {
            apiCallListner.onFail(operationCode, iModel);
        }
    }
}
