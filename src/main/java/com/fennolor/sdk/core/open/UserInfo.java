/*
 * Mutable holder for four strings, with no validation; every field starts as null. SDKBase keeps
 * one instance as the signed-in account, and the game passes its own instance to submitUserInfo.
 */
package com.fennolor.sdk.core.open;

/**
 * The game's role (roleId, lv) and the signed-in account (userId, token).
 */
public class UserInfo {
    private String roleId;
    private String lv;
    private String userId;
    private String token;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
