// 替身（stand-in）：QQ互联SDK的错误信息，只含本库调用的成员。
package com.tencent.tauth;

public class UiError {

	public int errorCode;

	public String errorMessage;

	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail)
	{
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
