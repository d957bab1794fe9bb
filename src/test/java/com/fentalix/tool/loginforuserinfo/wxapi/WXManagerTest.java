/*
 * Robolectric tests of the WeChat login flow, end to end. WXApiServer answers the web API on
 * loopback, with API_URL pointed at it. WXAPIFactory.sent captures the outgoing login request.
 * Launching WXEntryActivity with errCode and code extras plays WeChat's reply. The notify stores
 * result and info in fields, which the tests poll because the HTTP calls run on another thread.
 */
package com.fentalix.tool.loginforuserinfo.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import weixin.WXApiServer;

@RunWith(RobolectricTestRunner.class)
public class WXManagerTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private WXApiServer server;

	private String result;

	private WXUserInfo info;

	private final WXUtil.WXDataGetNotify notify = new WXUtil.WXDataGetNotify() {
		@Override
		public void wxDataLoadOver(String r, WXUserInfo i) {
			result = r;
			info = i;
		}
	};

	@Before
	public void newApp() throws Exception {
		// 每个测试如同新启动的应用
		Field instance = WXManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		server = new WXApiServer();
		// API_URL is static, so each test points it at its own server, which listens on a free
		// port.
		WXUtil.API_URL = server.url();
		// The server forgets CODE1 after its first token exchange, so each added code signs in
		// only once.
		server.addUser("CODE1", new JSONObject().put("openid", "OPENID1").put("nickname", "小红")
				.put("sex", 2).put("headimgurl", "http://wx.example/1.png").put("unionid", "UNION1"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** 发起登录，微信带着code应答 WXEntryActivity，等到结果 */
	private void signIn(String code) throws Exception {
		WXAPIFactory.sent = null;
		WXManager.getInstance(ctx).getUserInfo(ctx, notify);
		assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.sent).scope);
		Intent answer = new Intent(ctx, WXEntryActivity.class).putExtra("errCode", 0).putExtra("code", code);
		// Creating the activity runs handleIntent and then onResp, which finishes it.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
		awaitResult();
	}

	private void awaitResult() throws Exception {
		// Polls up to 500 × 10 ms, about 5 s, idling the main looper so the posted notify can run.
		// On timeout, result stays null and the assertions fail.
		for (int i = 0; i < 500 && result == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void signInFetchesSavesAndThenAnswersFromHistory() throws Exception {
		signIn("CODE1");
		assertEquals(WXConsts.DOWNLOAD_SUCCESS, result);
		assertEquals("OPENID1", info.getOpenid());
		assertEquals("小红", info.getNickname());
		assertEquals(2, info.getSex());
		assertEquals("http://wx.example/1.png", info.getHeadimgurl());
		assertEquals("UNION1", info.getUnionid());

		String first = info.toString();
		// The profile is now saved in history, so the call answers at once without awaitResult and
		// sends no new request.
		result = null;
		WXAPIFactory.sent = null;
		WXManager.getInstance(ctx).getUserInfo(ctx, notify);
		assertEquals(WXConsts.DOWNLOAD_SUCCESS, result);
		assertEquals(first, info.toString());
		assertNull(WXAPIFactory.sent);
	}

	@Test
	public void loginedHistoryKeepsTheProfileUntilCleared() throws Exception {
		WXManager wx = WXManager.getInstance(ctx);
		assertNull(wx.loginedHistory(ctx));
		signIn("CODE1");
		assertEquals(info.toString(), wx.loginedHistory(ctx).toString());
		wx.clearLoginHistory(ctx);
		assertNull(wx.loginedHistory(ctx));
	}

	@Test
	public void unknownCodeAndDownServerSaveNothing() throws Exception {
		signIn("NOSUCHCODE");
		assertEquals(WXConsts.DOWNLOAD_SERVER_ERROR, result);
		assertNull(info);

		// With the server stopped, the connection fails, which gives DOWNLOAD_DOWNLOAD_ERROR.
		// Neither failure saved a profile.
		server.stop();
		result = null;
		WXManager.getInstance(ctx).getUserInfo(ctx, notify);
		awaitResult();
		assertEquals(WXConsts.DOWNLOAD_DOWNLOAD_ERROR, result);
		assertNull(info);
		assertNull(WXManager.getInstance(ctx).loginedHistory(ctx));
	}
}
