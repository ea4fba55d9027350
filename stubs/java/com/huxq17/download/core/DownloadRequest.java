// Stand-in for the Pump downloader (not served here): one download of a URL to a file over OkHttp, on a
// background thread, with progress, retries and forceReDownload; the listener hears of it on the main thread.
// threadNum is accepted, but the body is fetched in one stream.
package com.huxq17.download.core;

import android.os.Handler;
import android.os.Looper;

import com.huxq17.download.config.DownloadConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ThreadPoolExecutor EXECUTOR =
            new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private static final Map<String, DownloadRequest> RUNNING = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String filePath;
    private String id;
    private Request.Builder requestBuilder = new Request.Builder();
    private DownloadListener listener;
    private boolean forceReDownload;
    private int threadNum = 1;
    private int retryCount;
    private long retryDelayMillis;
    private volatile boolean cancelled;

    public DownloadRequest(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
        this.id = url;
    }

    public DownloadRequest setRequestBuilder(Request.Builder requestBuilder) {
        this.requestBuilder = requestBuilder;
        return this;
    }

    public DownloadRequest listener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadRequest forceReDownload(boolean forceReDownload) {
        this.forceReDownload = forceReDownload;
        return this;
    }

    public DownloadRequest threadNum(int threadNum) {
        this.threadNum = threadNum;
        return this;
    }

    public DownloadRequest setId(String id) {
        this.id = id;
        return this;
    }

    public DownloadRequest setRetry(int retryCount, int delayMillis) {
        this.retryCount = retryCount;
        this.retryDelayMillis = delayMillis;
        return this;
    }

    public void submit() {
        final DownloadInfo info = new DownloadInfo(filePath);
        if (listener != null) {
            listener.downloadInfo = info;
        }
        RUNNING.put(id, this);
        int max = Math.max(1, DownloadConfig.getMaxRunningTaskNum());
        if (max > EXECUTOR.getMaximumPoolSize()) {
            EXECUTOR.setMaximumPoolSize(max);
            EXECUTOR.setCorePoolSize(max);
        } else {
            EXECUTOR.setCorePoolSize(max);
            EXECUTOR.setMaximumPoolSize(max);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = download(info);
                RUNNING.remove(id, DownloadRequest.this);
                if (!cancelled) {
                    post(success ? -2 : -1);
                }
            }
        });
    }

    public static void delete(String id) {
        DownloadRequest request = id == null ? null : RUNNING.remove(id);
        if (request != null) {
            request.cancelled = true;
            new File(request.filePath).delete();
            new File(request.filePath + ".part").delete();
        }
    }

    private boolean download(DownloadInfo info) {
        File target = new File(filePath);
        if (!forceReDownload && target.exists()) {
            return true;
        }
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        if (parent != null && parent.getUsableSpace() < DownloadConfig.getMinUsableStorageSpace()) {
            info.errorCode = DownloadInfo.ERROR_USABLE_SPACE_NOT_ENOUGH;
            return false;
        }
        File part = new File(filePath + ".part");
        for (int attempt = 0; attempt <= retryCount && !cancelled; attempt++) {
            if (attempt > 0) {
                try {
                    Thread.sleep(retryDelayMillis);
                } catch (InterruptedException e) {
                    return false;
                }
            }
            try (Response response = CLIENT.newCall(requestBuilder.url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    info.errorCode = response.code();
                    continue;
                }
                copy(response.body(), part);
                if (cancelled) {
                    break;
                }
                if ((target.exists() && !target.delete()) || !part.renameTo(target)) {
                    throw new IOException("cannot move the download to " + filePath);
                }
                return true;
            } catch (IOException e) {
                info.errorCode = DownloadInfo.ERROR_NETWORK;
            }
        }
        part.delete();
        return false;
    }

    private void copy(ResponseBody body, File part) throws IOException {
        long total = body.contentLength();
        long done = 0;
        int lastProgress = -1;
        byte[] buffer = new byte[16 * 1024];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
            int read;
            while ((read = in.read(buffer)) != -1 && !cancelled) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(progress);
                    }
                }
            }
        }
    }

    /**
     * Hands a progress percentage (0 to 100), success (-2) or failure (-1) to the listener on the
     * main thread.
     */
    private void post(final int event) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (event == -2) {
                    listener.onSuccess();
                } else if (event == -1) {
                    listener.onFailed();
                } else {
                    listener.onProgress(event);
                }
            }
        });
    }
}
