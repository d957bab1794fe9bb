/*
 * Moves Tencent SDK IUiListener callbacks onto an Android Handler, so the QQ.UserInfoListener is
 * called from handleMessage instead of from the thread that fired the callback. Each callback
 * packs a code (ON_COMPLETE, ON_ERROR or ON_CANCEL) and its payload into a Message, unless
 * cancel() was called first. On completion, handleMessage turns the JSON response into a
 * QQUserInfo and stamps it with the openId held by the QQ singleton. The no-argument Handler binds
 * to the Looper of the thread that builds this object, so that thread must have one.
 */
package com.fentalix.tool.loginforuserinfo.qqapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class HandlerUIListener implements IUiListener{
	/**
	 * 表示用户操作成功
	 */
	private static final int ON_COMPLETE = 0;

	/**
	 * 表示用户操作出现异常
	 */
	private static final int ON_ERROR = 1;

	/**
	 * 表示用户操作取消
	 */
	private static final int ON_CANCEL = 2;

	/** 用户获取数据的类型值 **/
	private String mScope;

	/**
	 * 为true时忽略之后的所有回调
	 */
	private boolean mIsCanceled;
	private Context mContext;
	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	private QQ.UserInfoListener listener;
	/**
	 * Leaves the listener null, and handleMessage calls it without a check, so only the
	 * three-argument constructor gives a usable callback.
	 */
	public HandlerUIListener(Context context) {
		super();

		this.mContext = context;
	}
	
	public HandlerUIListener(Context context,String scope,QQ.UserInfoListener listener) {
		super();
		this.mContext = context;
		this.mScope = scope;
		this.listener = listener;
	}
	

	/**
	 * 取消操作*
	 */
	public void cancel(){
		// The flag is checked only before a message is posted, so a message already queued is
		// still delivered after cancel().
		mIsCanceled = true;
	}
	
	/**
	 * 操作成功的时候回调 *
	 */
	public void onComplete(Object response) {
		if (mIsCanceled) {
			return;
		}
		// mHandler is a field initializer, so it is set before either constructor body runs and is
		// never null here; obtainMessage takes a pooled Message already targeted at it.
		Message msg = mHandler.obtainMessage();
		msg.what = ON_COMPLETE;
		msg.obj = response;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 操作失败的时候回调 *
	 */
	public void onError(UiError e) {
		if (mIsCanceled){
			return;
		}
		Message msg = mHandler.obtainMessage();
		msg.what = ON_ERROR;
		msg.obj = e;
		mHandler.sendMessage(msg);
	}

	/**
	 * 操作取消的时候回调 *
	 */
	public void onCancel() {
		if (mIsCanceled)
			return;
		
		Message msg = mHandler.obtainMessage();
		msg.what = ON_CANCEL;
		mHandler.sendMessage(msg);
	}
	
	/** Handler 分发消息，在主线程中通知监听者 ***/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ON_COMPLETE:
				// Assumes the SDK delivered a JSONObject; any other payload throws
				// ClassCastException on the handler's thread.
				JSONObject	response = (JSONObject) msg.obj;
				
		        QQUserInfo user = new QQUserInfo();
		        user.parseJson(response);
		        // Returns null unless QQ's login listener has set its logged-in flag; mContext is
		        // used only if the singleton does not exist yet.
		        user.setUserId(QQ.getInstance(mContext).getOpenId());
		        listener.success(user);
				Log.d("zzqceshi", "成功");
				break;
			case ON_ERROR:// 错误提示
				UiError e = (UiError) msg.obj;
				listener.error();
				Log.d("zzqceshi", "错误" + ":"+ e.errorCode + "，" + "原因：" + e.errorDetail
						+ "，" + "错误信息：" + e.errorMessage);
				break;
			case ON_CANCEL:
				listener.cancel();
				Log.d("zzqceshi", "取消");
				break;
			default:
				break;
			}
		}
	};
}
