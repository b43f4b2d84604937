/*
 * Reports a download's failure, finished file, and progress or pause against a total.
 */
package com.taltanix.lib.download;

import java.io.File;

public interface DownloadCallback {

  void onFailure(Exception ex);

  void onSuccess(File response);

  void onProgress(long progress, long total);

  void onPause(long progress, long total);


}
