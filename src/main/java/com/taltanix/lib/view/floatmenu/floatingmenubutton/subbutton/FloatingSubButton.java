package com.taltanix.lib.view.floatmenu.floatingmenubutton.subbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON: to be written
public class FloatingSubButton extends ImageView {
    public FloatingSubButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
