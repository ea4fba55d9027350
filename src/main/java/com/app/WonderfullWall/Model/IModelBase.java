package com.app.WonderfullWall.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A reply that only reports whether the server accepted the request.
 */
public class IModelBase implements IModel, Serializable {
    /**
     * Stays false when the reply has no "status" field, so a missing field reads as rejected.
     */
    @SerializedName("status")
    @Expose
    private boolean status;

    public boolean getStatus() {
        return status;
    }
}
