/*
 * Gson fills result from the reply's "result" array; a reply without that key leaves it null, and
 * getResult then returns null.
 */
package com.app.WonderfullWall.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model for the category list reply.
 */
public class CategoryInfoModel implements IModel, Serializable {
    @SerializedName("result")
    @Expose
    private List<Category> result = null;

    public List<Category> getResult() {
        return result;
    }
}
