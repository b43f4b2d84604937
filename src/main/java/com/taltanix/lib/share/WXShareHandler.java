/*
 * Shares a ShareBean to WeChat as a web-page message in two hops. A new background thread
 * downloads and shrinks the image, then the Activity's UI thread builds the request and sends it
 * through the shared WeChat API from ThirdPartyManager. The only outcome reported from here is a
 * send that fails immediately.
 */
package com.taltanix.lib.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.taltanix.lib.bean.ShareBean;
import com.taltanix.lib.manager.ThirdPartyManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 微信分享（sharePlat 1 好友，2 朋友圈）：网页消息，图片缩成缩略图
 */
public class WXShareHandler extends ShareHandler {
    /**
     * Edge length in pixels for both sides; the image is scaled to this square regardless of its
     * aspect ratio, so 300x200 becomes 150x150.
     */
    private static final int THUMB_SIZE = 150;

    @Override
    public void share(final Activity activity, final ShareBean shareBean, final ShareListener shareListener) {
        // 缩略图要先下载，放在后台线程；发送回到主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                final byte[] thumb = loadThumb(shareBean.getImgUrl());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        send(shareBean, thumb, shareListener);
                    }
                });
            }
        }).start();
    }

    private void send(ShareBean shareBean, byte[] thumb, ShareListener shareListener) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareBean.getWebUrl();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = shareBean.getTitle();
        message.description = shareBean.getDescription();
        message.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time in milliseconds keeps transaction tags distinct between
        // shares.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Only 1 sends to a chat session; any other value posts to the timeline.
        req.scene = shareBean.getSharePlat() == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // 微信未安装或内容不全时请求发不出去，也就不会有结果回来
        if (!ThirdPartyManager.getInstance().getWeiXinApi().sendReq(req) && shareListener != null) {
            shareListener.shareError("分享失败");
        }
    }

    /**
     * @return 图片缩成 150x150 的 JPEG；没有图片或取不到时为 null（微信用默认图标）
     */
    private byte[] loadThumb(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return null;
        }
        // try-with-resources closes the stream on every path, including the early null return.
        try (InputStream in = new URL(imgUrl).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compresses the scaled copy as JPEG at quality 85 of 100.
            Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true).compress(Bitmap.CompressFormat.JPEG, 85, out);
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
