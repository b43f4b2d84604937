// SKELETON: to be written
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object o);

    void onError(UiError uiError);

    void onCancel();
}
