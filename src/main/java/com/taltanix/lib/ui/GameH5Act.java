/*
 * Hosts a web game page with a floating menu and a loading layout on top of BaseWebAct. onCreate
 * looks up the two views, then adds back and close sub-buttons to the floating menu. Screen
 * orientation is chosen on every resume from the page URL. Load progress toggles the loading
 * layout.
 */
package com.taltanix.lib.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.taltanix.lib.core.R;
import com.taltanix.lib.pay.AppJsInterfaceCaller;
import com.taltanix.lib.ui.base.BaseWebAct;
import com.taltanix.lib.view.floatmenu.floatingmenubutton.FloatingMenuButton;
import com.taltanix.lib.view.floatmenu.floatingmenubutton.subbutton.FloatingSubButton;

public class GameH5Act extends BaseWebAct {
    private FloatingMenuButton float_menu;
    private LinearLayout ll_loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById only finds views once the content view is set, so these calls follow
        // super.onCreate; initListener uses float_menu, so it must run after initView.
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        // Any URL containing "vertical", such as one ending in "?mode=vertical", gives portrait;
        // every other URL gives landscape. This is set before super.onResume on each resume.
        if (url.indexOf("vertical") != -1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    private void initView() {
        float_menu = findViewById(R.id.float_menu);
        ll_loading = findViewById(R.id.ll_loading);
    }

    private void initListener() {
        // Both sub-buttons are inflated from the same item layout and told apart only by their
        // background icon.
        FloatingSubButton iv_back = (FloatingSubButton) View.inflate(GameH5Act.this, R.layout.float_item, null);
        iv_back.setBackgroundResource(R.mipmap.back_icon);
        FloatingSubButton iv_close = (FloatingSubButton) View.inflate(GameH5Act.this, R.layout.float_item, null);
        iv_close.setBackgroundResource(R.mipmap.close_icon);
        float_menu.addFloatingSubButton(iv_back);
        float_menu.addFloatingSubButton(iv_close);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first steps back through the page history; it closes the activity when
                // there is no history or the WebView is already gone.
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public Object getAppJsCaller() {
        // Returns a new bridge object, bound to this activity, on each call.
        return new AppJsInterfaceCaller(this);
    }

    @Override
    protected ViewGroup initViewLayout() {
        return (ViewGroup) View.inflate(GameH5Act.this, R.layout.web_view_layout, null);
    }

    @Override
    protected void onProgress(int newProgress) {
        if (ll_loading != null) {
            // At 100 the loading layout is hidden; any other value, for example 35, makes it
            // visible again if it was GONE. A layout that is INVISIBLE is left unchanged.
            if (newProgress == 100) {
                ll_loading.setVisibility(View.GONE);
            } else {
                if (ll_loading.getVisibility() == View.GONE) {
                    ll_loading.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
