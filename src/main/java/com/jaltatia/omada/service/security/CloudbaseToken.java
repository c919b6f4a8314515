/*
 * Username/password token whose getRealmName returns the same string that CloudbaseRealm.getName
 * returns.
 */
package com.jaltatia.omada.service.security;

import org.apache.shiro.authc.UsernamePasswordToken;

public class CloudbaseToken extends UsernamePasswordToken {
    public CloudbaseToken(String name, String password) {
        super(name, password);
    }

    public String getRealmName() {
        return "cloudbaseRealm";
    }
}
