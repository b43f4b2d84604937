/*
 * Stand-in for the QQ open SDK's IUiListener (see Tencent): the answer of a QQ request.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
