/*
 * Simple result holder for a proxy call: a numeric error code, a message and an untyped result. It
 * has a no-arg constructor and setters for building it field by field, and a constructor that sets
 * all three fields at once.
 */
package com.jaltatia.omada.cloud.omada.proxyClient.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import org.apache.commons.lang.builder.ToStringBuilder;

@KeepClassNameAndSetter
public class ProxyResponse {
    private int errorCode;
    private String msg;
    private Object result;

    public ProxyResponse() {
    }

    public ProxyResponse(int errorCode, String msg, Object result) {
        this.errorCode = errorCode;
        this.msg = msg;
        this.result = result;
    }

    @JsonIgnore
    public boolean isSuccess() {
        return this.errorCode == 0;
    }

    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getMsg() {
        return this.msg;
    }

    public Object getResult() {
        return this.result;
    }
}
