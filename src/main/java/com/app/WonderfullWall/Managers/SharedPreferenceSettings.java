/*
 * Wraps one named SharedPreferences file behind a lazily created shared instance and holds the
 * string keys the app stores in it. Callers get the object through getInstance, then read and
 * write through typed pairs for String, boolean, int and long. Each write commits its edit at
 * once, and each read returns a null, false or zero default when the key is absent. A bulk method
 * copies a whole string map in one commit, and dedicated accessors cover the live wallpaper paths
 * and a few counters stored as strings.
 */
package com.app.WonderfullWall.Managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.internal.LinkedTreeMap;

public class SharedPreferenceSettings {
    /**
     * Read only in the constructor, so changing it affects only instances built afterwards.
     */
    public static String FILE_NAME = "AppConfig";
    public static String IMAGES_FOLDER_PATH = "images_folder";
    public static String VIDEO_FOLDER_PATH = "video_folder";
    public static String STATUS_FOLDER_PATH = "status_folder";
    public static String B_IMAGES_FOLDER_PATH = "b_images_folder";
    public static String B_VIDEO_FOLDER_PATH = "b_video_folder";
    public static String B_STATUS_FOLDER_PATH = "b_status_folder";
    public static String APP_DATA = "app_data";
    public static String AD_COUNT = "AdCount";
    public static String AD_VALUE = "AdValue";

    public static String NEED_TO_SERVICE_START = "NeedToServiceStart";
    public static String STATUS_SAVER_FOLDER_PATH = "WhatzApp Status Saver";
    public static String STATUS_SAVER_OLD_FOLDER_PATH = ".StatusSaver";
    public static String CHAT_WIDTH = "chatWidth";

    //live wallpaper
    public static String LIVE_WALL_PAPER_PATH = "live_wall_paper_path";
    public static String LIVE_WALL_PAPER_TEMP_PATH = "live_wall_paper_temp_path";

