// 替身（stand-in）：微信SDK的工厂，不连微信。sendReq 把请求留在 sent；微信的应答由 intent 的 extras
// errCode（int）与 code（String）带回 WXEntryActivity，handleIntent 把它交给 onResp。
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	public static BaseReq sent;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature)
	{
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sent = req;
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Every intent becomes a SendAuth.Resp here, with errCode -1 when absent. The real
				// SDK returns false for intents that did not come from WeChat.
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra("errCode", -1);
				resp.code = intent.getStringExtra("code");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
