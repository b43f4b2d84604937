/*
 * Android service that downloads an APK from a URL given in the start intent, shows progress in an
 * ongoing notification, and starts installation once the file is saved. onStartCommand reads the
 * URL and the force flag, startDownLoad picks a file name and hands the job to DownloadDispatcher,
 * and the failure and success callbacks post messages to mHandler. On failure the handler polls
 * network state every 3 seconds and restarts the same URL once connected; on success it completes
 * the notification, calls Installer.installApk after one second and tells a bound
 * ProgressListener. With the force flag set no notification is shown, but the listener still gets
 * progress.
 */
package com.taltanix.lib.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.taltanix.lib.Core;
import com.taltanix.lib.core.R;

import java.io.File;

public class DownloadService extends Service {

    public static final String TAG = "download";

    private String url;        //下载的地址

    public static final String DOWN_LOAD_URL = "down_load_url";

    /**
     * Set by startDownLoad from the last path segment of the URL, or the package name plus ".apk"
     * when that segment has no ".apk".
     */
    private String fileName =  null;

    public static final String DOWN_TYPE = "down_type";  // 是否强制下载

    /**
     * When true, createNotification and notifyNotification skip the notification; progress still
     * reaches the listener.
     */
    private boolean isForceDownLoad = false;


    /**
     * Set on NET_ERROR and cleared when the retry poll restarts the download; the poll restarts
     * only while this is true.
     */
    private boolean netWorkError = false;

    /**
     * Once true, the retry poll stops rescheduling itself.
     */
    private boolean hasSuccess = false;

    /**
     * Message codes handled by mHandler.
     */
    private static final int URL_ERROR = 1;

    private static final int NET_ERROR = 2;

    private static final int DOWNLOAD_SUCCESS = 3;

    /**
     * 下载进度通知
     */
    private Notification notification;

    private NotificationManager notificationManager;

    private int length;

