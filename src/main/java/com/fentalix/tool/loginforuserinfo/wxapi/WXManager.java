/*
 * Singleton around the WeChat SDK that reads the app id and secret from the manifest, registers
 * the app, and caches the profile JSON in its own private SharedPreferences file. getUserInfo uses
 * the cache, otherwise getNetUserInfo. The network path needs two calls in order. The first call,
 * while not logged in, only sends an auth request. The caller must then set the code with
 * setWX_CODE, call setWXLogin(true) and call getNetUserInfo again; that call hands id, secret and
 * code to WXUtil and saves the profile on DOWNLOAD_SUCCESS before notifying.
 */
package com.fentalix.tool.loginforuserinfo.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXManager {
	
	private static WXManager mInstance ;
	
	private String WX_APP_ID = "";// 微信APP_ID

	private String WX_SECRET = "";// 微信密钥
	
	private String WX_CODE = ""	;// 微信code

	private IWXAPI wxApi;// 微信API

	private boolean isWXLogin = false;// 微信是否登陆

	private WXUtil wx;//微信用户信息类
	
	public static WXManager getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new WXManager(context);
		}
		
		return mInstance;
	}
	
	private WXManager(Context context)
	{
		initWXData(context);
	}
	
	private void initWXData(Context context)
	{
		try {
			ApplicationInfo appInfo = context.getPackageManager()  
				    .getApplicationInfo(context.getPackageName(),  
				            PackageManager.GET_META_DATA);  
			// String.valueOf turns a missing key into the four-character string "null", not a null
			// reference.
			WX_APP_ID = String.valueOf(appInfo.metaData.getString("wxappid"));  
			WX_SECRET = String.valueOf(appInfo.metaData.getString("wxsecret"));  
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
		Log.i("wocao", "获取值："+WX_APP_ID);
		wx = new WXUtil();
		// Runs once per process, because the constructor runs only on the first getInstance call.
		wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);
	}
	


	private static final String USER_INFO_FILE = "user_info_file";
	private static final String USER_INFO = "user_info";
	
	/**
	 * 获取登录历史记录
	 * @param context
	 * @return 返回登陆用户信息，没登陆过，则返回null
	 */
	public WXUserInfo loginedHistory(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_FILE, Activity.MODE_PRIVATE);
		String userInfo = sharedPreferences.getString(USER_INFO, null);
		if(userInfo == null)
		{
			return null;
		}
		else
		{
			WXUserInfo user = new WXUserInfo();
			try {
				user.parseJson(new JSONObject(userInfo));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return user;
		}
	}
	
	/**
	 * 清除登陆历史记录（注销）
	 */
	public void clearLoginHistory(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Putting null removes the key, so loginedHistory then returns null.
		editor.putString(USER_INFO, null);
		editor.commit();
	}
	
	/**
	 * 获取用户信息，只有在不存在历史记录的情况下回网络请求
	 */
	public void getUserInfo(Context context,WXUtil.WXDataGetNotify notify)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_FILE, Activity.MODE_PRIVATE);
		String userInfo = sharedPreferences.getString(USER_INFO, null);
		if(userInfo != null)
		{
			WXUserInfo user = new WXUserInfo();
			try {
				user.parseJson(new JSONObject(userInfo));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A cache hit reports DOWNLOAD_SUCCESS at once, with no network request.
			notify.wxDataLoadOver(WXConsts.DOWNLOAD_SUCCESS, user);
		}
		else
		{
			getNetUserInfo(context,notify);
		}
	}


	/**
	 * 微信登录
	 */
	public void login() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo";
		// sendReq only hands the request to WeChat; its result does not come back through this
		// class, and the caller must pass in the code.
		wxApi.sendReq(req);
	}
	
	private WXUtil.WXDataGetNotify mNotify;
	/**
	 * 获取网络数据，未登录时先发起微信登录
	 * @param notify
	 */
	public void getNetUserInfo(Context context,WXUtil.WXDataGetNotify notify) {
		// A null notify keeps the previous mNotify, so the second call after login can pass null
		// and still reach the first caller.
		if(notify != null)
		{
			mNotify = notify;
		}
		if (!isWXLogin)
		{
			Log.i("wocao", "login");
			login();
		}
		// Example: first call with isWXLogin false sends login and skips this block; after
		// setWX_CODE("c") and setWXLogin(true), the next call requests the profile with code "c".
		if (mNotify != null && isWXLogin) {
			Log.i("wocao", "getinfo");
			// 获取成功时先保存用户信息再通知
			WXUtil.WXDataGetNotify myNotify = new WXUtil.WXDataGetNotify() {
				@Override
				public void wxDataLoadOver(String result,WXUserInfo info) {
					if(WXConsts.DOWNLOAD_SUCCESS.equals(result))
					{
						saveUserInfo(context, info);
					}
					// mNotify is read when the result arrives, so a later call with another notify
					// receives earlier pending results, failures included.
					mNotify.wxDataLoadOver(result,info);
				}
			};
			wx.getWXUserInfo(context,WX_APP_ID, WX_SECRET, WX_CODE, myNotify);
		}
	}
	
	public void saveUserInfo(Context context,WXUserInfo info)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Same JSON round trip as the QQ cache; clearLoginHistory does not reset isWXLogin.
		editor.putString(USER_INFO , info.toString());
		Log.i("user", "qq_user_info:"+info.toString());
		editor.commit();
	}
	
	String getWX_APP_ID() {
		return WX_APP_ID;
	}

	String getWX_SECRET() {
		return WX_SECRET;
	}

	String getWX_CODE() {
		return WX_CODE;
	}

	/**
	 * The setters are public because the login result comes from outside this class; the getters
	 * are package-private.
	 */
	public void setWX_CODE(String wX_CODE) {
		WX_CODE = wX_CODE;
	}

	boolean isWXLogin() {
		return isWXLogin;
	}

	public void setWXLogin(boolean iswXLogin) {
		isWXLogin = iswXLogin;
	}

	public IWXAPI getWxApi()
	{
		return wxApi;
	}
}
