/*
 * The boxed Boolean lets valid be null when it is absent, which stays distinct from false.
 * NON_NULL then leaves it out of serialized output, and toString prints it as null.
 */
package com.jaltatia.omada.manager.facebook.bo;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Result of checking a client's Facebook authentication token.
 */
@JsonInclude( JsonInclude.Include.NON_NULL )
public class FacebookAuthBO {

    private Boolean valid;

    public Boolean getValid() {
        return valid;
    }

    public void setValid( Boolean valid ) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        return "FacebookAuthBO(valid=" + this.getValid() + ")";
    }
}
