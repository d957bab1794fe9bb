// 替身（stand-in）：QQ互联SDK的登录凭证；openId 为 null 表示没有会话。
package com.tencent.connect.auth;

import org.json.JSONObject;

public class QQToken {

	/**
	 * Only the openid is held here; the real token also holds the access token.
	 */
	private String openId;

	/** 会话所属用户的资料（替身自用） */
	public JSONObject user;

	public String getOpenId()
	{
		return openId;
	}

	public void setOpenId(String openId)
	{
		this.openId = openId;
	}
}
