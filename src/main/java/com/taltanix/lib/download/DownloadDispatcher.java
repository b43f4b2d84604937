package com.taltanix.lib.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// SKELETON: to be written
public class DownloadDispatcher {
    private static final DownloadDispatcher INSTANCE = new DownloadDispatcher();

    public static DownloadDispatcher getInstance() {
        return INSTANCE;
    }

    public void startDownload(String path, String name, String url, DownloadCallback callback) {
    }

    public ExecutorService executorService() {
        return Executors.newCachedThreadPool();
    }

    public void recyclerTask(DownloadTask task) {
    }
}
