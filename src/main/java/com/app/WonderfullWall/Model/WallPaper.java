/*
 * Holds one wallpaper entry parsed from JSON by Gson: ids, image paths in plain and WebP forms, an
 * optional video path, tags, credits and counters. Every field has a plain getter and setter
 * except the WebP thumbnail getter, which falls back to the plain thumbnail path. All values,
 * including the view and download counts, are kept as strings as the JSON gives them.
 */
package com.app.WonderfullWall.Model;

import com.app.WonderfullWall.Utils.Common;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WallPaper implements IModel, Serializable {
    @SerializedName("img_id")
    @Expose
    private String imgId;
    /**
     * Category id as a string, matching the cat_id key that Category also maps.
     */
    @SerializedName("cat_id")
    @Expose
    private String catId;
    @SerializedName("img_name")
    @Expose
    private String imgName;
    @SerializedName("src_id")
    @Expose
    private String srcId;
    /**
     * Full-size and thumbnail paths come in two forms; only the thumbnail pair has a fallback, so
     * a caller of getImgPathFullWebp must handle an absent value itself.
     */
    @SerializedName("img_path_full")
    @Expose
    private String imgPathFull;
    @SerializedName("img_path_thumbnail")
    @Expose
    private String imgPathThumbnail;
    /**
     * Optional; stays null when the JSON has no video_path key.
     */
    @SerializedName("video_path")
    @Expose
    private String videoPath;
    @SerializedName("img_path_full_webp")
    @Expose
    private String imgPathFullWebp;
    @SerializedName("img_path_thumbnail_webp")
    @Expose
    private String imgPathThumbnailWebp;
    @SerializedName("img_tags")
    @Expose
    private String imgTags;
    @SerializedName("img_auther")
    @Expose
    private String imgAuther;
    @SerializedName("img_source")
    @Expose
    private String imgSource;
    @SerializedName("img_desc")
    @Expose
    private String imgDesc;
    /**
     * Counts arrive as strings, so any arithmetic needs parsing, and a missing key leaves null.
     */
    @SerializedName("img_total_view")
    @Expose
    private String imgTotalView;
    @SerializedName("img_total_dwnld")
    @Expose
    private String imgTotalDwnld;

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public String getImgPathFull() {
        return imgPathFull;
    }

    public void setImgPathFull(String imgPathFull) {
        this.imgPathFull = imgPathFull;
    }

    public String getImgPathThumbnail() {
        return imgPathThumbnail;
    }

    public void setImgPathThumbnail(String imgPathThumbnail) {
        this.imgPathThumbnail = imgPathThumbnail;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getImgPathFullWebp() {
        return imgPathFullWebp;
    }

    public void setImgPathFullWebp(String imgPathFullWebp) {
        this.imgPathFullWebp = imgPathFullWebp;
    }

    public String getImgPathThumbnailWebp() {
        // When Common.isEmpty reports the WebP thumbnail empty, returns the plain thumbnail
        // instead; for example, with the WebP path empty and the thumbnail "a.jpg", the result is
        // "a.jpg". If both are empty, the plain value is returned as it is.
        if(Common.isEmpty(imgPathThumbnailWebp)){
            return getImgPathThumbnail();
        }
        return imgPathThumbnailWebp;
    }

    /**
     * Setting an empty value here turns the fallback in the getter above back on.
     */
    public void setImgPathThumbnailWebp(String imgPathThumbnailWebp) {
        this.imgPathThumbnailWebp = imgPathThumbnailWebp;
    }

    public String getImgTags() {
        return imgTags;
    }

    public void setImgTags(String imgTags) {
        this.imgTags = imgTags;
    }

    public String getImgAuther() {
        return imgAuther;
    }

    public void setImgAuther(String imgAuther) {
        this.imgAuther = imgAuther;
    }

    public String getImgSource() {
        return imgSource;
    }

    public void setImgSource(String imgSource) {
        this.imgSource = imgSource;
    }

    public String getImgDesc() {
        return imgDesc;
    }

    public void setImgDesc(String imgDesc) {
        this.imgDesc = imgDesc;
    }

    public String getImgTotalView() {
        return imgTotalView;
    }

    public void setImgTotalView(String imgTotalView) {
        this.imgTotalView = imgTotalView;
    }

    public String getImgTotalDwnld() {
        return imgTotalDwnld;
    }

    public void setImgTotalDwnld(String imgTotalDwnld) {
        this.imgTotalDwnld = imgTotalDwnld;
    }

}
