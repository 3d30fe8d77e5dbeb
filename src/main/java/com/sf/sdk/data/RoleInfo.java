/*
 * Mutable record of one game role report. The caller fills it through setters, with submitType
 * naming the event, and reads the identity and progress fields back through getters. Level and ids
 * are strings, so no numeric range is enforced. Both times default to 0 until set.
 */
package com.sf.sdk.data;

/** The game role reported by the game: submit type 1 create, 2 enter, 3 level up, 4 exit. */
public class RoleInfo {
    /**
     * Stored as given; values outside 1 to 4 are not rejected here.
     */
    private int submitType;
    private String userId;
    private int channelId;
    private String roleId;
    private String roleName;
    /**
     * A string, so comparing levels needs parsing by the caller: as text, "10" sorts before "9".
     */
    private String roleLevel;
    /**
     * serverId and serverName are set independently; nothing checks that they match.
     */
    private String serverId;
    private String serverName;
    private String vip;
    private String extraData;
    private String version;
    /**
     * createTime and lastLevelUpTime stay 0 until set; nothing here ties them to submitType or
     * updates them on its own.
     */
    private long createTime;
    private long lastLevelUpTime;

    /**
     * Gets the submit type
     *
     * @return the submit type
     */
    public int getSubmitType() {
        return submitType;
    }

    /**
     * Sets submit type.
     *
     * @param submitType the submit type
     */
    public void setSubmitType(int submitType) {
        this.submitType = submitType;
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
     * Sets user id.
     *
     * @param userId the user id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Sets channel id.
     *
     * @param channelId the channel id
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Gets the role id
     *
     * @return the role id
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * Sets role id.
     *
     * @param roleId the role id
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * Gets the role name
     *
     * @return the role name
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * Sets role name.
     *
     * @param roleName the role name
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Gets the role level
     *
     * @return the role level
     */
    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * Sets role level.
     *
     * @param roleLevel the role level
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * Gets the server id
     *
     * @return the server id
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * Sets server id.
     *
     * @param serverId the server id
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Gets the server name
     *
     * @return the server name
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * Sets server name.
     *
     * @param serverName the server name
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Gets the vip
     *
     * @return the vip
     */
    public String getVip() {
        return vip;
    }

    /**
     * Gets the extra data
     *
     * @return the extra data
     */
    public String getExtraData() {
        return extraData;
    }

    /**
     * Sets version.
     *
     * @param version the version
     */
    public void setVersion(String version) {
        this.version = version;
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
     * Sets create time.
     *
     * @param createTime the create time
     */
    public void setCreateTime(long createTime) {
        // Stored unchanged with no unit conversion, and 0 reads the same as unset.
        this.createTime = createTime;
    }

    /**
     * Gets the last level up time
     *
     * @return the last level up time
     */
    public long getLastLevelUpTime() {
        return lastLevelUpTime;
    }

    /**
     * Sets last level up time.
     *
     * @param lastLevelUpTime the last level up time
     */
    public void setLastLevelUpTime(long lastLevelUpTime) {
        // Overwrites the previous value; earlier level-up times are not kept.
        this.lastLevelUpTime = lastLevelUpTime;
    }
}
