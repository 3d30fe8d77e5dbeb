package com.sf.sdk.data;

/** The game role reported by the game: submit type 1 create, 2 enter, 3 level up, 4 exit. */
public class RoleInfo {
    private int submitType;
    private String userId;
    private int channelId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vip;
    private String extraData;
    private String version;
    private long createTime;
    private long lastLevelUpTime;

    public int getSubmitType() { return submitType; }
    public void setSubmitType(int submitType) { this.submitType = submitType; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setChannelId(int channelId) { this.channelId = channelId; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getVip() { return vip; }
    public String getExtraData() { return extraData; }
    public void setVersion(String version) { this.version = version; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getLastLevelUpTime() { return lastLevelUpTime; }
    public void setLastLevelUpTime(long lastLevelUpTime) { this.lastLevelUpTime = lastLevelUpTime; }
}
