/*
 * Builds the form fields for each backend request and passes them to the matching operation class.
 * That class posts them through APIcall and forwards the results to the given ApiCallListner. One
 * shared instance is created lazily and keeps the Context it was first given, and later
 * getInstance calls ignore their argument. No method returns a result: each one starts an
 * asynchronous request that answers only through listener callbacks. Fields set to an empty string
 * are dropped by APIcall and are not sent.
 */
package com.app.WonderfullWall.ApiCommunications;

import android.content.Context;
import android.os.Build;

import com.app.WonderfullWall.ApiCommunications.WebServices.CategoryDetailWallPaperListOperation;
import com.app.WonderfullWall.ApiCommunications.WebServices.CategoryListOperation;
import com.app.WonderfullWall.ApiCommunications.WebServices.LiveWallPaperListOperation;
import com.app.WonderfullWall.ApiCommunications.WebServices.SendDataListOperation;
import com.app.WonderfullWall.ApiCommunications.WebServices.SplashScreenListOperation;
import com.app.WonderfullWall.ApiCommunications.WebServices.WallPaperListOperation;
import com.app.WonderfullWall.Managers.SharedPreferenceSettings;
import com.app.WonderfullWall.Utils.Common;
import com.app.WonderfullWall.interfaces.ApiCallListner;

import java.util.HashMap;

public class ApiManager {

    Context moContext;
    private static ApiManager apiManager;

    public ApiManager(Context context) {
        moContext = context;
    }


    /**
     * Lazy creation. The first caller's context is the one every later request uses.
     */
    public static ApiManager getInstance(Context context) {
        if (apiManager == null) {
            apiManager = new ApiManager(context);
        }
        return apiManager;
    }

    /**
     * Missing referrer and advertising id values become "", which APIcall then skips. country_code
     * is always "" here, so only the stored country_code that APIcall adds can reach the server.
     */
    public void checkUser( ApiCallListner apiCallListner) {
        SharedPreferenceSettings sharedPreferenceSettings = SharedPreferenceSettings.getInstance(moContext);
        String referrerParam = sharedPreferenceSettings.getFromSharedPreference(SharedPreferenceSettings.REFFERER_VALUE);
        if (Common.isEmpty(referrerParam))
            referrerParam = "";

        String googleAId = sharedPreferenceSettings.getFromSharedPreference("google_aid");
        if (Common.isEmpty(googleAId))
            googleAId = "";

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_device_id", Common.getDeviceId(moContext));
        hashMap.put("user_serial_no", Common.getSerialNumber());
        hashMap.put("country_code", "");
        hashMap.put("device_os", Build.VERSION.RELEASE);
        hashMap.put("device_model", Build.MODEL);
        hashMap.put("referrer", referrerParam);
        hashMap.put("google_aid", googleAId);
        // SplashScreenListOperation's onSuccess stores the returned user id and settings that
        // later requests send.
        SplashScreenListOperation userInfoOperation = new SplashScreenListOperation(moContext, apiCallListner);
        userInfoOperation.execute(hashMap);
    }

    /**
     * The map is empty, so only the common fields added by APIcall are sent.
     */
    public void getCategoryList(ApiCallListner apiCallListner) {
        HashMap<String, String> hashMap = new HashMap<>();

        CategoryListOperation categoryListOperation = new CategoryListOperation(moContext, apiCallListner);
        categoryListOperation.execute(hashMap);
    }

    /**
     * Only index=1 and limit=1000 are sent. type, avoid_item_ids and event_items_count are empty
     * and get dropped.
     */
    public void getWallpaperList(ApiCallListner apiCallListner) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "");
        hashMap.put("index", "1");
        hashMap.put("limit", "1000");
        hashMap.put("avoid_item_ids", "");
        hashMap.put("event_items_count", "");

        WallPaperListOperation wallPaperListOperation = new WallPaperListOperation(moContext, apiCallListner);
        wallPaperListOperation.execute(hashMap);
    }

    public void getLiveWallpaperList(ApiCallListner apiCallListner) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "");
        hashMap.put("index", "1");
        hashMap.put("limit", "1000");
        hashMap.put("avoid_item_ids", "");
        hashMap.put("event_items_count", "");

        LiveWallPaperListOperation wallPaperListOperation = new LiveWallPaperListOperation(moContext, apiCallListner);
        wallPaperListOperation.execute(hashMap);
    }

    /**
     * This uses the same paging as getWallpaperList and adds cat_id, which is skipped when catId
     * is empty.
     */
    public void getCategoryDetailWallpaperList(String catId, ApiCallListner apiCallListner) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "");
        hashMap.put("index", "1");
        hashMap.put("limit", "1000");
        hashMap.put("avoid_item_ids", "");
        hashMap.put("event_items_count", "");
        hashMap.put("cat_id", catId);

        CategoryDetailWallPaperListOperation wallPaperListOperation = new CategoryDetailWallPaperListOperation(moContext, apiCallListner);
        wallPaperListOperation.execute(hashMap);
    }

    /**
     * This calls the same endpoint and operation as checkUser but sends none of the device fields.
     */
    public void getSplashScreenListOperation(ApiCallListner apiCallListner) {
        HashMap<String, String> hashMap = new HashMap<>();

        SplashScreenListOperation splashScreenListOperation = new SplashScreenListOperation(moContext, apiCallListner);
        splashScreenListOperation.execute(hashMap);
    }

    /**
     * Each id list goes under its own key and is skipped when empty. If userId is non-empty and a
     * u_id is stored, the form carries user_id twice, with the stored value first.
     */
    public void sendDataToServer(String userId, String catIds,String wallpaperIds,String favIds,String unFavIds,String downloadIds,ApiCallListner apiCallListner) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_id", userId);
        hashMap.put("download_ids", downloadIds);
        hashMap.put("img_view_ids", wallpaperIds);
        hashMap.put("favorite_ids", favIds);
        hashMap.put("del_fav_ids", unFavIds);
        hashMap.put("cat_view_ids", catIds);

        SendDataListOperation sendDataListOperation = new SendDataListOperation(moContext, apiCallListner);
        sendDataListOperation.execute(hashMap);
    }
}
