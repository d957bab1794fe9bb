package com.fentalix.tool.loginforuserinfo.wxapi;

/**
 * 微信相关的一些常量
 * 
 */
public class WXConsts {

	/**
	 * 下载成功
	 */
	public static final String DOWNLOAD_SUCCESS = "download_success";

	/**
	 * 下载，服务器出错
	 */
	public static final String DOWNLOAD_SERVER_ERROR = "download_server_error";

	/**
	 * 下载出错
	 */
	public static final String DOWNLOAD_DOWNLOAD_ERROR = "download_download_error";
}
