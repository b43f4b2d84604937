/*
 * Downloads one byte range of a file with an HTTP Range request and writes it at the matching
 * offset in the target file. After every chunk it saves the running byte count for its segment.
 * stop() clears a volatile flag, and the read loop checks that flag before each read. Exactly one
 * outcome is reported per run: success, failure, or a pause carrying the progress.
 */
package com.taltanix.lib.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件中的一段（HTTP Range），边写边记录这一段的进度
 */
public class DownloadRunnable implements Runnable {
    private final String path;
    private final String name;
    private final String url;
    private final long contentLength;
    private final int threadId;
    private final long start;
    private final long end;
    private final DownloadCallback callback;
    private volatile boolean isRunning = true;

    public DownloadRunnable(String path, String name, String url, long contentLength, int threadId, long start, long end, DownloadCallback callback) {
        this.path = path;
        this.name = name;
        this.url = url;
        this.contentLength = contentLength;
        this.threadId = threadId;
        this.start = start;
        this.end = end;
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = new File(path, name);
        // 这一段之前已下载的字节数，接着往后写
        long progress = DownloadTask.getThreadProgress(url, contentLength, threadId);
        // If start is past end, the segment has nothing left, so no request is made. With the flag
        // still set, the run goes straight to success.
        if (isRunning && start <= end) {
            Request request = new Request.Builder().url(url).header("Range", "bytes=" + start + "-" + end).build();
            try (Response response = DownloadDispatcher.getInstance().client().newCall(request).execute();
                 RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Only 206 Partial Content is accepted; a 200 carrying the whole file would
                // otherwise be written starting at this segment's offset.
                if (response.code() != HttpStatus.SC_PARTIAL_CONTENT) {
                    throw new IOException("下载失败: " + response.code());
                }
                // Seeking to start lets several segments write into the same file in parallel,
                // each through its own RandomAccessFile.
                out.seek(start);
                InputStream in = response.body().byteStream();
                byte[] buffer = new byte[8192];
                for (int len; isRunning && (len = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, len);
                    progress += len;
                    // Stores contentLength and progress joined by a dash. For example, a 3000-byte
                    // file whose progress has reached 1200 is saved as 3000-1200.
                    DownloadTask.saveThreadProgress(url, contentLength, threadId, contentLength + "-" + progress);
                    // Passes the size of this chunk, not a running total.
                    callback.onProgress(len, contentLength);
                }
            } catch (IOException e) {
                // An IOException after stop() counts as part of stopping. It falls through to
                // onPause below instead of calling onFailure.
                if (isRunning) {
                    callback.onFailure(e);
                    return;
                }
            }
        }
        if (isRunning) {
            callback.onSuccess(file);
        } else {
            callback.onPause(progress, contentLength);
        }
    }

    public void stop() {
        isRunning = false;
    }
}
