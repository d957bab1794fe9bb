// 替身（stand-in）：QQ互联SDK的 Tencent，不连QQ。signedIn 是本机登录QQ的用户（openid 与资料），由扮演用户的一方
// （测试、示例）设置；为 null 时表示用户取消登录。
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static JSONObject signedIn;

	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context)
	{
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener)
	{
		// Answers synchronously here, whereas the real login opens QQ's login screen and replies
		// later.
		if (signedIn == null) {
			listener.onCancel();
			return;
		}
		String openId = signedIn.optString("openid");
		token.user = signedIn;
		token.setOpenId(openId);
		JSONObject response = new JSONObject();
		try {
			response.put("openid", openId);
			response.put("access_token", Long.toHexString(System.nanoTime()));
			response.put("expires_in", 7776000);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(response);
	}

	public void logout(Context context)
	{
		token.user = null;
		token.setOpenId(null);
	}

	public boolean isSessionValid()
	{
		// Ignores expiry, unlike the real check.
		return token.getOpenId() != null;
	}

	public QQToken getQQToken()
	{
		return token;
	}
}
