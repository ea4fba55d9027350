/*
 * Holder of an image path, an int named imgTemp and a title that can travel both as Serializable
 * and as a Parcelable, with CREATOR rebuilding instances from a parcel.
 */
package com.app.WonderfullWall.Ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImgPkg implements Serializable, Parcelable {

    /**
     * Required by Parcelable; newArray gives an array of nulls of the asked size.
     */
    public static final Creator<ImgPkg> CREATOR = new Creator<ImgPkg>() {
        @Override
        public ImgPkg createFromParcel(Parcel in) {
            return new ImgPkg(in);
        }

        @Override
        public ImgPkg[] newArray(int size) {
            return new ImgPkg[size];
        }
    };
    public String imgPath;
    public int imgTemp;
    public String title;

    public ImgPkg(String imgPath, int imgTemp) {
        this.imgPath = imgPath;
        this.imgTemp = imgTemp;
        this.title = title;
    }

    /**
     * Reads string, int, string in the same order writeToParcel writes them; changing one side
     * without the other shifts every later field.
     */
    protected ImgPkg(Parcel in) {
        imgPath = in.readString();
        imgTemp = in.readInt();
        title = in.readString();
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getImgTemp() {
        return imgTemp;
    }

    public void setImgTemp(int imgTemp) {
        this.imgTemp = imgTemp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgPath);
        dest.writeInt(imgTemp);
        dest.writeString(title);
    }
}