    /**
     * 下载的路径
     */
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/downloads/";

    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case URL_ERROR:
                    Toast.makeText(DownloadService.this,"下载地址错误",Toast.LENGTH_SHORT).show();
                    break;
                case NET_ERROR:
                    Toast.makeText(DownloadService.this,"下载失败，请检查网络设置和存储空间权限",Toast.LENGTH_SHORT).show();
                    netWorkError = true;
                    // 每 3 秒检查一次网络，恢复后重新下载
                    Core.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Repeats every 3 seconds until the network is back or a download has
                            // succeeded; e.g. offline for 7 seconds gives checks at 3 and 6 with
                            // no restart, then a restart at 9 if connected.
                            if (isNetworkConnected(Core.getInstance().getApplication()) && netWorkError){
                                startDownLoad(url);
                                netWorkError = false;
                            }else{
                                if (!hasSuccess){
                                    Core.getInstance().getHandler().postDelayed(this,3000);
                                }
                            }
                        }
                    }, 3000);
                    break;
                case DOWNLOAD_SUCCESS:
                    hasSuccess = true;
                    final  String filePath = (String) msg.obj;
                    // Forces the bar to 100% and, because update is true and a path is given,
                    // attaches the install tap action.
                    notifyNotification(100,100 ,true,filePath);
                    Core.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs one second later, after the Toast and listener callback below
                            // have already run.
                            Installer.installApk(DownloadService.this,Uri.fromFile(new File(filePath)));
                        }
                    },1000);
                    Toast.makeText(DownloadService.this,"下载完成",Toast.LENGTH_SHORT).show();
                    if (progressListener != null){
                        progressListener.updateComplete(Uri.fromFile(new File(filePath)));
                    }
                    break;
            }
        }
    };

    private NotifyClickReceiver notifyClickReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        notifyClickReceiver = new NotifyClickReceiver();
        IntentFilter intentFilter =  new IntentFilter();
        // Same action as the intent built in notifyNotification, whose PendingIntent fires when
        // the finished notification is tapped.
        intentFilter.addAction("com.taltanix.notify.install");
        // 只收本应用通知发出的安装广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notifyClickReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13 the receiver only accepts senders holding this package-scoped
            // permission.
            registerReceiver(notifyClickReceiver, intentFilter, getPackageName() + ".permission.NOTIFY_INSTALL", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notifyClickReceiver != null)
            unregisterReceiver(notifyClickReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients get the service through Binder.getService and can then call
        // setProgressListener.
        return new Binder();
    }

    private RemoteViews contentView;

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public class Binder extends android.os.Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * Optional; each use is guarded by a null check.
     */
    private ProgressListener progressListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts nothing and leaves the previous url and flag unchanged.
        if (intent != null){
            url = intent.getStringExtra(DOWN_LOAD_URL);
            isForceDownLoad = intent.getBooleanExtra(DOWN_TYPE,false);
            // A null or empty URL only shows the address-error Toast.
            if (url!= null && !TextUtils.isEmpty(url)){
                startDownLoad(url);
            }else{
                mHandler.sendEmptyMessage(URL_ERROR);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * 检查网络
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable() && networkInfo.isConnected();
            }
        }
        return false;
    }

    
    private void startDownLoad(String url){
        File file =  new File(DOWNLOAD_PATH);
        if (!file.exists()){
            file.mkdirs();
        }
        // Takes the text after the last slash; e.g. "x/y/app.apk" gives "app.apk", while
        // "x/get?id=5" gives "get?id=5", which lacks ".apk" and is replaced by the package name
        // plus ".apk".
        fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        if (fileName == null || TextUtils.isEmpty(fileName) || !fileName.contains(".apk")){
            this.fileName = this.getPackageName()+".apk";
        }
        // notifyNotification uses the notification, contentView and manager built here, unless the
        // force flag is set.
        createNotification();
        DownloadDispatcher.getInstance().startDownload(DOWNLOAD_PATH, fileName, url, new DownloadCallback() {

            // Per-download timestamp used to throttle notification updates.
            private long time = System.currentTimeMillis();

            @Override
            public void onFailure(Exception ex) {
                mHandler.sendEmptyMessage(NET_ERROR);
             }

            @Override
            public void onSuccess(File response) {
                Message message = mHandler.obtainMessage();
                message.obj = response.getAbsolutePath();
                message.what = DOWNLOAD_SUCCESS;
                mHandler.sendMessage(message);
             }

            @Override
            public void onProgress(long progress, long total) {
                // Updates at most about once a second; e.g. progress events every 200 ms lead to
                // roughly one update in five.
                if (System.currentTimeMillis() - time > 1000) {
                    time = System.currentTimeMillis();
                    notifyNotification(progress, total);
                }
            }

            @Override
            public void onPause(long progress, long total) {

            }
        });

    }

    /**
     * 创建一个Notification
     */
    public void createNotification(){
        if (isForceDownLoad){
            return ;
        }
        // Uses the app icon and ticker text; the ongoing flag keeps the notification from being
        // swiped away while downloading.
        notification = new Notification(Core.getInstance().getApplication().getApplicationInfo().icon,
                "正在下载...", System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
        contentView.setProgressBar(R.id.progress,100,0,false);
        contentView.setImageViewResource(R.id.iv_icon, Core.getInstance().getApplication().getApplicationInfo().icon);
        contentView.setTextViewText(R.id.tv_progress,"0%");
        notification.contentView = contentView;
        // Auto-cancel is added to the ongoing flag so the notification is removed when tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The layout id doubles as the notification id, so each later notify with it replaces this
        // one.
        notificationManager.notify(R.layout.notification_item, notification);
    }

    /**
     * 更新状态栏上面的进度条数据
     */
    private void notifyNotification(long progress, long total){
      notifyNotification(progress,total,false,"");
    }

    /**
     * 更新状态栏上面的进度条数据
     * @param update 是否修改提示文字
     */
    private void notifyNotification(long progress, long total,boolean update,String filePath){
        if (progressListener != null){
            // Whole percentage of total; e.g. 2,500,000 of 10,000,000 bytes gives 25.
            progressListener.onProgress((int) (progress*100/total));
        }
        if (isForceDownLoad){
            return ;
        }
        // Only the DOWNLOAD_SUCCESS call passes update true and a path; it adds the completion
        // text and a tap action that broadcasts the file URI to NotifyClickReceiver.
        if (progress == total && update && !TextUtils.isEmpty(filePath)){
            contentView.setTextViewText(R.id.tv_des,"下载完成");
            Intent intent = new Intent();
            intent.setAction("com.taltanix.notify.install");
            intent.putExtra("uri",Uri.fromFile(new File(filePath)));
            // FLAG_UPDATE_CURRENT reuses request code 0 and replaces the extras; recent Android
            // versions require a mutability flag such as FLAG_IMMUTABLE.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notification.contentIntent = pendingIntent;
        }
        contentView.setTextViewText(R.id.tv_progress,progress*100/total+"%");
        contentView.setProgressBar(R.id.progress,(int)total,(int)progress,false);
        notification.contentView = contentView;
        // Same id as in createNotification, so the notification updates in place.
        notificationManager.notify(R.layout.notification_item, notification);
    }

    public class NotifyClickReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the file URI stored by notifyNotification; a missing extra does nothing.
            Uri uri = intent.getParcelableExtra("uri");
            if (uri != null){
                Installer.installApk(context ,uri);
            }
        }
    }

    /**
     * Set by a bound client through setProgressListener; onProgress gets whole percentages and
     * updateComplete gets the saved file's URI.
     */
    public interface ProgressListener{
        void onProgress(int progress);

        void updateComplete(Uri uri);
    }
}