    /**
     * Each key must be read back with the getter for the type it was written with, because
     * SharedPreferences throws ClassCastException on a type mismatch.
     */
    public static final String EMAIL_ID = "email_id";
    public static final String G_ID = "g_id";
    public static final String U_ID = "u_id";
    public static final String AD_FREQ_COUNT = "ad_freq_count";
    /**
     * Holds the same string as AD_FREQ_COUNT, so both names read and write one stored entry.
     */
    public static final String AD_CLICK_INTERVAL = "ad_freq_count";
    public static final String AD_FREQ_TIME = "ad_freq_time";
    /**
     * Holds the same string as AD_FREQ_TIME, so both names share one stored entry.
     */
    public static final String AD_TIME_INTERVAL = "ad_freq_time";
    public static final String VERSION_CODE = "version_code";
    public static final String SHARE_TEXT = "share_text";
    public static final String APP_HELP_VIDEO = "app_help_video";
    public static final String STATUS_HELP_VIDEO = "status_help_video";
    public static final String COUNTRY_CODE = "country_code";
    public static final String COUNTRY_ID = "country_id";
    public static final String IS_USER_PRO = "is_user_pro";
    public static final String IS_SHARE_DIALOG_DISPLAYED = "share_dialog_displayed";
    public static final String GOOGLE_ADVERT_ID = "google_aid";
    public static final String UNDER_MAINTENANCE = "under_maintenance";
    public static final String IS_UPDATE_AVAILABLE = "is_update_available";
    public static final String UPDATE_REDIRECTION_LINK = "update_redirection_link";
    public static final String IS_REWARDED_ENABLE = "is_rewarded_enable";
    public static final String RESTRICTED_TITLE = "restricted_title";
    public static final String PRIVACY_POLICY = "privacy_policy";
    public static final String EVENT_FOR_INSTALlATION = "EVENT_FOR_INSTALlATION";
    public static final String FB_NATIVE_ID = "fb_native_id";
    public static final String APPLY_PLAYSTORE = "apply_playstore";
    public static final String VERSION_UPDATE_MSG = "version_update_msg";
    public static final String NEED_TO_FORCE_UPDATE = "needToForceUpdate";
    public static final String RATE_TEXT = "rate_text";
    public static final String USER_NAME = "user_name";
    public static final String PROFILE_PIC = "profile_pic";
    public static final String IS_INAPP_ACTIVE_TEST = "is_inapp_active_test";
    public static final String DEACTIVE_CATEGORY_ID = "deactivate_category_id";
    public static final String TOTAL_AD_COUNT_IN_SESSION = "total_ad_count_in_session";
    public static final String RESTORE_SERVICE_ENABLE = "restore_service_enable";
    public static final String START_SUBSCRIPTION = "start_subscription";
    public static final String PUR_ORDER_NO = "pur_order";
    public static final String PUR_TOKEN = "pur_token";
    public static final String SHOW_SET_AS_WALLPAPER = "show_set_as_wallpaper";
    public static final String NUMBER_OF_ADS_REQUEST = "number_of_ads_request";
    public static final String REWARDED_ADS_PRO_TIME = "rewarded_ads_pro_time";
    public static final String REWARDED_ADS_PRO_MSG = "rewarded_ads_pro_msg";
    public static final String TEMP_PRO_USER_DATE = "temp_pro_user_date";
    public static final String NAVIGATION_BAR_HEIGHT = "NavigationbarHeight";
    public static final String HAS_NAVIGATION_BAR = "HasNavigationbar";
    public static final String FB_NATIVE_ID_NEW = "fb_native_id_new";
    public static final String ADMOB_NATIVE_ID_NEW = "admob_native_new";
    public static final String ADS_NATIVE_ENABLE_NEW = "ads_native_enable_new";
    public static final String IS_SLIDE_HELP_DONE = "IS_SLIDE_HELP_DONE";
    public static final String IS_SLIDE_HELP_DONE1 = "IS_SLIDE_HELP_DONE1";
    public static final String LAST_CHECK_USER_API_CALL = "last_check_user_api_call";
    public static final String CHECK_IN_API_CALL_INTERVAL = "check_in_api_call_interval";
    public static String HINT_INSTANT_STATUS = "ForInstantStatus";
    public static String HINT_SEND_FOR_STATUS = "SendForStatus";
    public static String HINT_SAVE_STATUS = "SaveStatus";
    public static String HINT_SET_STATUS = "SetStatus";
    public static String HINT_NEXT = "ForNext";
    public static String USER_COUNTER = "UsageCounter";
    public static String USER_PROFILE_UPDATED = "user_profile_updated";
    public static String HINT_SELECT_IMAGE = "SelectImage";
    public static String HINT_PERMISSION_ACCESS = "PermissionAccess";
    public static String DISPLAY_PERMISSION_DIALOG_FIRST_TIME = "PermissionDialogFistTime";
    public static String DISPLAY_HOW_TO_USE = "DisplayedHowToUse";
    public static String IS_ENABLE_NEW_STATUS = "IS_ENABLE_NEW_STATUS_NOTI";
    public static String IS_TERMS_ACCEPTED = "IsTermsAccepted";
    public static String IS_ENABLE_FOR_TIK_TOK = "IS_ENABLE_TIKTOK";
    public static String STATUS_LIST_HOW_TO_USE = "STATUS_LIST_HOW_TO_USE";
    public static String RATING_DIALOG_OPEN = "RatingDialogOpen";
    public static String REFER_DIALOG_OPEN = "ReferDialogOpen";
    public static String SESSION_REMOVED_TIME = "SessionRemovedTime";
    public static String REFFERER_VALUE = "REFERRER_VALUE";
    public static String IS_REFFERER_EVENT_SEND = "IS_REFFERER_EVENT_SEND1";
    public static String IS_TOKEN_SUBMITTED = "IS_TOKEN_SUBMITTED";
    public static String FIRST_INSTALLED_TIME = "FIRST_INSTALLED_TIME";
    public static final String ADMOB_BANNER_ID = "admob_banner_id";
    public static final String ADMOB_INTERSTITIAL_ID_NEW = "admob_interstitial_id_new";
    public static final String SHOW_START_UP_ADS = "ad_splash";
    public static final String AD_DISABLE = "ad_disable";
    public static final String ADS_ON_SAVE_SHARE = "ads_on_save_share";
    public static final String CATEGORY_RESPONSE = "category_response";
    public static final String NEED_TO_SHOW_ADS = "need_to_show_ads";
    public static final String AD_FLAG = "ad_flag";
    public static String FB_BANNER_ADS_NEW = "fb_banner_ads_new";
    public static String FB_DOWNLOAD_INTERSTITIAL_NEW = "fb_download_interstitial_new";
    public static final String START_ADS_SKIP_TIME = "start_ads_skip_time";
    /**
     * Cached instance returned by getInstance and created on its first call.
     */
    public static SharedPreferenceSettings sharedPref;
    Context moContext;
    /**
     * Assigned in the constructor. The generic accessors check it for null, but the counter and
     * live-wallpaper setters, and the counter getters, use it directly.
     */
    public SharedPreferences moSharedPreferences;
    /**
     * Keys for the counter accessors. Those values are stored as strings and read back as "" when
     * unset.
     */
    private String PRE_VIEW_COUNT = "IS_VIEW_COUNT";
    private String PRE_CAT_VIEW_COUNT = "IS_CAT_VIEW_COUNT";
    private String PRE_LIKE_COUNT = "IS_LIKE_COUNT";
    private String PRE_UNLIKE_COUNT = "IS_UNLIKE_COUNT";
    private String PRE_DOWNLOAD_COUNT = "IS_DOWNLOAD_COUNT";
    /**
     * Preferences are opened from the application context, while moContext keeps the context
     * exactly as passed.
     */
    public SharedPreferenceSettings(Context mContext) {
        moContext = mContext;
        // Falls back to private mode if multi-process mode fails
        try {
            moSharedPreferences = mContext.getApplicationContext().getSharedPreferences(FILE_NAME,
                    Context.MODE_MULTI_PROCESS);
        } catch (Exception e) {
            moSharedPreferences = mContext.getApplicationContext().getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * Only the first call's context is used. Later calls return the cached instance and ignore
     * their argument.
     */
    public static SharedPreferenceSettings getInstance(Context applicationContext) {
        if (sharedPref == null) {
            sharedPref = new SharedPreferenceSettings(applicationContext);
        }
        return sharedPref;
    }

    /**
     * A null value is skipped rather than stored, so an earlier value stays in place and this
     * method cannot clear a key. commit writes synchronously on the calling thread, and its result
     * is ignored.
     */
    public void setInSharedPreference(String key, String aString) {
        if (moSharedPreferences != null && aString != null) {
            SharedPreferences.Editor spe = moSharedPreferences.edit();
            spe.putString(key, aString);
            spe.commit();
        }
    }

    /**
     * Returns null both for a missing key and when no preferences object exists.
     */
    public String getFromSharedPreference(String key) {
        if (moSharedPreferences != null) {
            return moSharedPreferences.getString(key, null);
        } else {
            return null;
        }
    }

    public void setInSharedPreferenceBoolean(String key, boolean value) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor spe = moSharedPreferences.edit();
            spe.putBoolean(key, value);
            spe.commit();
        }
    }

