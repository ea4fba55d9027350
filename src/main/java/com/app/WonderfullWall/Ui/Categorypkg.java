/*
 * Serializable holder of an image path, an int named imgTemp and a title, with public fields and
 * matching getters and setters.
 */
package com.app.WonderfullWall.Ui;

import java.io.Serializable;

public class Categorypkg implements Serializable {

    /**
     * The fields are public, so the setters are not the only way they change.
     */
    public String imgPath;
    public int imgTemp;
    public String title;

    public Categorypkg(String imgPath, int imgTemp, String title) {
        this.imgPath = imgPath;
        this.imgTemp = imgTemp;
        this.title = title;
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


}
