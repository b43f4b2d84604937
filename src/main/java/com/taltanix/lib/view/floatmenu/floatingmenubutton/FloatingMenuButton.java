package com.taltanix.lib.view.floatmenu.floatingmenubutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taltanix.lib.view.floatmenu.floatingmenubutton.subbutton.FloatingSubButton;

// SKELETON: to be written
public class FloatingMenuButton extends FrameLayout {
    public FloatingMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFloatingSubButton(FloatingSubButton button) {
    }
}
