/*
 * Process-wide dispatcher for segmented downloads. startDownload runs on a lazily created cached
 * thread pool. It asks the server for the file length with a HEAD request, then builds a
 * DownloadTask and registers it. runningTasks is shared between that worker and recyclerTask, so
 * every access to it holds the list's own lock. The single OkHttpClient is exposed to the package
 * so segment downloads reuse it.
 */
package com.taltanix.lib.download;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 多线程断点下载的调度：先取文件长度，再交给 DownloadTask 分段下载
 */
public class DownloadDispatcher {
    /** 每个文件分几段同时下载 */
    private static final int THREAD_SIZE = 3;

    private static final DownloadDispatcher INSTANCE = new DownloadDispatcher();

    private final OkHttpClient client = new OkHttpClient();

    /**
     * Guarded by synchronizing on the list itself. After each startDownload, at most one task per
     * URL remains in it.
     */
    private final List<DownloadTask> runningTasks = new ArrayList<>();

    private ExecutorService executorService;

    public static DownloadDispatcher getInstance() {
        return INSTANCE;
    }

    OkHttpClient client() {
        return client;
    }

    public void startDownload(final String path, final String name, final String url, final DownloadCallback callback) {
        executorService().execute(new Runnable() {
            @Override
            public void run() {
                long contentLength;
                try {
                    contentLength = getContentLength(url);
                } catch (IOException e) {
                    // A failed length lookup ends here: the callback gets the exception, and no
                    // task is created or registered.
                    callback.onFailure(e);
                    return;
                }
                // Passes THREAD_SIZE, which is 3, as the number of segments for the task.
                DownloadTask task = new DownloadTask(path, name, url, THREAD_SIZE, contentLength, callback);
                synchronized (runningTasks) {
                    // 同一地址重新开始时，先停掉之前的任务，免得两个任务写同一个文件
                    for (Iterator<DownloadTask> it = runningTasks.iterator(); it.hasNext(); ) {
                        DownloadTask running = it.next();
                        if (running.getUrl().equals(url)) {
                            running.stopDownload();
                            it.remove();
                        }
                    }
                    runningTasks.add(task);
                }
                // init runs outside the lock, so a slow start does not block other startDownload
                // or recyclerTask calls.
                task.init();
            }
        });
    }

    private long getContentLength(String url) throws IOException {
        // HEAD fetches headers only, so the body is not downloaded just to learn its length.
        Request request = new Request.Builder().url(url).head().build();
        // try-with-resources closes the response on every path, including when the IOException is
        // thrown.
        try (Response response = client.newCall(request).execute()) {
            String length = response.header("Content-Length");
            // Any status other than 200, or a missing Content-Length header, becomes an
            // IOException.
            if (response.code() != HttpStatus.SC_OK || length == null) {
                throw new IOException("获取文件长度失败: " + response.code());
            }
            return Long.parseLong(length);
        }
    }

    /**
     * synchronized so that two first calls cannot each create a pool.
     */
    public synchronized ExecutorService executorService() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

    /**
     * Removing a task that startDownload has already dropped leaves the list unchanged.
     */
    public void recyclerTask(DownloadTask task) {
        synchronized (runningTasks) {
            runningTasks.remove(task);
        }
    }
}
