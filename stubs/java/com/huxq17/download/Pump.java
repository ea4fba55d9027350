// Stand-in for the Pump downloader (not served here): the entry point that starts and cancels downloads.
package com.huxq17.download;

import com.huxq17.download.core.DownloadRequest;

public class Pump {

    public static DownloadRequest newRequest(String url, String filePath) {
        return new DownloadRequest(url, filePath);
    }

    /**
     * Cancels the download with that id and deletes what it wrote; an unknown id does nothing.
     */
    public static void deleteById(String id) {
        DownloadRequest.delete(id);
    }
}