    /**
     * A missing key reads as false, so it cannot be told apart from a stored false.
     */
    public boolean getFromSharedPreferenceBoolean(String key) {
        boolean isEnable = false;
        if (moSharedPreferences != null) {
            isEnable = moSharedPreferences.getBoolean(key, false);
        }
        return isEnable;
    }

    public void setInSharedPreferenceInt(String key, int value) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor spe = moSharedPreferences.edit();
            spe.putInt(key, value);
            spe.commit();
        }
    }

    /**
     * A missing key reads as 0, the same as a stored 0.
     */
    public int getFromSharedPreferenceInt(String key) {
        int value = 0;
        if (moSharedPreferences != null) {
            value = moSharedPreferences.getInt(key, 0);
        }
        return value;
    }

    public void setInSharedPreferenceLong(String key, long value) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor spe = moSharedPreferences.edit();
            spe.putLong(key, value);
            spe.commit();
        }
    }

    /**
     * A missing key reads as 0L, the same as a stored 0.
     */
    public long getFromSharedPreferenceLong(String key) {
        long value = 0;
        if (moSharedPreferences != null) {
            value = moSharedPreferences.getLong(key, 0);
        }
        return value;
    }

    /**
     * Writes every entry through one editor and one commit, so all of them land together. For
     * example, {"share_text":"Hi","rate_text":"Rate"} becomes two string entries. Per the
     * SharedPreferences editor contract, a null value removes its key.
     */
    public void setValuesInPreference(LinkedTreeMap<String, String> linkedTreeMap) {
        if (moSharedPreferences != null) {
            SharedPreferences.Editor spe = moSharedPreferences.edit();
            for (String key : linkedTreeMap.keySet()) {
                spe.putString(key, linkedTreeMap.get(key));
            }
            spe.commit();
        }
    }

    /**
     * Same result as getFromSharedPreference(LIVE_WALL_PAPER_TEMP_PATH): null when unset.
     */
    public String getVideoLiveWallpaperPathTemp() {
        if (moSharedPreferences != null) {
            return moSharedPreferences.getString(LIVE_WALL_PAPER_TEMP_PATH, null);
        }
        return null;
    }

    public String getVideoLiveWallpaperPath() {
        if (moSharedPreferences != null) {
            return moSharedPreferences.getString(LIVE_WALL_PAPER_PATH, null);
        }
        return null;
    }

    /**
     * The count is kept as the caller's string and is not parsed or incremented here.
     */
    public void setViewCount(String viewCount) {
        moSharedPreferences.edit().putString(PRE_VIEW_COUNT, viewCount).commit();
    }

    /**
     * Returns "" when unset, unlike getFromSharedPreference, which returns null.
     */
    public String getViewCount() {
        return moSharedPreferences.getString(PRE_VIEW_COUNT, "");
    }

    public void setCatViewCount(String viewCount) {
        moSharedPreferences.edit().putString(PRE_CAT_VIEW_COUNT, viewCount).commit();
    }

    public String getCatViewCount() {
        return moSharedPreferences.getString(PRE_CAT_VIEW_COUNT, "");
    }

    public void setLikeCount(String likeCount) {
        moSharedPreferences.edit().putString(PRE_LIKE_COUNT, likeCount).commit();
    }

    public String getLikeCount() {
        return moSharedPreferences.getString(PRE_LIKE_COUNT, "");
    }

    public void setUnLikeCount(String unLikeCount) {
        moSharedPreferences.edit().putString(PRE_UNLIKE_COUNT, unLikeCount).commit();
    }

    public String getUnLikeCount() {
        return moSharedPreferences.getString(PRE_UNLIKE_COUNT, "");
    }

    public void setDownloadCount(String downloadCount) {
        moSharedPreferences.edit().putString(PRE_DOWNLOAD_COUNT, downloadCount).commit();
    }

    public String getDownloadCount() {
        return moSharedPreferences.getString(PRE_DOWNLOAD_COUNT, "");
    }

    /**
     * Unlike setInSharedPreference, null is not skipped. A null putString removes the key, after
     * which getVideoLiveWallpaperPath returns null.
     */
    public void setVideoLiveWallpaperPath(String aString) {
        moSharedPreferences.edit().putString(LIVE_WALL_PAPER_PATH, aString).commit();
    }

    /**
     * Also accepts null, which clears the key, so getVideoLiveWallpaperPathTemp then returns null.
     */
    public void setVideoLiveWallpaperPathTemp(String aString) {
        moSharedPreferences.edit().putString(LIVE_WALL_PAPER_TEMP_PATH, aString).commit();
    }

}
