package com.taltanix.lib.download;

// SKELETON: to be written
public class DownloadRunnable implements Runnable {
    public DownloadRunnable(String path, String name, String url, long contentLength, int threadId, long start, long end, DownloadCallback callback) {
    }

    @Override
    public void run() {
    }

    public void stop() {
    }
}
