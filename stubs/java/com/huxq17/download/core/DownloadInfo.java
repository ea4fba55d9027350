// Stand-in for the Pump downloader (not served here): what a listener learns of its download.
package com.huxq17.download.core;

public class DownloadInfo {
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_USABLE_SPACE_NOT_ENOUGH = -2;

    private final String filePath;
    int errorCode;

    DownloadInfo(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The HTTP status of the last failed try, or one of the negative codes above.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
