/*
 * Receives WeChat's reply to a login request: onCreate hands the launching intent to WXManager's
 * API, which calls back onResp. A successful SendAuth reply stores its code, marks the manager as
 * logged in and starts the profile fetch; the activity finishes in every case.
 */
package com.fentalix.tool.loginforuserinfo.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 接收微信登录的应答，取得code后获取用户信息
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WXManager.getInstance(this).getWxApi().handleIntent(getIntent(), this);
	}
	
	@Override
	public void onResp(BaseResp resp)
	{
		Log.i("wocao", "微信应答：" + resp.errCode);
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp)
		{
			WXManager manager = WXManager.getInstance(this);
			manager.setWX_CODE(((SendAuth.Resp) resp).code);
			manager.setWXLogin(true);
			manager.getNetUserInfo(this, null);
		}
		finish();
	}
}
