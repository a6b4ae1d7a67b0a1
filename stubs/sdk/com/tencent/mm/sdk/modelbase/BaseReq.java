// Stand-in for the WeChat SDK (libammsdk) request base.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** The command type (ConstantsAPI: 1 = send auth, 2 = send message). */
    public abstract int getType();
}
