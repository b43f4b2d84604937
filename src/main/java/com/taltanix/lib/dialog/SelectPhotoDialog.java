/*
 * Bottom-sheet dialog with three buttons that reports the chosen action to a listener. The
 * constructor inflates the layout and makes this dialog the click handler for all three buttons.
 * It then places the window at the bottom at full width.
 */
package com.taltanix.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.taltanix.lib.core.R;

/**
 * 选择头像的底部弹窗：拍照、从相册选择、取消
 */
public class SelectPhotoDialog extends Dialog implements View.OnClickListener {
    /**
     * Must be non-null, because onClick calls it without a check.
     */
    private final SelectListener listener;

    public SelectPhotoDialog(Activity activity, SelectListener listener) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.listener = listener;
        setContentView(R.layout.select_photo_dialog);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_choose_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // The width fills the parent and the height wraps the content, so the sheet spans the
        // bottom edge.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // 每个按钮都先关闭弹窗，取消只关闭
        dismiss();
        if (v.getId() == R.id.btn_take_photo) {
            listener.takePhoto();
        } else if (v.getId() == R.id.btn_choose_photo) {
            listener.choosePhoto();
        }
    }

    public interface SelectListener {
        void choosePhoto();

        void takePhoto();
    }
}
