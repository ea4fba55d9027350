/*
 * Holds the user and account response parsed from JSON by Gson: id, result flag, error message,
 * favourites, profile data, feature flags and country fields. Only setIs_inapp_active_test can
 * change a value after parsing, and being Serializable the object keeps all of them when passed in
 * serialized form.
 */
package com.app.WonderfullWall.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable, IModel {
    @SerializedName("u_id")
    @Expose
    private String uId;
    @SerializedName("result")
    @Expose
    private Boolean result;
    @SerializedName("error_msg")
    @Expose
    private String errorMsg;
    /**
     * Typed as Object, so Gson fills it with whatever structure the JSON holds, such as generic
     * maps, lists, strings, doubles or booleans.
     */
    @SerializedName("extra")
    @Expose
    private Object extra;
    @SerializedName("fav_ids")
    @Expose
    private String favIds;
    @SerializedName("redirect_link")
    @Expose
    private String redirectLink;
    /**
     * Starts true, so a response without isNewUser reads as a new user, as long as Gson builds the
     * object through the implicit no-argument constructor that runs this initializer.
     */
    @SerializedName("isNewUser")
    @Expose
    private Boolean isNewUser = true;
    @SerializedName("user_name")
    @Expose
    private String user_name;
    @SerializedName("email_id")
    @Expose
    private String email_id;
    @SerializedName("profile_pic")
    @Expose
    private String profile_pic;
    @SerializedName("g_id")
    @Expose
    private String g_id;
    /**
     * Int flags here, like is_pro and is_from_fmr, default to 0 when the key is absent.
     */
    @SerializedName("is_inapp_active_test")
    @Expose
    private int is_inapp_active_test = 0;

    public int getIs_pro() {
        return is_pro;
    }

    @SerializedName("is_pro")
    @Expose
    private int is_pro = 0;

    @SerializedName("is_from_fmr")
    @Expose
    private int is_from_fmr = 0;


    public int getIs_inapp_active_test() {
        return is_inapp_active_test;
    }

    /**
     * Country and deactivated-category strings default to empty rather than null, so a missing key
     * yields "".
     */
    @SerializedName("country_code")
    @Expose
    private String country_code = "";

    @SerializedName("country_id")
    @Expose
    private String country_id= "";

    @SerializedName("deactivated_cat_ids")
    @Expose
    private String deactivated_cat_ids= "";


    public void setIs_inapp_active_test(int is_inapp_active_test) {
        this.is_inapp_active_test = is_inapp_active_test;
    }

    public String getUId() {
        return uId;
    }

    public Boolean getResult() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Object getExtra() {
        return extra;
    }

    public String getFavIds() {
        return favIds;
    }

    public String getRedirectLink() {
        return redirectLink;
    }

    public Boolean getIsNewUser() {
        return isNewUser;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getEmail_id() {
        return email_id;
    }

    public String getG_id() {
        return g_id;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getCountry_id() {
        return country_id;
    }
    public String getCountry_code() {
        return country_code;
    }

    public int getIs_from_fmr() {
        return is_from_fmr;
    }

    /**
     * Same value as getIsNewUser; both accessor names read isNewUser.
     */
    public Boolean getNewUser() {
        return isNewUser;
    }

    /**
     * Same value as getUId.
     */
    public String getuId() {
        return uId;
    }

    public String getDeactivated_cat_ids() {
        return deactivated_cat_ids;
    }
}
