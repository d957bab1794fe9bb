// 替身（stand-in）：微信SDK的请求基类。
package com.tencent.mm.sdk.modelbase;

/**
 * Unlike the SDK's BaseReq, this stub declares no abstract getType or checkArgs.
 */
public abstract class BaseReq {
}
