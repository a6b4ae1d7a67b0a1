// Stand-in for the QQ open SDK (open_sdk 2.x) error.
package com.tencent.tauth;

public class UiError {
    public String errorDetail;
}
