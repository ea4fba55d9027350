// Stand-in for the Pump downloader (not served here): receives a download's progress and result on the main thread.
package com.huxq17.download.core;

import android.content.Context;

public abstract class DownloadListener {
    DownloadInfo downloadInfo;

    public DownloadListener() {
    }

    public DownloadListener(Context context) {
    }

    public void onProgress(int progress) {
    }

    public void onSuccess() {
    }

    public void onFailed() {
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }
}
