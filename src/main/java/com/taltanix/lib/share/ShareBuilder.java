/*
 * Collects an Activity, share content and an optional listener through chained setters, then
 * share() picks a handler from the content's platform code and hands the actual share to it. The
 * handler is cached in a field across calls and replaced only when the code moves to the other
 * handler type. A missing content object or an unsupported code is reported through the listener,
 * if one is set, rather than thrown.
 */
package com.taltanix.lib.share;

import android.app.Activity;

import com.taltanix.lib.bean.ShareBean;

public class ShareBuilder {
    private Activity activity;
    private ShareHandler shareHandler;
    private ShareListener shareListener;
    private ShareBean shareContent;

    public ShareBuilder(Activity activity) {
        this.activity = activity;
    }

    public ShareBuilder setShareContent(ShareBean shareContent) {
        this.shareContent = shareContent;
        return this;
    }

    public ShareBuilder setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
        return this;
    }

    /**
     * setShareContent must be called first; with null content only the listener's shareError is
     * reached.
     */
    public void share() {
        if (shareContent != null) {
            // Reuse the current handler unless it belongs to the other platform
            {
                switch (shareContent.getSharePlat()) {
                    case 1:
                    case 2:
                        // Codes 1 and 2 need a WXShareHandler: after a share with code 3, the
                        // cached QQShareHandler is replaced, while a second code-1 share reuses
                        // the existing handler.
                        if (shareHandler == null || shareHandler instanceof QQShareHandler) {
                            shareHandler = new WXShareHandler();
                        }
                        break;
                    case 3:
                    case 4:
                        if (shareHandler == null || shareHandler instanceof WXShareHandler){
                            shareHandler = new QQShareHandler();
                        }
                        break;
                    default:
                        if (shareListener != null) {
                            shareListener.shareError("sharePlat not supported");
                        }
                        // Returns before the delegate call, since shareHandler may still be null
                        // here.
                        return;
                }
            }

            shareHandler.share(activity, shareContent, shareListener);
        } else if (shareListener != null) {
            shareListener.shareError("shareContent not be null");
        }
    }
}
