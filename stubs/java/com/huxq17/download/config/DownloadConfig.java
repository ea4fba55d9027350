// Stand-in for the Pump downloader (not served here): the limits that apply to later downloads.
package com.huxq17.download.config;

public class DownloadConfig {
    private static int maxRunningTaskNum = 3;
    private static long minUsableStorageSpace = 0;

    public static int getMaxRunningTaskNum() {
        return maxRunningTaskNum;
    }

    public static long getMinUsableStorageSpace() {
        return minUsableStorageSpace;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int maxRunningTaskNum = DownloadConfig.maxRunningTaskNum;
        private long minUsableStorageSpace = DownloadConfig.minUsableStorageSpace;

        public Builder setMaxRunningTaskNum(int maxRunningTaskNum) {
            this.maxRunningTaskNum = maxRunningTaskNum;
            return this;
        }

        public Builder setMinUsableStorageSpace(long minUsableStorageSpace) {
            this.minUsableStorageSpace = minUsableStorageSpace;
            return this;
        }

        public void build() {
            DownloadConfig.maxRunningTaskNum = maxRunningTaskNum;
            DownloadConfig.minUsableStorageSpace = minUsableStorageSpace;
        }
    }
}
