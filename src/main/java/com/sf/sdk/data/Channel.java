package com.sf.sdk.data;

/** An account channel linked to the current user: its platform type (PlatformIds) and shown name. */
public class Channel {
    private int type;
    private String name;
    private String loginName;
    private int newAccount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setNewAccount(int newAccount) {
        this.newAccount = newAccount;
    }
}
