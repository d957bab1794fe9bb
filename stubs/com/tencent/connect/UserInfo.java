// 替身（stand-in）：QQ开放接口的用户资料请求，答会话所属用户的资料，没有会话时报错。
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token)
	{
		this.token = token;
	}

	public void getUserInfo(IUiListener listener)
	{
		if (token.getOpenId() == null) {
			listener.onError(new UiError(100030, "no session", "login first"));
			return;
		}
		// Answers at once from token.user, whereas the real SDK requests the profile from QQ's
		// server.
		try {
			JSONObject profile = new JSONObject(token.user.toString());
			profile.remove("openid");
			profile.put("ret", 0);
			listener.onComplete(profile);
		} catch (JSONException e) {
			listener.onError(new UiError(-4, e.getMessage(), null));
		}
	}
}
