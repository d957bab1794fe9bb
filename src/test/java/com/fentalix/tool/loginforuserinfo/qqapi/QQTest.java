/*
 * Robolectric tests of the QQ login flow. Tencent.signedIn plays the account signed into QQ, or a
 * user who cancels when it is null. Every listener callback is recorded in order in heard, either
 * as the QQUserInfo or as the word cancel or error. Callbacks arrive through the main looper, so
 * the steps idle it before reading heard.
 */
package com.fentalix.tool.loginforuserinfo.qqapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQTest {

	private Activity activity;

	private final List<Object> heard = new ArrayList<>();

	private final QQ.UserInfoListener listener = new QQ.UserInfoListener() {
		@Override
		public void success(QQUserInfo info) {
			heard.add(info);
		}

		@Override
		public void cancel() {
			heard.add("cancel");
		}

		@Override
		public void error() {
			heard.add("error");
		}
	};

	@Before
	public void newApp() throws Exception {
		// 每个测试如同新启动的应用
		Field instance = QQ.class.getDeclaredField("mInstance");
		// Clearing the static mInstance makes getInstance build a new QQ, so each test starts from
		// a fresh object.
		instance.setAccessible(true);
		instance.set(null, null);
		Tencent.signedIn = new JSONObject().put("openid", "OPENID1").put("nickname", "小明")
				.put("gender", "男").put("figureurl_qq_2", "http://q.example/1.png");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private QQUserInfo signIn() {
		QQ.getInstance(activity).getUserInfo(activity, listener);
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the last entry heard, so it throws ClassCastException if sign-in ended in cancel
		// or error.
		return (QQUserInfo) heard.get(heard.size() - 1);
	}

	@Test
	public void getUserInfoSignsInOnceThenAnswersFromHistory() throws Exception {
		QQUserInfo info = signIn();
		assertEquals("OPENID1", info.getUserId());
		assertEquals("小明", info.getNickname());
		assertEquals("男", info.getGender());
		assertEquals("http://q.example/1.png", info.getFigureurl());

		// A real login would now cancel. Getting a second, equal profile while heard holds only
		// two entries therefore shows the answer came from the saved history.
		Tencent.signedIn = null;
		QQUserInfo again = signIn();
		assertEquals(2, heard.size());
		assertEquals(info.toString(), again.toString());
	}

	@Test
	public void loginedHistoryKeepsTheProfileUntilCleared() {
		QQ qq = QQ.getInstance(activity);
		assertNull(qq.loginedHistory());
		QQUserInfo info = signIn();
		assertEquals(info.toString(), qq.loginedHistory().toString());
		qq.clearLoginHistory();
		assertNull(qq.loginedHistory());
	}

	@Test
	public void openIdFollowsTheSession() {
		QQ qq = QQ.getInstance(activity);
		assertNull(qq.getOpenId());
		signIn();
		assertEquals("OPENID1", qq.getOpenId());
		qq.logOut();
		assertNull(qq.getOpenId());
	}

	@Test
	public void handlerUIListenerHandsOnErrorAndCancelUntilCanceled() throws Exception {
		HandlerUIListener ui = new HandlerUIListener(activity, "get_simple_userinfo", listener);
		ui.onError(new UiError(100030, "no session", "login first"));
		ui.onCancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("error", "cancel"), heard);

		// After cancel() the listener passes nothing on, not even a success, so heard keeps only
		// the two earlier entries.
		ui.cancel();
		ui.onComplete(new JSONObject().put("nickname", "小明"));
		ui.onError(new UiError(-1, null, null));
		ui.onCancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, heard.size());
	}

	@Test
	public void failedLoginReachesTheListener() throws Exception {
		QQ qq = QQ.getInstance(activity);
		// Login cancels at once here, which gives the first cancel. The test then feeds the
		// captured login listener a null response, an empty object without openid and an SDK
		// error, and each is expected to surface as error.
		Tencent.signedIn = null;
		qq.getUserInfo(activity, listener);
		IUiListener login = qq.loginUiListener;
		login.onComplete(null);
		login.onComplete(new JSONObject());
		login.onError(new UiError(-6, "no network", null));
		assertEquals(List.of("cancel", "error", "error", "error"), heard);
	}
}
