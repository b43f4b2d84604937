/*
 * Drives sharing and the avatar upload end to end. shareJson builds a ShareBean whose image is a
 * real PNG written by image, and JsToJava.share or a ShareBuilder hands it to a platform. The test
 * reads what that platform's SDK sent: a WeChat request rebuilt from the started intent, or a QQ
 * intent started for a result. It then answers and waits for cc.Proxy code '25'. In these tests
 * sharePlat 1 gives a WeChat session, 2 the WeChat timeline, 3 a QQ friend share and 4 QZone. The
 * avatar test clicks through SelectPhotoManager's dialog, feeds album results to the game
 * activity, and fetches the uploaded image from the URL the game received.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.ralneria.by001.run.WeChatApp;
import com.taltanix.lib.bean.ShareBean;
import com.taltanix.lib.core.R;
import com.taltanix.lib.manager.SelectPhotoManager;
import com.taltanix.lib.share.ShareBuilder;
import com.taltanix.lib.share.ShareListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Jobs 20 and 21: share through WeChat and QQ, and the avatar from the album to the server. */
public class ShareJobsTest extends GameTestBase {

    private static String shareJson(int plat) {
        ShareBean bean = new ShareBean();
        bean.setSharePlat(plat);
        bean.setTitle("捕鱼大赛");
        bean.setDescription("来和我一起捕鱼");
        bean.setWebUrl("https://example.com/invite?code=A1");
        bean.setImgUrl(Uri.fromFile(image("share.png", 400, 300)).toString());
        return JSON.toJSONString(bean);
    }

