/*
 * Lets the user take a photo or pick one from the gallery, compresses it and uploads it as the
 * avatar, updating the stored head image on success. showSelectPhotoDialog records the activity
 * and listener; a choice in the dialog starts an activity for result, and the host must pass that
 * result to onActivityResult, which compresses the image with Luban and then uploads it as
 * multipart form data. The activity, camera URI, listener and progress dialog are shared fields,
 * so a new showSelectPhotoDialog call replaces what the pending steps will use.
 */
package com.taltanix.lib.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.taltanix.lib.constant.Constants;
import com.taltanix.lib.dialog.SelectPhotoDialog;
import com.taltanix.lib.dialog.UploadPhotoListener;
import com.taltanix.lib.net.JDDApiService;
import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.factory.ServiceFactory;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;
import com.taltanix.lib.utils.UriUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SelectPhotoManager {
    private static final class SelectPhotoManagerHolder {
        private static final SelectPhotoManager selectPhotoManager = new SelectPhotoManager();
    }
    private SelectPhotoManager() {
    }
    public static SelectPhotoManager getInstance() {
        return SelectPhotoManagerHolder.selectPhotoManager;
    }

    private UploadPhotoListener uploadPhotoListener;
    private SelectPhotoDialog selectPhotoDialog;
    /**
     * Set when the camera is launched and read back in onActivityResult; a second launch
     * overwrites it.
     */
    private Uri uriCamera;
    /**
     * Activity of the latest showSelectPhotoDialog call; compression and the progress dialog use
     * it, not the one passed to select.
     */
    private Activity activity;

    /**
     * TAKE_A_PICTURE and CHOOSE_PICTURE are the request codes seen in onActivityResult, while
     * PHOTO_ALBUM only chooses the gallery branch in select, which then launches with
     * CHOOSE_PICTURE.
     */
    protected final int TAKE_A_PICTURE = 1;
    protected final int PHOTO_ALBUM = 3;
    protected final int CHOOSE_PICTURE = 4;
    /**
     * Created in showLoading and set to null on dismiss, so each upload builds a new dialog on the
     * current activity.
     */
    protected ProgressDialog loadingDialog = null;

    /**
     * 显示选择图片对话框
     */
    public void showSelectPhotoDialog(Activity act, UploadPhotoListener listener) {
        this.uploadPhotoListener = listener;
        // The dialog is built again whenever the activity changes and reused within one activity;
        // later calls there only update the listener and show it again.
        if (selectPhotoDialog == null || activity != act) {
            selectPhotoDialog = new SelectPhotoDialog(act, new SelectPhotoDialog.SelectListener() {
                @Override
                public void choosePhoto() {
                    select(PHOTO_ALBUM, act);
                }

                @Override
                public void takePhoto() {
                    select(TAKE_A_PICTURE, act);
                }
            });
        }
        this.activity =act;
        selectPhotoDialog.show();
    }

    /**
     * Example: a gallery choice calls select(3, act); 3 is not TAKE_A_PICTURE, so ACTION_PICK
     * starts with request code 4, which onActivityResult handles as CHOOSE_PICTURE.
     */
    private void select(int id, Activity activity) {
        if (id == TAKE_A_PICTURE) {
            // 拍照的图片写入相册新建的一项，其 DATA 列给出压缩所需的路径
            uriCamera = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            // With EXTRA_OUTPUT the camera writes into uriCamera instead of returning data, which
            // is why onActivityResult ignores the Intent for TAKE_A_PICTURE.
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uriCamera), TAKE_A_PICTURE);
        } else {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CHOOSE_PICTURE);
        }
    }

    /**
     * 处理相册照片 异步任务 压缩图片
     */
    private void compressImage(Uri uri) {
        if (uri == null) {
            return;
        }
        // UriUtils turns the URI into a file path before Luban compresses it at THIRD_GEAR; launch
        // runs the work asynchronously and reports to the listener below.
        Luban.get(activity)
                .load(new File(UriUtils.getPath(activity, uri)))
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        //压缩成功后调用，返回压缩后的图片文件
                        if (file == null || !file.exists() || file.length() == 0) {
                            // A missing or empty result stops quietly: no upload and no listener
                            // call.
                            return;
                        }

                        uploadAvatar(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //当压缩过程出现问题时调用
                        if (uploadPhotoListener != null) {
                            uploadPhotoListener.uploadFail(e.getMessage());
                        }
                    }
                }).launch();    //启动压缩
    }


    /**
     * 上传头像
     */
    private void uploadAvatar(File file) {
        showLoading(false, "上传头像中...");
        String file_name = file != null ? file.getName() : "";
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Sent in the form field "file" under the file's own name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file_name, requestFile);
        ServiceFactory.getInstance().createService(JDDApiService.class, Constants.BASIC_UIC_URL)
                .upLoadImage(part)
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String imgUrl) {
                        dismissLoading();
                        // The stored head image is updated before the listener hears of success.
                        AccountManager.getInstance().updateHeadImage(imgUrl);
                        if (uploadPhotoListener != null) {
                            uploadPhotoListener.uploadSuccess(imgUrl);
                        }

                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        dismissLoading();
                        if (uploadPhotoListener != null) {
                            uploadPhotoListener.uploadFail(e.getMessage());
                        }

                    }
                });
    }

    /**
     * Cancelable is applied only when the dialog is created; the message is set after show, so a
     * reused dialog still shows the new text.
     */
    public void showLoading(boolean cancelable, String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setCancelable(cancelable);
        }
        loadingDialog.show();
        loadingDialog.setMessage(message);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 相册 拍照 回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks return without any listener call.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TAKE_A_PICTURE: //拍照


                if (uriCamera != null) {
                    compressImage(uriCamera);
                }

                break;
            case CHOOSE_PICTURE: //相册
                // A gallery pick carries the image URI in the returned Intent; without it nothing
                // happens.
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri != null) {
                    compressImage(uri);
                }
                break;

            default:
                break;
        }
    }
}
