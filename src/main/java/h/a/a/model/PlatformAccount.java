/*
 * Carries the profile a third-party platform returned at login, with display name, photo URL,
 * email, account id, picture size and token, plus an int platform code, filled in field by field
 * through setters by the code that builds it.
 */
package h.a.a.model;

import com.sf.sdk.data.PictureSize;

/**
 * 第三方平台登录的账号信息模型
 */
public class PlatformAccount {
	/**
	 * 显示名称
	 */
	private String displayName;
	/**
	 * 头像地址
	 */
	private String photoUrl;
	/**
	 * 邮箱
	 */
	private String email;
	/**
	 * 平台账号ID
	 */
	private String accountId;
	/**
	 * 头像尺寸
	 */
	private PictureSize pictureSize;
	/**
	 * 平台令牌
	 */
	private String token;
	/**
	 * 登录平台
	 */
	private int platform;

	/**
	 * Plain holder with no validation. platform is 0 until setPlatform is called.
	 */
	public String getAccountId() {
		return this.accountId;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setPictureSize(PictureSize pictureSize) {
		this.pictureSize = pictureSize;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public int getPlatform() {
		return this.platform;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Returns the token last passed to setToken, or null if it was never set; each setToken
	 * replaces the previous one.
	 */
	public String getToken() {
		return this.token;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * The photo URL is kept as the given string, with no parsing.
	 */
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
