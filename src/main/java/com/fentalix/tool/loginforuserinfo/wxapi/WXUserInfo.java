/*
 * Holds a WeChat profile and converts it to and from JSON under the same keys, so parseJson reads
 * both the /sns/userinfo answer and a string saved by toString.
 */
package com.fentalix.tool.loginforuserinfo.wxapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信用户信息
 */
public class WXUserInfo {
	
	private String openid;// 用户ID
	
	private String nickname;// 昵称
	
	private int sex;// 性别，1为男，2为女
	
	private String headimgurl;// 头像地址
	
	private String unionid;// 同一开放平台下的统一ID
	
	/**
	 * 解析微信返回的用户信息，或保存过的用户信息
	 */
	public void parseJson(JSONObject json)
	{
		// After parsing, no string field is null: a missing key gives an empty string, and a
		// missing or non-numeric sex gives 0.
		openid = json.optString("openid");
		nickname = json.optString("nickname");
		sex = json.optInt("sex");
		headimgurl = json.optString("headimgurl");
		unionid = json.optString("unionid");
	}
	
	/**
	 * 转为JSON字符串，用于保存
	 */
	@Override
	public String toString()
	{
		JSONObject json = new JSONObject();
		try {
			json.put("openid", openid);
			json.put("nickname", nickname);
			json.put("sex", sex);
			json.put("headimgurl", headimgurl);
			json.put("unionid", unionid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getUnionid() {
		return unionid;
	}
}
