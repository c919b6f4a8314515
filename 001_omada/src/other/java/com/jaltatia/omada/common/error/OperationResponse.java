/*
 * Carries a numeric error code, an optional message and an optional result payload as a response
 * body. Jackson can build it through the no-arg constructor and setters, and unknown JSON
 * properties are ignored. Shared static instances cover common outcomes. success() reports whether
 * the stored code is zero.
 */
package com.jaltatia.omada.common.error;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jaltatia.omada.common.obfuscate.KeepClass;

import org.apache.commons.lang.builder.ToStringBuilder;

@JsonIgnoreProperties(ignoreUnknown = true)
@KeepClass
public class OperationResponse {

    public static final OperationResponse SUCCESS = new OperationResponse(ErrorCode.OK);

    public static final OperationResponse GENERAL_ERROR = new OperationResponse(ErrorCode.GENERAL_ERROR);

    /** common errors */
    public static final OperationResponse PARAM_ERROR = new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);

    public static final OperationResponse USER_NOT_LOGIN = new OperationResponse(ErrorCode.USER_NOT_LOGIN);

    public static final OperationResponse DB_ERROR = new OperationResponse(ErrorCode.DB_OPT_FAILED);

    public static final OperationResponse REQUEST_CONTAIN_XSS = new OperationResponse(ErrorCode.REQUEST_CONTAIN_XSS);

    public static final OperationResponse SITE_BUSY = new OperationResponse(ErrorCode.SITE_BUSY);

    public static final OperationResponse SITE_NOT_EXIST = new OperationResponse(ErrorCode.INVALID_SITE_KEY);

    private int errorCode;

    private String msg;

    private Object result;

    public OperationResponse() {
    }

    /**
     * Takes the numeric code from the ErrorCode. The message is filled from the enum only for
     * codes other than OK, so a success response keeps a null msg.
     */
    public OperationResponse(ErrorCode errorCode) {
        this.errorCode = errorCode.getCode();

        if (!errorCode.equals(ErrorCode.OK)) {
            this.msg = errorCode.getMessage();
        }

        this.result = null;
    }

    public OperationResponse(ErrorCode errorCode, Object result) {
        this.errorCode = errorCode.getCode();

        if (!errorCode.equals(ErrorCode.OK)) {
            this.msg = errorCode.getMessage();
        }

        this.result = result;
    }

    /**
     * Stores the given message as is, even when the code is OK, unlike the two constructors above.
     */
    public OperationResponse(ErrorCode errorCode, String msg, Object result) {
        this.errorCode = errorCode.getCode();
        this.msg = msg;
        this.result = result;
    }

    /**
     * Leaves result null and takes a raw code that is not checked against ErrorCode.
     */
    public OperationResponse(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * JsonIgnore stops this from being serialized as a property. It is true only when the stored
     * code is 0, however that code was set.
     */
    @JsonIgnore
    public boolean success(){
        return errorCode == 0;
    }

    @Override
    public String toString() {
        // Lists every field by reflection, so new fields appear in the output without changes
        // here.
        return ToStringBuilder.reflectionToString(this);
    }

}
