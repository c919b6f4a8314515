/*
 * Numeric result codes that PfManager writes into a reply's "error_code" field. The codes are
 * grouped by range: 1xxxx for internal failures, 20xxx for bad requests, 21xxx for protocol or
 * version problems and 22xxx for an unrecognised type.
 */
package com.jaltatia.omada.cloud.platform.pf;

public enum ErrorCode {
    ERROR_SUCCESS(0),
    ERROR_INVALID_PACKET_FORMAT(1),

    //Internal error.
    ERROR_GENERIC(10000),
    ERROR_PARSE_JSON(11000),
    ERROR_PARSE_JSON_NULL(11001),

    //Request related error.
    ERROR_METHOD_NOT_FOUND(20000),
    ERROR_PARAMS_NOT_FOUND(20001),
    ERROR_PARAMS_WRONG_TYPE(20002),
    ERROR_PARAMS_WRONG_RANGE(20003),
    ERROR_INVALID_PARAMS(20004),

    //Protocol or version error.
    ERROR_UNIDENTIFIED_PROTOCOL(21000),
    ERROR_UNIDENTIFIED_PROTOCOL_VERSION(21001),

    //PF related error.
    ERROR_UNIDENTIFIED_TYPE(22000);

    private int code;
    private String message;

    ErrorCode(int code){
        this.code = code;
        this.message = null;
    }

    ErrorCode(int code, String message){
        this.code = code;
        this.message = message;
    }

    public int getCode(){
        return this.code;
    }

    /**
     * Every constant is built with the one-argument constructor, so this returns null for all of
     * them.
     */
    public String getMessage(){
        return this.message;
    }
}
