/*
 * Holder for re-authentication output: a map of FacebookAuthBO values, read from and written to
 * the JSON property "tokens", with plain accessors and toString.
 */
package com.jaltatia.omada.manager.facebook.bo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * The result of Facebook Re-authentication.
 */
public class FacebookReAuthResultBO {

    @JsonProperty(value = "tokens")
    private Map<String, FacebookAuthBO> tokens;

    public Map<String, FacebookAuthBO> getTokens() {
        return tokens;
    }

    public void setTokens( Map<String, FacebookAuthBO> tokens ) {
        this.tokens = tokens;
    }

    @Override
    public String toString() {
        return "FacebookReAuthResultBO(tokens=" + this.getTokens() + ")";
    }
}
