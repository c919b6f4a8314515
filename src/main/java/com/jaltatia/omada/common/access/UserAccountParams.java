package com.jaltatia.omada.common.access;

/**
 * Holds key names for user accounts: names and credentials, email, role type, error count and
 * freeze time, verification code, user ids, and the multiuser and user keys.
 */
public class UserAccountParams {
    private UserAccountParams() {}

    /**
     * usernameKey and userNameKey differ only in the case of n, and userIdUpperKey and userIdKey
     * differ only in the case of D. Java string equality is case-sensitive, so none of these pairs
     * ever match.
     */
    public static final String usernameKey = "username";
    public static final String userNameKey = "userName";
    public static final String passwordKey = "password";
    public static final String emailKey = "email";
    public static final String roleTypeKey = "roleType";
    public static final String errorCountKey = "errorCount";
    public static final String freezeTimeKey = "freezeTime";
    public static final String verifyCodeKey = "verifyCode";
    public static final String userIdUpperKey = "userID";
    public static final String accountNameKey = "accountName";
    public static final String multiuserKey = "multiuser";
    public static final String userKey = "user";
    public static final String userIdKey = "userId";
}
