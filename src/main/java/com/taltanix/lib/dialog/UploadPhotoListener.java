/*
 * Callbacks for a photo upload ending in success, failure or cancel.
 */
package com.taltanix.lib.dialog;

/**
 * 头像上传回调
 */
public interface UploadPhotoListener {
    public void uploadSuccess(String url);

    public void uploadFail(String msg);

    public void uploadCancel();
}
