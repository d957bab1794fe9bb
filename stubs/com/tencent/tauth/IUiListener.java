// 替身（stand-in）：QQ互联SDK的回调接口，只含本库调用的成员。
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
