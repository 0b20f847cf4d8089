/*
 * Gathers the fixed strings the app builds its requests from: header values, a signing key, a
 * platform app id, web page addresses and the numbered API endpoints. Every address is BASEURL
 * followed by a fixed path, so pointing the auto360.server system property elsewhere moves all of
 * them at once. All fields are static finals computed when the class is first loaded, so the
 * property must be set before any code touches StaticUtil; setting it later has no effect.
 */
package com.jalvirel.auto360.utils;

/**
 * 常量：服务器地址、接口地址和请求头
 */
public class StaticUtil {

	/** 服务器地址，由设置 auto360.server 给出，默认是本机的服务器 */
	public static final String BASEURL = System.getProperty("auto360.server", "http://127.0.0.1:8360");

	/** 请求头 AppId */
	public static final String appId = "auto360";
	/** 请求头 Content-Type */
	public static final String content_type = "application/x-www-form-urlencoded; charset=UTF-8";
	/** AppSecret 签名用的密钥 */
	public static final String appKey = "auto360-app-key";
	/** 微信开放平台 AppID */
	public static final String APPID_WEIXIN = "wx360auto360auto0";

	/** 图片地址 */
	public static final String IMAGEURL = BASEURL + "/images/";
	/** 网站地址 */
	public static final String ID2 = BASEURL;
	/** 活动页面 */
	public static final String EVENTURL = BASEURL + "/event";
	/** 百宝箱文章页面 */
	public static final String treasureUrl = BASEURL + "/treasure?id=";
	/** 物流查询页面 */
	public static final String LOGISTICSURL = BASEURL + "/logistics?trafficNum=";
	/** 违章查询页面 */
	public static final String PECCANCYURL = BASEURL + "/peccancy";

	// 接口地址
	public static final String URL1_1 = BASEURL + "/api/1_1";
	/**
	 * Endpoints are named by group and item: URLn_m maps to the path /api/n_m, and groups run from
	 * 1 to 6.
	 */
	public static final String URL1_2 = BASEURL + "/api/1_2";
	/**
	 * Item numbers are not contiguous: group 1 has no constant for items 3 to 5 or 9, so check the
	 * list before assuming an endpoint exists.
	 */
	public static final String URL1_6 = BASEURL + "/api/1_6";
	public static final String URL1_7 = BASEURL + "/api/1_7";
	public static final String URL1_8 = BASEURL + "/api/1_8";
	public static final String URL1_10 = BASEURL + "/api/1_10";
	public static final String URL1_11 = BASEURL + "/api/1_11";
	/**
	 * Each path is appended with its own leading slash, so a BASEURL ending in a slash gives a
	 * double slash in every endpoint.
	 */
	public static final String URL2_1 = BASEURL + "/api/2_1";
	public static final String URL2_2 = BASEURL + "/api/2_2";
	public static final String URL3_1 = BASEURL + "/api/3_1";
	public static final String URL3_2 = BASEURL + "/api/3_2";
	public static final String URL3_3 = BASEURL + "/api/3_3";
	public static final String URL3_4 = BASEURL + "/api/3_4";
	public static final String URL3_5 = BASEURL + "/api/3_5";
	public static final String URL3_6 = BASEURL + "/api/3_6";
	public static final String URL3_7 = BASEURL + "/api/3_7";
	public static final String URL3_8 = BASEURL + "/api/3_8";
	public static final String URL4_1 = BASEURL + "/api/4_1";
	public static final String URL4_2 = BASEURL + "/api/4_2";
	public static final String URL4_3 = BASEURL + "/api/4_3";
	public static final String URL4_4 = BASEURL + "/api/4_4";
	public static final String URL4_5 = BASEURL + "/api/4_5";
	public static final String URL4_6 = BASEURL + "/api/4_6";
	public static final String URL4_7 = BASEURL + "/api/4_7";
	public static final String URL5_1 = BASEURL + "/api/5_1";
	public static final String URL5_2 = BASEURL + "/api/5_2";
	public static final String URL5_3 = BASEURL + "/api/5_3";
	public static final String URL5_4 = BASEURL + "/api/5_4";
	public static final String URL5_5 = BASEURL + "/api/5_5";
	public static final String URL5_6 = BASEURL + "/api/5_6";
	public static final String URL5_7 = BASEURL + "/api/5_7";
	public static final String URL5_8 = BASEURL + "/api/5_8";
	public static final String URL5_9 = BASEURL + "/api/5_9";
	/**
	 * Group 6 has no constant for item 9; its other items run from 6_1 on to 6_24.
	 */
	public static final String URL6_1 = BASEURL + "/api/6_1";
	public static final String URL6_2 = BASEURL + "/api/6_2";
	public static final String URL6_3 = BASEURL + "/api/6_3";
	public static final String URL6_4 = BASEURL + "/api/6_4";
	public static final String URL6_5 = BASEURL + "/api/6_5";
	public static final String URL6_6 = BASEURL + "/api/6_6";
	public static final String URL6_7 = BASEURL + "/api/6_7";
	public static final String URL6_8 = BASEURL + "/api/6_8";
	public static final String URL6_10 = BASEURL + "/api/6_10";
	public static final String URL6_11 = BASEURL + "/api/6_11";
	public static final String URL6_12 = BASEURL + "/api/6_12";
	public static final String URL6_13 = BASEURL + "/api/6_13";
	public static final String URL6_14 = BASEURL + "/api/6_14";
	public static final String URL6_15 = BASEURL + "/api/6_15";
	public static final String URL6_16 = BASEURL + "/api/6_16";
	public static final String URL6_17 = BASEURL + "/api/6_17";
	public static final String URL6_18 = BASEURL + "/api/6_18";
	public static final String URL6_19 = BASEURL + "/api/6_19";
	public static final String URL6_20 = BASEURL + "/api/6_20";
	public static final String URL6_21 = BASEURL + "/api/6_21";
	public static final String URL6_22 = BASEURL + "/api/6_22";
	public static final String URL6_23 = BASEURL + "/api/6_23";
	public static final String URL6_24 = BASEURL + "/api/6_24";
}
