/*
 * Runs one form-encoded POST off the main thread and hands the raw reply to a parse listener. A
 * caller creates an APIcall, can set post values, then calls execute with a url and an operation
 * code. execute reports onStartLoading at once and starts an AsyncTask. In the background the task
 * merges the caller's values with stored user settings, package and device data and a timestamp
 * hash, posts them with OkHttp and asks the listener's parseResponse for a model. On the main
 * thread a non-null model goes to onSuccess, while null goes to onFail; null includes any
 * IOException. Both callbacks carry the same operation code.
 */
package com.app.WonderfullWall.ApiCommunications;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.WonderfullWall.Managers.SharedPreferenceSettings;
import com.app.WonderfullWall.Model.IModel;
import com.app.WonderfullWall.Utils.Common;
import com.app.WonderfullWall.Utils.Logger;
import com.app.WonderfullWall.interfaces.ApiParseListner;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class APIcall {

    /**
     * execute replaces this value, and that listener receives every callback for the request.
     */
    private ApiParseListner apiParseListner;
    /**
     * execute sets this and the url below; the background task and onPostExecute read them later.
     */
    private int operationCode;
    private CallApiExecute callApiExecute;
    private String url;
    /**
     * Caller fields for the form. setPostValues keeps the caller's map itself, so changes made to
     * that map before the task reads it are also sent.
     */
    HashMap<String, String> postValues = new HashMap<>();
    Context moContext;

    public static int OPERATION_ID_GET_DATA = 100000;
    /**
     * This has the same value as OPERATION_ID_GET_DATA (100000), so a listener that branches on
     * the code handles both as one case.
     */
    public static int OPERATION_ID_CHECK_USER = 100000;
    public static int OPERATION_ID_SUBMIT_TOKEN = 100001;
    public static int OPERATION_ID_SUBMIT_INAPP_TOKEN= 100002;
    public static int OPERATION_ID_UPDATE_PROFILE= 100003;
    public static int OPERATION_ID_SEND_ERROR_MSG= 100004;
    public static int OPERATION_ID_CATEGORY_LIST= 100005;
    public static int OPERATION_ID_QUOTES_LIST= 100006;
    public static int OPERATION_ID_LIVE_DATA= 100007;
    public static int OPERATION_ID_SPLASH_SCREEN= 100008;
    public static int OPERATION_ID_SEND_DATA= 100009;

    public APIcall(final Context myContext, ApiParseListner apiParseListner) {
        moContext = myContext;
        this.apiParseListner = apiParseListner;
    }

    public void setPostValues(HashMap<String, String> values) {
        postValues = values;
    }

    /**
     * Each call creates a new AsyncTask, because an AsyncTask instance can run only once. The task
     * reads this object's fields, so reuse an APIcall only after its previous request has
     * finished.
     */
    public void execute(final String url, final int operationCode, final ApiParseListner apiParseListner) {
        this.operationCode = operationCode;
        this.url = url;
        this.apiParseListner = apiParseListner;
        // This runs on the calling thread before the request starts.
        this.apiParseListner.onStartLoading(operationCode);
        callApiExecute = new CallApiExecute();
        callApiExecute.execute();
    }

    /**
     * Builds a form body from the post values and the stored user settings, posts it to the url
     * and lets the parse listener turn the response into an IModel.
     * A null IModel is reported as failure, anything else as success.
     */
    private class CallApiExecute extends AsyncTask<String, String, IModel> {
        /**
         * Never read.
         */
        String errorMsg = "Offers not found";

        CallApiExecute() {

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected IModel doInBackground(String... params) {
            SharedPreferenceSettings sharedPreferenceSettings = SharedPreferenceSettings.getInstance(moContext);
            Logger.i("userAgent", "userAgent:::" + System.getProperty("http.agent"));
            // user_id is sent only when a stored id exists. Before check-user has stored u_id,
            // requests go out without it.
            String lsuserId = sharedPreferenceSettings.getFromSharedPreference("u_id");
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("pkg_name", moContext.getPackageName());
            if (!Common.isEmpty(lsuserId))
                builder.add("user_id", lsuserId);
            if (postValues != null) {
                Set<String> keys = postValues.keySet();
                // Empty keys and empty values are skipped. For example, {"type":"", "index":"1"}
                // adds only index=1.
                for (String key : keys) {
                    if (!Common.isEmpty(key)) {
                        try {
                            String value = postValues.get(key);
                            if (!Common.isEmpty(value))
                                builder.add(key, value);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                }
            }
            // SplashScreenListOperation.onSuccess stores these three settings, and each is added
            // only when non-empty.
            String deactivateCatIds = sharedPreferenceSettings.getFromSharedPreference("deactivate_category_id");
            if (!TextUtils.isEmpty(deactivateCatIds))
                builder.add("deactivate_cat_ids", deactivateCatIds);
            String countryId = sharedPreferenceSettings.getFromSharedPreference("country_id");
            if (!TextUtils.isEmpty(countryId))
                builder.add("country_id", countryId);
            String country_code = sharedPreferenceSettings.getFromSharedPreference("country_code");
            if (!TextUtils.isEmpty(country_code))
                builder.add("country_code", country_code);
            try {
                builder.add("pkg_name", moContext.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A lookup failure is logged and appVersion is left out.
                PackageInfo pinfo = moContext.getPackageManager().getPackageInfo(moContext.getPackageName(), 0);
                builder.add("appVersion", pinfo.versionName);

            } catch (Exception e) {
                e.printStackTrace();
            }
            String user_device_serial_no = Common.getDeviceId(moContext);
            builder.add("user_device_serial_no", user_device_serial_no);
            // The same millisecond value is sent as time_in_millis and also fed into the hash, so
            // the two fields always match.
            long time_in_millis = Calendar.getInstance().getTimeInMillis();
            builder.add("time_in_millis", time_in_millis + "");
            // The md5 input is the decimal time, the device id and the hash key joined in that
            // order with no separator.
            String app_secret_key = Common.md5(time_in_millis + user_device_serial_no + Common.getHashKey(moContext));
            builder.add("app_secret_key", app_secret_key);
            RequestBody formBody = builder.build();
            Logger.i("CallApiExecute", "API Url:" + url);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Both limits are 60 seconds, and a new client is built for every request.
            clientBuilder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
            OkHttpClient defaultHttpClient = clientBuilder.build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
            try {
                Response response = defaultHttpClient.newCall(request).execute();
                // The whole body is read into memory. parseResponse runs on this background
                // thread, so a listener's parsing must not touch views.
                String result = response.body().string();
                Logger.i("CallApiExecute", "CallApiExecute Response " + result);
                return apiParseListner.parseResponse(operationCode, result);
            } catch (IOException e) {
                Logger.i("CallApiExecute", "Exception Message:" + e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final IModel model) {
            if (model != null) {
                apiParseListner.onSuccess(operationCode, model);
            } else {
                apiParseListner.onFail(operationCode, null);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Nothing calls publishProgress, and values[0] must be an integer string or
            // parseInt throws.
            if ( apiParseListner != null )
                apiParseListner.onProgress(operationCode, Integer.parseInt(values[0]));

            super.onProgressUpdate(values);
        }

    }

}
