/*
 * Adds nothing to ImageView; its only constructor takes a Context and AttributeSet, as XML
 * inflation supplies.
 */
package com.taltanix.lib.view.floatmenu.floatingmenubutton.subbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 悬浮菜单的子按钮（layout float_item），由 FloatingMenuButton 显示或隐藏
 */
public class FloatingSubButton extends ImageView {
    public FloatingSubButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
