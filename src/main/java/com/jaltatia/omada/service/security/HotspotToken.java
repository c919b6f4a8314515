/*
 * Username/password token accepted by HotspotRealm.supports; its getRealmName matches
 * HotspotRealm.getName.
 */
package com.jaltatia.omada.service.security;

import org.apache.shiro.authc.UsernamePasswordToken;

public class HotspotToken extends UsernamePasswordToken {

    public HotspotToken(String name, String password) {
        super(name, password);
    }

    public String getRealmName() {
        return "hotspotRealm";
    }
}
