package com.app.WonderfullWall.interfaces;

import com.app.WonderfullWall.Model.IModel;

/**
 * An ApiCallListner that also turns the raw reply of its operation into a model; a null model
 * counts as a failure.
 */
public interface ApiParseListner extends ApiCallListner {

    /**
     * Gets the raw reply text of the call named by operationCode.
     */
    IModel parseResponse(int operationCode, String response);
}