    /** A real small PNG in the app's files dir. */
    private static File image(String name, int width, int height) {
        // The same name overwrites the earlier file, so each call writes a fresh image.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The next activity the game started for a result with that action (the QQ app's share, the album). */
    private ShadowActivity.IntentForResult started(String action) {
        // Idling first runs any posted startActivityForResult, so it is recorded before the scan.
        idle();
        // Started intents are consumed in order, and those with another action are discarded for
        // good.
        for (ShadowActivity.IntentForResult s; (s = shadowOf(game).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(s.intent.getAction())) {
                return s;
            }
        }
        throw new AssertionError("nothing started for " + action);
    }

    /** The share the QQ stand-in handed to the QQ app. */
    private ShadowActivity.IntentForResult qqShare() {
        ShadowActivity.IntentForResult started = started(Tencent.ACTION_SHARE);
        // The request code must be QQ's share code for the result to be routed back to the QQ
        // handler.
        assertEquals(Tencent.REQUEST_QQ_SHARE, started.requestCode);
        return started;
    }

    /** The request the WeChat SDK handed to the WeChat app (after the thumbnail was made in the background). */
    private static SendMessageToWX.Req wechatAsked() throws InterruptedException {
        // Up to 200 rounds of 20 ms, about 4 s.
        for (int i = 0; i < 200; i++) {
            idle();
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (sent == null) {
                Thread.sleep(20);
            } else if (sent.getComponent() != null && "com.tencent.mm".equals(sent.getComponent().getPackageName())) {
                // The request is rebuilt from the intent's extras to read what the SDK packed.
                return new SendMessageToWX.Req(sent.getExtras());
            }
        }
        throw new AssertionError("nothing sent to WeChat");
    }

    @Test
    public void shareThroughWeChatAndThroughQQReachesTheGame() throws Exception {
        WeChatApp.install(RuntimeEnvironment.getApplication());
        JsToJava.share(shareJson(1));
        SendMessageToWX.Req req = wechatAsked();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("捕鱼大赛", req.message.title);
        assertEquals("https://example.com/invite?code=A1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A non-empty thumbnail shows the PNG was read and encoded.
        assertTrue(req.message.thumbData.length > 0);
        WeChatApp.answer("share", "0");
        awaitScript("cc.Proxy.onSuccess('25'");

        // Cleared so the next wait cannot match the WeChat share's success.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        JsToJava.share(shareJson(3));
        ShadowActivity.IntentForResult share = qqShare();
        assertEquals("捕鱼大赛", share.intent.getStringExtra(Tencent.SHARE_TITLE));
        assertEquals("https://example.com/invite?code=A1", share.intent.getStringExtra(Tencent.SHARE_TARGET_URL));
        // The default is true, so false proves the extra was set to false.
        assertFalse(share.intent.getBooleanExtra(Tencent.EXTRA_QZONE, true));
        // receiveResult delivers the result to the game activity under the request code the share
        // was started with.
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
        awaitScript("cc.Proxy.onSuccess('25'");
    }

    @Test
    public void emptyContentlessAndCancelledSharesFail() throws Exception {
        // An empty argument fails at once with the share-failure message.
        JsToJava.share("");
        awaitScript("cc.Proxy.onFailed('25','分享失败'");
        JsToJava.share(shareJson(4));
        // A cancelled result with no data is reported as a cancelled share.
        shadowOf(game).receiveResult(qqShare().intent, Activity.RESULT_CANCELED, null);
        awaitScript("cc.Proxy.onFailed('25','取消分享'");
    }

    @Test
    public void shareBuilderKeepsItsHandlerWithinAPlatformAndSwitchesBetween() throws Exception {
        // A one-element array lets the anonymous listener hand the error back.
        final String[] result = new String[1];
        ShareBuilder builder = new ShareBuilder(game).setShareListener(new ShareListener() {
            @Override
            public void shareSuccess() {
            }

            @Override
            public void shareError(String error) {
                result[0] = error;
            }

            @Override
            public void shareCancel() {
            }
        });
        builder.setShareContent(JSON.parseObject(shareJson(3), ShareBean.class)).share();
        // The same builder is reused across platforms; each share must target the platform of the
        // content it holds at that moment.
        assertFalse(qqShare().intent.getBooleanExtra(Tencent.EXTRA_QZONE, true));
        builder.setShareContent(JSON.parseObject(shareJson(4), ShareBean.class)).share();
        // The default here is false, so true proves plat 4 set the QZone flag.
        assertTrue(qqShare().intent.getBooleanExtra(Tencent.EXTRA_QZONE, false));
        WeChatApp.install(RuntimeEnvironment.getApplication());
        builder.setShareContent(JSON.parseObject(shareJson(2), ShareBean.class)).share();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wechatAsked().scene);
        builder.setShareContent(JSON.parseObject(shareJson(3), ShareBean.class)).share();
        // Going back from WeChat to QQ still starts a QQ share.
        qqShare();
        // Null content reaches the listener's shareError with this message.
        builder.setShareContent(null).share();
        assertEquals("shareContent not be null", result[0]);
    }

    @Test
    public void updateAvatarFromTheAlbumIsCompressedAndUploaded() throws Exception {
        // The avatar is uploaded for the logged-in user, so the visitor login comes first.
        JsToJava.visitorLogin();
        awaitScript("cc.Proxy.onSuccess('3'");
        JsToJava.updateAvatar();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only dismisses the dialog.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        JsToJava.updateAvatar();
        idle();
        // The click goes to the dialog found earlier; the later assertEquals shows a second
        // updateAvatar shows that same dialog again.
        dialog.findViewById(R.id.btn_choose_photo).performClick();
        ShadowActivity.IntentForResult pick = started(Intent.ACTION_PICK);
        // The result must come back under code 4 to be treated as the album pick.
        assertEquals(4, pick.requestCode);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // a cancelled or failed pick: nothing happens
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, null);
        idle();
        // No new dialog appeared after the empty results.
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // At 1600×1200 the photo is larger than 1280, so compression must scale it: 1280/1600 =
        // 0.8 gives 1280×960.
        File photo = image("photo.png", 1600, 1200);
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String script = awaitScript("cc.Proxy.onSuccess('12'");
        // headImg is the URL now stored for the user; the success script must carry the same URL.
        String headImg = JSON.parseObject(JsToJava.getUserInfo()).getString("headImg");
        assertTrue(script, script.contains(headImg));
        // the server holds the image as Luban's third gear left it: a JPEG, the longer side 1280
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the size and type are read, not the pixels.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = new URL(headImg).openStream()) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(1280, bounds.outWidth);

        // another activity gets a dialog of its own
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is a singleton, yet it must build a dialog for this other activity.
        SelectPhotoManager.getInstance().showSelectPhotoDialog(other, null);
        // The dialog's context wraps the activity that asked for it, so it is unwrapped before the
        // comparison.
        assertEquals(other, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
