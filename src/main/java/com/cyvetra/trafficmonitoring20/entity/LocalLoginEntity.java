/*
 * Immutable holder for one locally saved login: the user name, the password and the auto-login
 * flag, all set once by the constructor and only read afterwards.
 */
package com.cyvetra.trafficmonitoring20.entity;

/**
 * 本地保存的登录账号
 */
public class LocalLoginEntity {
    private String userName;
    private String password;//明文密码
    private boolean auto;//是否自动登录

    public LocalLoginEntity(String userName, String password, boolean auto) {
        this.userName = userName;
        this.password = password;
        this.auto = auto;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public boolean isAuto() {
        return auto;
    }
}
