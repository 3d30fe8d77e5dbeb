package com.sf.sdk.data;

/**
 * The user account
 */
public class UserAccount {

    /**
     * This is a plain holder with no validation. Unset longs and ints read as 0 and unset strings
     * as null, so 0 cannot be told apart from "not set".
     */
    private long expireTime;
    private String userId;
    private String nickname;
    private String userName;

    private String loginName;
    private String countryCode;
    private int accountType;

    /**
     * This is kept as a boolean, but the setter takes the server's int form.
     */
    private boolean newAccount;
    /**
     * Defaults to 0, like accountType, until setDisplayType is called.
     */
    private int displayType;

    /**
     * Both timestamps are stored exactly as given. Nothing here checks that registerTime is not
     * before loginTime.
     */
    private long loginTime;
    private long registerTime;

    /**
     * Gets the account type
     *
     * @return the account type
     */
    public int getAccountType() {
        return accountType;
    }

    /**
     * Gets the country code
     *
     * @return the country code
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Gets the display type
     *
     * @return the display type
     */
    public int getDisplayType() {
        return displayType;
    }

    /**
     * Gets the expire time
     *
     * @return the expire time
     */
    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Gets the login name
     *
     * @return the login name
     */
    public String getLoginName() {
        return loginName;
    }

    /**
     * Gets the login time
     *
     * @return the login time
     */
    public long getLoginTime() {
        return loginTime;
    }

    /**
     * Gets the user name
     *
     * @return the user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Gets the register time
     *
     * @return the register time
     */
    public long getRegisterTime() {
        return registerTime;
    }

    /**
     * Gets the nickname
     *
     * @return the nickname
     */
    public String getNickname() {
        // Returns the stored token as is, with no check against expireTime.
        return nickname;
    }

    /**
     * Gets the user id
     *
     * @return the user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Is new account
     *
     * @return whether the account is new
     */
    public boolean isNewAccount() {
        return newAccount;
    }

    /**
     * Sets the account type
     *
     * @param accountType the account type
     */
    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    /**
     * Sets the country code
     *
     * @param countryCode the country code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Sets the display type
     *
     * @param displayType the display type
     */
    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /**
     * Sets the expire time
     *
     * @param expireTime the expire time
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Sets the login name
     *
     * @param loginName the login name
     */
    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * Sets the login time
     *
     * @param loginTime the login time
     */
    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * Sets the user name
     *
     * @param userName the user name
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Sets the new account
     *
     * @param newAccount the new account
     */
    public void setNewAccount(int newAccount) {
        // Only exactly 1 means a new account. 0, 2, -1 and any other value give false.
        this.newAccount = newAccount == 1;
    }

    /**
     * Sets the register time
     *
     * @param registerTime the register time
     */
    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    /**
     * Sets the nickname
     *
     * @param nickname the nickname
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Sets the user id
     *
     * @param userId the user id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
