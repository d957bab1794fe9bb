// 替身（stand-in）：接收微信应答的接口，只含本库调用的成员。
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The SDK's handler also declares onReq; this stub has only onResp.
 */
public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
