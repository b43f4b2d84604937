package com.taltanix.lib.dialog;

import android.app.Activity;
import android.app.Dialog;

// SKELETON: to be written
public class SelectPhotoDialog extends Dialog {
    public SelectPhotoDialog(Activity activity, SelectListener listener) {
        super(activity);
    }

    public interface SelectListener {
        void choosePhoto();

        void takePhoto();
    }
}
