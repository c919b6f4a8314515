/*
 * String keys for account fields: login credentials, email, role, failed-login count, freeze time
 * and verification code.
 */
package com.jaltatia.omada.common.access;

public class AccountKeys {

    public static final String username = "username";
    /**
     * Differs from username only in letter case; map lookups are case-sensitive, so these are two
     * distinct keys.
     */
    public static final String userName = "userName"; // 特殊字段
    public static final String password = "password";
    public static final String email = "email";
    public static final String roleType = "roleType";
    public static final String errorCount = "errorCount";
    public static final String freezeTime = "freezeTime";
    public static final String verifyCode = "verifyCode";
    public static final String userId = "userID";
    public static final String accountName = "accountName";
}
