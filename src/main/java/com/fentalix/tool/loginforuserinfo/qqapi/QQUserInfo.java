/*
 * Holds a QQ profile and converts it to and from JSON, so parseJson reads both QQ's profile answer
 * and a string that toString saved earlier.
 */
package com.fentalix.tool.loginforuserinfo.qqapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ用户信息
 */
public class QQUserInfo {
	
	private String userId;// 用户ID（openid）
	
	private String nickname;// 昵称
	
	private String gender;// 性别
	
	private String figureurl;// 头像地址（100x100）
	
	/**
	 * 解析QQ返回的用户信息，或保存过的用户信息
	 */
	public void parseJson(JSONObject json)
	{
		// A QQ profile answer has no userId key, so userId stays null until setUserId is called;
		// the other keys give empty strings when missing.
		userId = json.optString("userId", null);
		nickname = json.optString("nickname");
		gender = json.optString("gender");
		figureurl = json.optString("figureurl_qq_2");
	}
	
	/**
	 * 转为JSON字符串，用于保存
	 */
	@Override
	public String toString()
	{
		JSONObject json = new JSONObject();
		try {
			// org.json drops a key that is put with a null value, so an unset userId is left out
			// here and comes back as null after parseJson.
			json.put("userId", userId);
			json.put("nickname", nickname);
			json.put("gender", gender);
			json.put("figureurl_qq_2", figureurl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}

	public String getFigureurl() {
		return figureurl;
	}
}
