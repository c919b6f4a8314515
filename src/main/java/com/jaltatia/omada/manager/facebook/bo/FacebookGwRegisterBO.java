/*
 * Holder for a registration's id and secret, both null until set; null fields are left out when
 * Jackson serializes it.
 */
package com.jaltatia.omada.manager.facebook.bo;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Gateway id and secret given by Facebook when a gateway registers.
 */
@JsonInclude( JsonInclude.Include.NON_NULL )
public class FacebookGwRegisterBO {

    private String id;

    private String secret;

    public String getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public void setSecret( String secret ) {
        this.secret = secret;
    }

    @Override
    public String toString() {
        // Prints only the id, so logging this object never shows the secret.
        return "FacebookGwRegisterBO(id=" + this.getId() + ")";
    }
}
