/*
 * Immutable record of a logged-in user's username, password and token. All three are set once in
 * the constructor and read through getters, with no setters.
 */
package com.galravo.base.db.entity;

/**
 * 登录用户，存于数据库 user 表，以用户名为主键
 */
public class User {
    private final String username;//用户名（工号）
    private final String password;//密码，记住密码时保存
    private final String token;//登录令牌

    public User(String username, String password, String token) {
        this.username = username;
        this.password = password;
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }
}
