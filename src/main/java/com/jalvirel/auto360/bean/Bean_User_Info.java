/*
 * Holds the logged-in user's ID, name, mobile number and token. The token string sits one level
 * down in AccessToken, so it is read as getAccessToken().getAccessToken(), which throws if the
 * outer token object is null.
 */
package com.jalvirel.auto360.bean;

/**
 * 登录用户信息（登录接口返回，存于 prefs 的 userInfo）
 */
public class Bean_User_Info {
	private String userId;// 用户ID
	private String userName;// 用户名
	private String mobile;// 手机号
	private AccessToken accessToken;// 令牌

	public Bean_User_Info() {
		super();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** 令牌 */
	public static class AccessToken {
		/**
		 * The nested class is static, so it can be created on its own without an outer
		 * Bean_User_Info, as a JSON parser does when filling the field.
		 */
		private String accessToken;

		public AccessToken() {
			super();
		}

		public String getAccessToken() {
			return accessToken;
		}

		public void setAccessToken(String accessToken) {
			this.accessToken = accessToken;
		}
	}
}
