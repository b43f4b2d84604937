/*
 * Splits one download into mThreadSize byte ranges run as DownloadRunnable jobs on the
 * dispatcher's executor, and resumes from progress saved in SimpleCacheManager. Keys combine the
 * url and content length, so a changed length starts fresh. init first checks for a stored success
 * path and the file on disk and, if both exist, reports success at once; otherwise it clears that
 * path, computes each range, skips finished ones and starts the rest. Per-range callbacks are
 * merged under the task's lock: the first failure stops all runnables, and the last success
 * reports the file and recycles the task.
 */
package com.taltanix.lib.download;

import android.text.TextUtils;

import com.taltanix.lib.manager.SimpleCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask {

  private int mThreadSize;
  private long mContentLength;
  /**
   * Counts finished ranges, including those already complete at init; reaching mThreadSize means
   * every range is done.
   */
  private volatile int mSuccessNumber;
  private long mTotalProgress;
  private String downLoadPath;
  private String name;
  private String url;

  private List<DownloadRunnable> mDownloadRunnables;

  /**
   * 当前是否有下载任务失败
   */
  boolean hasFailed = false;

  private DownloadCallback mDownloadCallback;

  public DownloadTask(String downLoadPath, String name, String url, int threadSize,
                      long contentLength, DownloadCallback downloadCallback) {
    this.name = name;
    this.url = url;
    this.downLoadPath = downLoadPath;
    mThreadSize = threadSize;
    mContentLength = contentLength;
    mDownloadRunnables = new ArrayList<>();
    mDownloadCallback = downloadCallback;
  }


  public void init() {
    hasFailed = false;
    // An empty stored path or a missing file means the earlier result can't be reused, so the
    // stored path is reset before downloading.
    String savePath = getDownLoadSuccessFilePath(url,mContentLength);
    File file = new File(downLoadPath,name);
    if (TextUtils.isEmpty(savePath) || !file.exists()){
      saveDownLoadSuccessFilePath(url,mContentLength,"");
    }else{
      if (mDownloadCallback != null){
        mDownloadCallback.onSuccess(file);
      }
      return;
    }
    int threadSize = mThreadSize;
    for (int threadId = 0; threadId < threadSize; threadId++) {
      // e.g. length 10 with 3 threads gives chunk 3 and ranges 0-2, 3-5 and 6-9, the last taking
      // the remainder.
      long chunk = mContentLength / threadSize;  //计算每条线程下载的数据长度
      long startIndex = threadId * chunk;
      long endIndex = (threadId + 1) * chunk - 1;
      if (threadId == (threadSize - 1)) {   //最后一条线程下载剩余全部数据
         endIndex = mContentLength - 1;
      }
      long currentProgress = getThreadProgress(url, mContentLength, threadId);
      // With no saved progress or no file on disk, the record is reset to "length-0".
      if (currentProgress == 0 || !file.exists()) {
         saveThreadProgress(url, mContentLength, threadId, mContentLength + "-" + 0);
      } else {
        mTotalProgress += currentProgress;
        //此线程已经下载完毕，不再执行
        if (currentProgress == endIndex - startIndex + 1) {
          mSuccessNumber++;
          continue;
        }
         // Resumes after the bytes already written; e.g. range 3-5 with 2 bytes saved resumes at
         // 5.
         startIndex = startIndex + currentProgress;
      }


      DownloadRunnable downloadRunnable =
          new DownloadRunnable(downLoadPath, name,url, mContentLength, threadId, startIndex,
              endIndex, new DownloadCallback() {
            @Override public void onFailure(Exception ex) {
              synchronized (DownloadTask.this) {
                // Only the first failure reaches the outer callback and stops every runnable;
                // later failures are dropped.
                if (!hasFailed) {
                  mDownloadCallback.onFailure(ex);
                  stopDownload();
                  hasFailed = true;
                }
              }
            }

            @Override public void onSuccess(File response) {
              synchronized (DownloadTask.this) {
              mSuccessNumber++;
              if (mSuccessNumber == mThreadSize) {
                onAllSuccess(response);
              }
              }
            }

            @Override public void onProgress(long progress, long total) {
              synchronized (DownloadTask.this) {
                // The running total starts from the saved progress added in init, and each report
                // is added to it.
                mTotalProgress += progress;
                mDownloadCallback.onProgress(mTotalProgress, total);
              }
            }

            @Override
            public void onPause(long progress, long total) {
              mDownloadCallback.onPause(progress,total);
            }

          });

      mDownloadRunnables.add(downloadRunnable);
    }
    //各线程都已下载完毕
    if (mSuccessNumber == mThreadSize) {
      onAllSuccess(file);
      return;
    }

    for (DownloadRunnable downloadRunnable : mDownloadRunnables) {
      DownloadDispatcher.getInstance().executorService().execute(downloadRunnable);
    }
  }

  /**
   * 所有线程都下载完毕：回调成功，回收任务，记下文件路径
   */
  private void onAllSuccess(File response) {
    mDownloadCallback.onSuccess(response);
    // Removes the task from the dispatcher, then stores the path so the next init can reuse the
    // finished file.
    DownloadDispatcher.getInstance().recyclerTask(this);
    if (response != null && response.exists()){
        saveDownLoadSuccessFilePath(url,mContentLength,response.getPath());
    }
  }

  public static  void  saveDownLoadSuccessFilePath(String url,long contentLength,String path){
    // Key is url + length + "success"; an empty value means no finished file is recorded.
    SimpleCacheManager.getInstance().putString(url+contentLength+"success",path);
  }


  public static  String  getDownLoadSuccessFilePath(String url,long contentLength){
    return SimpleCacheManager.getInstance().getString(url+contentLength+"success","");
  }

  /**
   * 保存单个线程的进度，格式为 "长度-进度"
   */
  public static void saveThreadProgress(String url, long contentLength, int index, String progress) {
    SimpleCacheManager.getInstance().putString(url + contentLength + "-" + index, progress);
  }

  /**
   * 读取单个线程已下载的进度，没有记录时为 0
   */
  public static long getThreadProgress(String url, long contentLength, int index) {
    long currentProgress = 0;
    String progress = SimpleCacheManager.getInstance().getString(url + contentLength + "-" + index, "");
    if (!TextUtils.isEmpty(progress)){
      // Reads the part after "-" in the "length-progress" form; e.g. "1000-250" gives 250.
      currentProgress = Long.valueOf(progress.split("-")[1]);
    }
    return currentProgress;
  }

  public void stopDownload(){
    for (DownloadRunnable downloadRunnable : mDownloadRunnables) {
      downloadRunnable.stop();
    }
  }

  public String getUrl() {
    return url;
  }
}
