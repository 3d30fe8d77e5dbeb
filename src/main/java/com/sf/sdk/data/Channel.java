/*
 * A mutable bean for one linked account channel, with a platform type, a display name, a login
 * name and a new-account flag, filled through setters and read through getters.
 */
package com.sf.sdk.data;

/** An account channel linked to the current user: its platform type (PlatformIds) and shown name. */
public class Channel {
    private int type;
    private String name;
    private String loginName;
    /**
     * Stored as a plain int flag; the setter accepts any value, and nothing here limits it to 0 or
     * 1.
     */
    private int newAccount;

    /**
     * Gets the type
     *
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Gets the name
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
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
     * Sets login name.
     *
     * @param loginName the login name
     */
    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * Sets new account.
     *
     * @param newAccount the new account
     */
    public void setNewAccount(int newAccount) {
        this.newAccount = newAccount;
    }
}
