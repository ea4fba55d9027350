/*
 * Holds one category record parsed from JSON by Gson, plus display state that code sets
 * afterwards. The JSON keys map onto fields through @SerializedName, while selectedImg, colors and
 * bg_color are filled through setters. getSelectedImg picks one entry of images and caches it, and
 * getColors builds a three-colour array from colors or from bg_color. Because the class is
 * Serializable, the cached pick and colours travel with the object when it is serialized.
 */
package com.app.WonderfullWall.Model;

import android.graphics.Color;

import com.app.WonderfullWall.Utils.Common;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class Category implements IModel, Serializable {
    @SerializedName("cat_id")
    @Expose
    private String catId;
    @SerializedName("cat_name")
    @Expose
    private String catName;
    @SerializedName("cat_quote_ids")
    @Expose
    private String catQuoteIds;
    @SerializedName("cat_img_count")
    @Expose
    private String catImgCount;
    @SerializedName("cat_image")
    @Expose
    private String catImage;
    @SerializedName("cat_is_active")
    @Expose
    private String catIsActive;
    @SerializedName("folder_path")
    @Expose
    private String folderPath;
    @SerializedName("images")
    @Expose
    private List<String> images = null;

    /**
     * Cache read by getSelectedImg; setting a value that Common.isEmpty treats as empty through
     * setSelectedImg makes the next get shuffle and pick again.
     */
    private String selectedImg = null;

    @SerializedName("start_date")
    @Expose
    private String start_date = null;
    @SerializedName("end_date")
    @Expose
    private String end_date = null;
    @SerializedName("is_event")
    @Expose
    private String is_event = null;

    /**
     * Picks one image at random on first call and keeps it, so later calls return the same one.
     * With an empty or missing list, the error is only logged and the field stays null, so the
     * next call shuffles and tries again.
     */
    public String getSelectedImg() {
        if (Common.isEmpty(selectedImg)) {
            try {
                Collections.shuffle(images);
                selectedImg=images.get(0);
            }catch (Exception e){
                e.printStackTrace();
            }catch (Error error){
                error.printStackTrace();
            }

        }
        return selectedImg;
    }

    public void setSelectedImg(String selectedImg) {
        this.selectedImg = selectedImg;
    }

    public String getStart_date() {
        return start_date;
    }


    public String getEnd_date() {
        return end_date;
    }

    public String getIs_event() {
        return is_event;
    }


    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * Stays null until setColors stores the caller's array itself, which getColors then returns
     * unchanged unless its first and third entries match.
     */
    int[] colors;

    public int[] getColors() {
        // A three-entry array whose first and last colours match is dropped for good, so this call
        // and later ones fall back to the default; for example {5, 7, 5} is cleared and the result
        // becomes {transparent, bg_color, bg_color}.
        if(colors!=null&&colors.length==3 &&colors[0]==colors[2]) {
            this.colors=null;
        }
        if (colors == null) {
            // Builds a fresh array each call from the current bg_color, so a later setBg_color
            // shows up on the next call without resetting colors.
            return new int[]{Color.parseColor("#00000000"), getBg_color(), getBg_color()};
        }
        return colors;
    }

    /**
     * Defaults to fully transparent; setBg_color replaces it, and getColors and getDarkColor both
     * read it.
     */
    int bg_color=Color.parseColor("#00000000");

    public void setBg_color(int bg_color) {
        this.bg_color = bg_color;
    }

    public int getBg_color() {
        return bg_color;
    }

    /**
     * Returns bg_color as is; no darkening is applied here.
     */
    public int getDarkColor() {
        try {
            return getBg_color();
        } catch (Exception e) {
            return Color.parseColor("#00000000");
        }
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getCatQuoteIds() {
        return catQuoteIds;
    }

    public void setCatQuoteIds(String catQuoteIds) {
        this.catQuoteIds = catQuoteIds;
    }

    public String getCatImgCount() {
        return catImgCount;
    }

    public void setCatImgCount(String catImgCount) {
        this.catImgCount = catImgCount;
    }

    public String getCatImage() {
        return catImage;
    }

    public void setCatImage(String catImage) {
        this.catImage = catImage;
    }

    public String getCatIsActive() {
        return catIsActive;
    }

    public void setCatIsActive(String catIsActive) {
        this.catIsActive = catIsActive;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

}
