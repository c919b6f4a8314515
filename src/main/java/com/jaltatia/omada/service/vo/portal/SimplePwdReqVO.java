/*
 * Adds a simple password field to the base auth request; toString also prints the inherited
 * fields.
 */
package com.jaltatia.omada.service.vo.portal;

import lombok.ToString;

@ToString(callSuper = true)
public class SimplePwdReqVO extends BaseAuthReqVO{
    private String simplePassword;

    public String getSimplePassword() {
        return simplePassword;
    }

    public void setSimplePassword(String simplePassword) {
        this.simplePassword = simplePassword;
    }
}
