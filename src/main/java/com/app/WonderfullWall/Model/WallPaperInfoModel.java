/*
 * Holds a wallpaper list response parsed by Gson: a result flag, the WallPaper entries, and the
 * folder paths and id string sent alongside them.
 */
package com.app.WonderfullWall.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WallPaperInfoModel implements Serializable, IModel {
    @SerializedName("result")
    @Expose
    private Boolean result;
    /**
     * Stays null, not empty, when the response has no list key, so callers must check before
     * iterating.
     */
    @SerializedName("list")
    @Expose
    private List<WallPaper> list = null;
    /**
     * Mapped from the capitalised JSON key "Query".
     */
    @SerializedName("Query")
    @Expose
    private String query;

    /**
     * Kept as a single string as sent; any splitting into ids is left to callers.
     */
    @SerializedName("available_ids")
    @Expose
    private String availableIds;
    /**
     * The three folder paths are plain strings mapped one to one from the response; this class
     * does not join them to the paths in each WallPaper.
     */
    @SerializedName("thumb_folder_path")
    @Expose
    private String thumbFolderPath;
    @SerializedName("wallpaper_folder_path")
    @Expose
    private String wallpaperFolderPath;
    @SerializedName("video_folder_path")
    @Expose
    private String videoFolderPath;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public List<WallPaper> getList() {
        return list;
    }

    public void setList(List<WallPaper> list) {
        this.list = list;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getAvailableIds() {
        return availableIds;
    }

    public void setAvailableIds(String availableIds) {
        this.availableIds = availableIds;
    }
    public String getThumbFolderPath() {
        return thumbFolderPath;
    }

    public void setThumbFolderPath(String thumbFolderPath) {
        this.thumbFolderPath = thumbFolderPath;
    }

    public String getWallpaperFolderPath() {
        return wallpaperFolderPath;
    }

    public void setWallpaperFolderPath(String wallpaperFolderPath) {
        this.wallpaperFolderPath = wallpaperFolderPath;
    }

    public String getVideoFolderPath() {
        return videoFolderPath;
    }

    public void setVideoFolderPath(String videoFolderPath) {
        this.videoFolderPath = videoFolderPath;
    }
}
