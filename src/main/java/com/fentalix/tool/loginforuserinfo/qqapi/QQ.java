/*
 * Singleton around the Tencent SDK that logs in to QQ, fetches the user profile and caches it as a
 * JSON string in private SharedPreferences. getUserInfo returns the cached profile when there is
 * one; otherwise loginForInfo stores a wrapping listener in mUserInfoListener and starts login
 * with loginUiListener. A non-empty login response sets mIsLogined, then getInfo asks for the
 * profile through a HandlerUIListener. That listener's success reaches the wrapper, which saves
 * the profile and then forwards it. mUserInfoListener must be set before any login callback
 * arrives, because LoginUiListener calls it without a check.
 */
package com.fentalix.tool.loginforuserinfo.qqapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQ {
	
	private Context context;
	
	private boolean mIsLogined = false;
	
	private static QQ mInstance;
	
	
	private static Tencent mTencent;
	
	private QQ(Context context)
	{
		this.context = context;
		String appid = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()  
				    .getApplicationInfo(context.getPackageName(),  
				            PackageManager.GET_META_DATA);  
			// The app id is read as an int from the manifest meta-data and turned into a string;
			// if the package lookup fails, appid stays null and is passed on as is.
			appid = String.valueOf(appInfo.metaData.getInt("qqappid"));  
				
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
		Log.d("zzqceshi", "appId-->"+appid);
		mTencent = Tencent.createInstance(appid, context.getApplicationContext());
			
	}
	
	@SuppressWarnings("static-access")
	public  static QQ getInstance(Context context)
	{
		// The first caller's context is kept for the life of the process; later calls ignore their
		// argument, so getInfo, logOut and loginedHistory always use that first context.
		if(mInstance == null)
		{
			mInstance = new QQ(context);
		}
		
		return mInstance;
	}
	
	/**
	 * 返回openId
	 * @return 未登录时返回null
	 */
	public String getOpenId()
	{
		// mIsLogined is set only by LoginUiListener; logOut and clearLoginHistory leave it
		// unchanged.
		if(mIsLogined) 
		{
			return mTencent.getQQToken().getOpenId();
		}
		return null;
	}
	
	/**
	 * 注销
	 */
	public void logOut()
	{
		mTencent.logout(context);
	}
	
	/**
	 * 获取userinfo，有缓存时直接返回，否则登录获取
	 */
	public void getUserInfo(Context context,UserInfoListener listener)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(QQ_USER_INFO_FILE, Activity.MODE_PRIVATE);
		String qqInfo = sharedPreferences.getString(QQ_USER_INFO, null);
		// On a cache hit, success runs at once on the caller's thread; a JSONException is only
		// printed, so success still gets whatever parseJson filled in.
		if(qqInfo != null)
		{
			QQUserInfo qq = new QQUserInfo();
			try {
				qq.parseJson(new JSONObject(qqInfo));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listener.success(qq);
		}
		else
		{
			loginForInfo(listener, context);
		}
	}
	
	/**
	 * 获取登陆历史记录
	 */
	public QQUserInfo loginedHistory()
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(QQ_USER_INFO_FILE, Activity.MODE_PRIVATE);
		String qqInfo = sharedPreferences.getString(QQ_USER_INFO, null);
		if(qqInfo == null)
		{
			return null;
		}
		else
		{
			QQUserInfo qq = new QQUserInfo();
			try {
				qq.parseJson(new JSONObject(qqInfo));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return qq;
		}
	}
	
	public void clearLoginHistory()
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(QQ_USER_INFO_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Putting null removes the key, so later reads get the default null and getUserInfo goes
		// back to login.
		editor.putString(QQ_USER_INFO, null);
		editor.commit();
	}
	
	private UserInfoListener mUserInfoListener;
	/**
	 * 登陆获取用户信息
	 * @param listener
	 */
	public void loginForInfo(UserInfoListener listener,Context acontext)
	{
		mUserInfoListener = listener;
		// The wrapper saves the profile with the singleton's stored context, not acontext, before
		// forwarding, so the next getUserInfo call hits the cache.
		mUserInfoListener = new UserInfoListener() {
			
			@Override
			public void success(QQUserInfo info) {
				saveUserInfo(context, info);
				listener.success(info);
				
			}
			
			@Override
			public void error() {
				listener.error();
				
			}
			
			@Override
			public void cancel() {
				listener.cancel();
				
			}
		};
		// acontext must be an Activity, or the cast throws before login starts.
		mTencent.login((Activity) acontext,"all", loginUiListener);
	}
	
	
	
	LoginUiListener loginUiListener = new LoginUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.i("ceshi", "登陆结束");
			// super.doComplete is empty; the real work is chaining login success into the profile
			// request.
			super.doComplete(values);
			QQ.this.getInfo();
		}

		@Override
		public void onError(UiError e) {
			Log.i("ceshi", "登陆出错："+e.errorMessage);
			super.onError(e);
		}
	};
	
	public interface UserInfoListener
	{
		public abstract void success(QQUserInfo info);
		
		public abstract void cancel();
		
		public abstract void error();
	}
	
	/**
	 * 登录
	 */
	private void login() {
		// Starts login only when the SDK session is not valid, and needs the stored context to be
		// an Activity.
		if (!mTencent.isSessionValid()) {
			mTencent.login((Activity) context, "all", loginUiListener);
		}
	}
	
	/**
	 * 通过腾讯提供的Openapi获取用户信息
	 */
	private void getInfo() {
		// When not ready, only a log line is written and no listener callback follows.
		if (ready(context)) {
			UserInfo info = new UserInfo(context, mTencent.getQQToken());
			// Passing the wrapper rather than the caller's listener is what makes a fetched
			// profile get saved.
			info.getUserInfo(new HandlerUIListener(context, "get_simple_userinfo", mUserInfoListener));
		}

	}
	
	private class LoginUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// A null response and an empty JSON object both count as failed login and clear
			// mIsLogined.
			if (null == response) {
				Log.d("zzqceshi", "登录失败");
				mIsLogined = false;
				mUserInfoListener.error();
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Log.d("zzqceshi", "登录失败");
				mIsLogined = false;
				mUserInfoListener.error();
				return;
			}
			Log.d("zzqceshi", "登录成功");
			mIsLogined = true;
			doComplete(jsonResponse);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			mUserInfoListener.error();
		}

		@Override
		public void onCancel() {
			mUserInfoListener.cancel();
		}
	}
	
	private static final String QQ_USER_INFO_FILE = "qq_user_info_file";
	private static final String QQ_USER_INFO = "qq_user_info";
	
	/**
	 * Stores info.toString(); the cache round trip relies on that string being JSON that
	 * QQUserInfo.parseJson reads back.
	 */
	public void saveUserInfo(Context context,QQUserInfo info)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(QQ_USER_INFO_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(QQ_USER_INFO , info.toString());
		Log.i("user", "qq_user_info:"+info.toString());
		editor.commit();
	}
	
	/**
	 * Requires both a valid session and a non-null openId, because the profile request needs the
	 * token's openId.
	 */
	private static boolean ready(Context context) {
        if (mTencent == null) {
            return false;
        }
        boolean ready = mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null;
        if (!ready) {
            Log.d("zzqceshi", "login and get openId first, please!");
        }
        return ready;
    }
}
