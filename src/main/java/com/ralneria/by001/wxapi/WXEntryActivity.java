/*
 * Activity that WeChat opens when it returns to the app. It hands the incoming intent to the
 * WeChat API object held by the third-party manager, which calls onResp on this activity, and then
 * the activity closes itself. Authorization responses reach the login manager as a code, and share
 * responses reach the share manager as a result constant.
 */
package com.ralneria.by001.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltanix.lib.manager.LoginManager;
import com.taltanix.lib.manager.ShareManager;
import com.taltanix.lib.manager.ThirdPartyManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回到应用的入口：授权结果交给登录，分享结果交给分享
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this intent rather than the
        // one that first created the activity.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        ThirdPartyManager.getInstance().getWeiXinApi().handleIntent(intent, this);
        // Finishes right after dispatching. onCreate sets no layout, and both entry paths end
        // here.
        finish();
    }

    /**
     * Requests sent from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // 取消或拒绝授权时交回空 code
            LoginManager.getInstance().wxLoginCallBack(resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : null);
        } else if (resp instanceof SendMessageToWX.Resp) {
            // Maps the WeChat error code onto three share results: ERR_OK becomes SUCCESS,
            // ERR_USER_CANCEL becomes CANCEL, and any other code becomes ERROR.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ShareManager.getInstance().shareWxResult(ShareManager.SUCCESS);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ShareManager.getInstance().shareWxResult(ShareManager.CANCEL);
                    break;
                default:
                    ShareManager.getInstance().shareWxResult(ShareManager.ERROR);
                    break;
            }
        }
    }
}
