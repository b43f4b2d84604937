/*
 * Checks the server for a newer app version, prompts the user, and then either downloads the
 * package or sends the user to an app store page. checkUpdate and getUpdateInfo both query
 * versionUpdate and pass the URL to checkUpdateWay, which decides between a direct server download
 * and a store redirect. handleUpdate shows the prompt; its confirm button calls downLoadApk, which
 * stores the activity, force flag and URL, then either starts at once or requests storage
 * permission so that checkDownloadApk can resume later from the stored fields. startDownload
 * chooses a store by build flavor or falls back to DownloadService. For forced updates the service
 * is bound, and its progress reaches the ProgressDialog through the handler.
 */
package com.taltanix.lib.manager;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.taltanix.lib.Core;
import com.taltanix.lib.bean.UpdateInfo;
import com.taltanix.lib.constant.BasicUrl;
import com.taltanix.lib.download.DownloadService;
import com.taltanix.lib.download.Installer;
import com.taltanix.lib.net.JDDApiService;
import com.taltanix.lib.net.retrofit.RxUtils;
import com.taltanix.lib.net.retrofit.factory.ServiceFactory;
import com.taltanix.lib.net.retrofit.subscriber.HttpResultSubscriber;
import com.taltanix.lib.utils.ChannelUtils;
import com.taltanix.lib.utils.ToastUtils;

public class UpdateManager {
    /**
     * Public status written only by checkUpdate: it starts at check and becomes either no update
     * or need update once the request finishes.
     */
    public int state = UPDATE_STATE_CHECK_UPDATE;
    private static final int UPDATE_STATE_CHECK_UPDATE = 0;
    private static final int UPDATE_STATE_NO_UPDATE = 1;
    private static final int UPDATE_STATE_NEED_UPDATE = 2;
    private String mUrl;
    private Activity mActivity;
    private boolean mIsForce;
    private ProgressDialog progressDialog;
    /**
     * Starts true and is only ever set to false, by checkUpdateWay, so once an internal package
     * URL is seen, this singleton downloads directly from then on.
     */
    private boolean updateFromMarket = true;
    /**
     * Request code passed to requestPermissions; the permission-result handler has to match it
     * before calling checkDownloadApk.
     */
    public int ACCESS_REQUEST_EXTERNAL_STORAGE = 1002;//请求SD卡权限
    /**
     * Receives what 1 (progress as an Integer out of 100) and what 2 (the finished file Uri) from
     * the service listener, so dialog updates run on this handler's thread rather than the
     * service's.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int progress = (int) msg.obj;
                if (progressDialog != null)
                    progressDialog.setProgress(progress);
            } else if (msg.what == 2) {
                if (progressDialog != null) {
                    Uri uri = (Uri) msg.obj;
                    // On completion the bar is forced to 100, and the install button's "please
                    // wait" click handler is replaced by one that installs the downloaded Uri.
                    progressDialog.setProgress(100);
                    progressDialog.getButton(ProgressDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Installer.installApk(Core.getInstance().getApplication(), uri);
                        }
                    });
                }
            }
        }
    };
    /**
     * Bound only for forced updates; on connection it registers the listener that forwards
     * download events into the handler.
     */
    private ServiceConnection downLoadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Assumes the service's onBind returns a DownloadService.Binder; any other binder
            // would throw ClassCastException here.
            DownloadService service = ((DownloadService.Binder) iBinder).getService();
            service.setProgressListener(new DownloadService.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = progress;
                    handler.sendMessage(message);
                }

