// Stand-in for the QQ open SDK (open_sdk 2.x) callback interface.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
