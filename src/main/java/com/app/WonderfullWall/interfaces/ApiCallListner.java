package com.app.WonderfullWall.interfaces;

import com.app.WonderfullWall.Model.IModel;

/**
 * Receives the stages of one backend call, keyed by its operation code.
 */
public interface ApiCallListner {

    /**
     * One listener may serve several calls, and operationCode says which call each callback is
     * for.
     */
    void onStartLoading(int operationCode);

    void onSuccess(int operationCode, IModel model);

    void onFail(int operationCode, IModel model);

    void onProgress(int operationCode, int progress);
}
