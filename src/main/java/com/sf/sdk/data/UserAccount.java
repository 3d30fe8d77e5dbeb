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
    private String accessToken;

    private String email;
    private String phone;
    private int gender;

    /**
     * This is kept as a boolean, but the setter takes the server's int form.
     */
    private boolean verified;
    /**
     * Defaults to 0, like gender, until setStatus is called.
     */
    private int status;

    /**
     * Both timestamps are stored exactly as given. Nothing here checks that updateTime is not
     * before createTime.
     */
    private long createTime;
    private long updateTime;

    /**
     * Gets the gender
     *
     * @return the gender
     */
    public int getGender() {
        return gender;
    }

    /**
     * Gets the phone
     *
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Gets the status
     *
     * @return the status
     */
    public int getStatus() {
        return status;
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
     * Gets the email
     *
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Gets the create time
     *
     * @return the create time
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * Gets the access token
     *
     * @return the access token
     */
    public String getAccessToken() {
        // Returns the stored token as is, with no check against expireTime.
        return accessToken;
    }

    /**
     * Gets the update time
     *
     * @return the update time
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Gets the nickname
     *
     * @return the nickname
     */
    public String getNickname() {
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
     * Is verified
     *
     * @return the is verified
     */
    public boolean isVerified() {
        return verified;
    }

    /**
     * Sets the gender
     *
     * @param gender the gender
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Sets the phone
     *
     * @param phone the phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Sets the status
     *
     * @param status the status
     */
    public void setStatus(int status) {
        this.status = status;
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
     * Sets the email
     *
     * @param email the email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Sets the create time
     *
     * @param createTime the create time
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Sets the access token
     *
     * @param accessToken the access token
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Sets the verified
     *
     * @param verified the verified
     */
    public void setVerified(int verified) {
        // Only exactly 1 means verified. 0, 2, -1 and any other value give false.
        this.verified = verified == 1;
    }

    /**
     * Sets the update time
     *
     * @param updateTime the update time
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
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
