/*
 * Dialog that shows one message and one confirm button from the common_toast_layout layout. Every
 * constructor inflates the layout through initView, so the chainable setters can be called right
 * after construction: setContentTv fills the message, and setConfirmTv sets the button label and a
 * click handler that runs the caller's listener and then cancels the dialog.
 */
package com.taltanix.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltanix.lib.core.R;

public class CommonDialog extends Dialog {

    private TextView confirmTv;
    private TextView contentTv;

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        initView(context);
    }

    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.ActionSheetDialogStyle);
        initView(context);
    }

    protected CommonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context){
        setContentView(LayoutInflater.from(context).inflate(R.layout.common_toast_layout, null));
        // Both views come from the inflated layout; the setters depend on initView having run
        // first.
        confirmTv =  findViewById(R.id.tv_confirm);
        contentTv = findViewById(R.id.tv_content);
    }

    public CommonDialog setContentTv(String content) {
        contentTv.setText(content);
        return this;
    }

    public CommonDialog setConfirmTv(String confirm, final View.OnClickListener onClickListener) {
        confirmTv.setText(confirm);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first and the dialog is cancelled after it, so every
                // confirm click closes the dialog.
                onClickListener.onClick(v);
                CommonDialog.this.cancel();
            }
        });
        return this;
    }
}
