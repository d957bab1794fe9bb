/*
 * Fetches a WeChat profile through the web API on a new thread. The login code is exchanged for an
 * access token and openid, and those then request /sns/userinfo. The result string, with a
 * WXUserInfo only on success, is posted to notify on the main thread. API_URL is read at each
 * request, so changing it redirects later calls.
 */
package com.fentalix.tool.loginforuserinfo.wxapi;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * 通过微信网页接口获取用户信息
 */
public class WXUtil {
	
	/**
	 * 微信网页接口地址
	 */
	public static String API_URL = "https://api.weixin.qq.com";
	
	/**
	 * 用户信息获取结束的通知，在主线程中回调
	 */
	public interface WXDataGetNotify
	{
		public abstract void wxDataLoadOver(String result, WXUserInfo info);
	}
	
	/**
	 * 用code换取access_token，再获取用户信息（在子线程中请求）
	 */
	public void getWXUserInfo(Context context, final String appId, final String secret, final String code, final WXDataGetNotify notify)
	{
		final Handler handler = new Handler(context.getMainLooper());
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result;
				WXUserInfo info = null;
				try {
					JSONObject json = get("/sns/oauth2/access_token?appid=" + encode(appId) + "&secret=" + encode(secret)
							+ "&code=" + encode(code) + "&grant_type=authorization_code");
					// If the token exchange failed, the second request is skipped, and its errcode
					// answer falls through to the error branch below.
					if (!json.has("errcode")) {
						json = get("/sns/userinfo?access_token=" + encode(json.getString("access_token"))
								+ "&openid=" + encode(json.getString("openid")));
					}
					if (json.has("errcode")) {
						Log.i("wocao", "服务器出错：" + json);
						result = WXConsts.DOWNLOAD_SERVER_ERROR;
					} else {
						info = new WXUserInfo();
						info.parseJson(json);
						result = WXConsts.DOWNLOAD_SUCCESS;
					}
				} catch (IOException | JSONException e) {
					e.printStackTrace();
					result = WXConsts.DOWNLOAD_DOWNLOAD_ERROR;
				}
				// These final copies are needed because the posted Runnable can capture only
				// effectively final locals, and result is assigned in several branches.
				final String r = result;
				final WXUserInfo i = info;
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						notify.wxDataLoadOver(r, i);
					}
				});
			}
		}).start();
	}
	
	private static JSONObject get(String path) throws IOException, JSONException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(API_URL + path).openConnection();
		try {
			// The \\A delimiter makes next() return the whole body as one token. An HTTP error
			// status makes getInputStream throw IOException.
			return new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} finally {
			conn.disconnect();
		}
	}
	
	private static String encode(String value) throws IOException
	{
		return URLEncoder.encode(value, "UTF-8");
	}
}
