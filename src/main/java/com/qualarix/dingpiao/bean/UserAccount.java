/*
 * Pairs a user id with a login id; AccountAdapter shows the login id.
 */
package com.qualarix.dingpiao.bean;

/**
 * 手机号关联的账户
 */
public class UserAccount {

    private String userId;
    private String loginId;

    public String getUserId() {
        return userId;
    }

    public String getLoginId() {
        return loginId;
    }
}