                @Override
                public void updateComplete(Uri uri) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = uri;
                    handler.sendMessage(message);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };



    //单例模式
    private UpdateManager() {

    }

    /**
     * Holder idiom: the single instance, with its handler and connection, is created on the first
     * getInstance call.
     */
    private static final class UpdateManagerHolder {
        private static final UpdateManager updateManager = new UpdateManager();
    }

    public static UpdateManager getInstance() {
        return UpdateManagerHolder.updateManager;
    }

    /**
     * 检查版本升级
     */
    public void checkUpdate(final Activity activity) {
        ServiceFactory.getInstance().createService(JDDApiService.class, BasicUrl.BASE_URL.getUrl()).versionUpdate()
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<UpdateInfo>() {
                    @Override
                    public void onSuccess(final UpdateInfo updateInfo) {
                        // A null body or a force value of 9 counts as no update, and nothing
                        // further happens, so checkDownloadApk has no URL to use.
                        if (updateInfo == null || updateInfo.getForce() == 9) {
                            state = UPDATE_STATE_NO_UPDATE;
                            return;
                        }
                        state = UPDATE_STATE_NEED_UPDATE;
                        checkUpdateWay(updateInfo.getUrl());
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // Network or server failures are treated the same as no update.
                        state = UPDATE_STATE_NO_UPDATE;
                    }
                });
    }

    /**
     * 获取更新信息
     */
    public void getUpdateInfo(final UpdateInfoListener updateInfoListener) {
        ServiceFactory.getInstance().createService(JDDApiService.class, BasicUrl.BASE_URL.getUrl()).versionUpdate()
                .compose(RxUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<UpdateInfo>() {
                    @Override
                    public void onSuccess(UpdateInfo updateInfo) {
                        // Unlike checkUpdate, this path leaves state unchanged and does not
                        // inspect the force value; it only records the download way and hands the
                        // info on.
                        if (updateInfo == null) {
                            if (updateInfoListener != null) {
                                updateInfoListener.error("获取更新信息失败");
                            }
                        } else {
                            checkUpdateWay(updateInfo.getUrl());
                            if (updateInfoListener != null) {
                                updateInfoListener.success(updateInfo);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        if (updateInfoListener != null) {
                            updateInfoListener.error(e.getMessage());
                        }
                    }
                });
    }

    /**
     * For example, "app_inner.apk" switches to direct download, while "app.apk" or an empty URL
     * leaves the current choice unchanged.
     */
    private void checkUpdateWay(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("_inner.apk")) {
            updateFromMarket = false;
        }
    }

    /**
     * 升级处理
     */
    public void handleUpdate(final Activity activity, final UpdateInfo updateInfo) {
        if (updateInfo == null || updateInfo.isNotNeedUpdate()) {
            return;
        }
        String description = updateInfo.getDescription();//更新说明
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("发现新版本(v" + updateInfo.getVersion() + ")");
        builder.setMessage(description);
        // A forced update gets no cancel button and cannot be dismissed by back or an outside tap,
        // so confirming is the only way out.
        if (updateInfo.isForceUpdate()) {
            builder.setCancelable(false);
        } else {
            builder.setCancelable(true);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downLoadApk(activity, updateInfo.isForceUpdate(), updateInfo.getUrl());
            }
        });
        builder.create().show();
    }

    /**
     * Only forced updates get a dialog; for the rest the download runs in the background and only
     * a toast is shown.
     */
    public void showProgressDialog(final Activity activity, boolean isForce, String url) {
        if (isForce) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle("下载进度");
            progressDialog.setCancelable(false);
            // Added with a null listener, then overridden after show(), because getButton returns
            // the button only once the dialog is shown, and a direct View listener stops a tap
            // from dismissing the dialog.
            progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "安装", (DialogInterface.OnClickListener) null);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.show();
            progressDialog.getButton(ProgressDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.show(activity, "请等待下载完成~");
                }
            });
        }
        // The download starts whether or not a dialog was shown.
        downLoadFromServer(activity, isForce, url);
    }

    /**
     * 从后台进行下载
     *
     * @param isForce // 是否触发强更
     */
    public void downLoadApk(Activity activity, boolean isForce, String url) {
        mActivity = activity;
        this.mIsForce = isForce;
        this.mUrl = url;
        // Requested together, although only the write permission is checked below.
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS
        };
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // When permission is not yet granted, nothing downloads here; the stored mActivity,
        // mIsForce and mUrl let checkDownloadApk continue after the user answers.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, ACCESS_REQUEST_EXTERNAL_STORAGE);
        } else {
            startDownload();
        }
    }

    /**
     * 已记录下载信息时开始下载
     */
    public void checkDownloadApk() {
        // Skips silently if downLoadApk never ran or the URL is empty.
        if (mActivity != null && !TextUtils.isEmpty(mUrl)) {
            startDownload();
        }
    }

    private void startDownload() {
        // An internal package ignores the flavor and always downloads from the server.
        if (!updateFromMarket) {//内部安装包，直接下载
            showProgressDialog(mActivity, mIsForce, mUrl);
            return;
        }
        // Maps the build flavor to a store page, with several flavors sharing one store; for
        // example, "baidu91" opens the Baidu page, while an unlisted flavor falls back to the
        // server download.
        switch (Core.getInstance().getFlavor()) {
            case "huawei"://华为渠道
                ChannelUtils.toHuaWei(mActivity, mUrl);
                break;
            case "oppo":
                ChannelUtils.toOppo(mActivity, mUrl);
                break;
            case "vivo":
                ChannelUtils.toVivo(mActivity, mUrl);
                break;
            case "xiaomi"://小米商场
                ChannelUtils.toXiaoMi(mActivity, mUrl);
                break;
            case "baidudk":
            case "baidu91"://91助手
            case "baidutb"://同步推
            case "baidu"://百度渠道
                ChannelUtils.toBaiDu(mActivity, mUrl);
                break;
            case "yingyongbao"://腾讯应用宝
            case "yingyongbaozi"://子渠道
                ChannelUtils.toTencent(mActivity, mUrl);
                break;
            case "qihoo"://360手机助手
                ChannelUtils.to360Download(mActivity, mUrl);
                break;
            case "meizu":
            case "fkbyj_meizu":
                ChannelUtils.toMeizu(mActivity, mUrl);
                break;
            case "jinli":
                ChannelUtils.toJinLi(mActivity, mUrl);
                break;
            default:
                showProgressDialog(mActivity, mIsForce, mUrl);
                break;
        }
    }

    public void downLoadFromServer(Activity activity, boolean isForce, String url) {
        //后台下载服务
        Intent intent = new Intent(activity, DownloadService.class);
        intent.putExtra(DownloadService.DOWN_LOAD_URL, url);
        intent.putExtra(DownloadService.DOWN_TYPE, isForce);
        // startService keeps the download running on its own; binding is added only to observe
        // progress.
        activity.startService(intent);
        // Only forced downloads bind for progress; a background download just shows a toast and
        // gets no progress updates.
        if (isForce) {
            activity.bindService(intent, downLoadServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            ToastUtils.show(Core.getInstance().getApplication(), "后台下载中...");
        }
    }

    /**
     * Callback for getUpdateInfo: error receives either a fixed message for an empty body or the
     * exception message.
     */
    public interface UpdateInfoListener {
        void success(UpdateInfo updateInfo);

        void error(String error);
    }
}
