// 替身（stand-in）：微信SDK的应答基类，只含本库调用的成员。
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/**
	 * The SDK's ErrCode also defines negative failure codes; this stub has only ERR_OK.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
	}

	public int errCode;
}
