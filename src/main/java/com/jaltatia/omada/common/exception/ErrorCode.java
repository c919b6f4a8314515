/*
 * Pairs each error kind with a string code; setCode changes that code for every user of the
 * constant.
 */
package com.jaltatia.omada.common.exception;

public enum ErrorCode {

    SYSTEM_IO_ERROR("4000"),
    PORT_ALREADY_IN_USE("5000");
    
    private String code;
    ErrorCode(String code){
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
