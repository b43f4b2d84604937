/*
 * The expanded flag is shared by the click listener and addFloatingSubButton, so a button added
 * while the menu is open shows at once. Sub buttons are placed in the menu's parent, not inside
 * the menu itself, and only this menu's click changes their visibility.
 */
package com.taltanix.lib.view.floatmenu.floatingmenubutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltanix.lib.view.floatmenu.floatingmenubutton.subbutton.FloatingSubButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮菜单按钮：子按钮排在它下方，初始隐藏；点它显示或隐藏子按钮
 */
public class FloatingMenuButton extends FrameLayout {
    private final List<FloatingSubButton> subButtons = new ArrayList<>();
    private boolean expanded;

    public FloatingMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                for (FloatingSubButton button : subButtons) {
                    button.setVisibility(expanded ? VISIBLE : GONE);
                }
            }
        });
    }

    /**
     * 子按钮与菜单按钮同样大小，依次放在菜单按钮下方（菜单按钮须已在父布局中）
     */
    public void addFloatingSubButton(FloatingSubButton button) {
        ViewGroup.LayoutParams menuParams = getLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(menuParams.width, menuParams.height);
        // Offsets stack by the menu's height from the parent's top: with height 100 the first gets
        // margin 100, the second 200. The menu needs a fixed pixel height, not a match or wrap
        // constant.
        params.topMargin = (subButtons.size() + 1) * menuParams.height;
        button.setVisibility(expanded ? VISIBLE : GONE);
        subButtons.add(button);
        ((ViewGroup) getParent()).addView(button, params);
    }
}
