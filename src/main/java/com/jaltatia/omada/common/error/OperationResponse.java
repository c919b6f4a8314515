/*
 * Response body sent back to the front end, carrying an integer error code, an optional message
 * and an optional result. Jackson ignores unknown properties when reading it and leaves out
 * success and fail when writing it. The ErrorCode constructors take the code from the enum and
 * fill in its message unless the code is OK. The int constructors take both values from the
 * caller. Shared constants cover the common outcomes.
 */
package com.jaltatia.omada.common.error;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jaltatia.omada.common.obfuscate.KeepClass;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * @Description: 前端请求的响应类
 * @Notes: 主要包括请求的错误码和消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@KeepClass
public class OperationResponse {
    /**
     * 操作成功响应
     */
    public static final OperationResponse SUCCESS = new OperationResponse(ErrorCode.OK);

    /**
     * 操作失败响应。服务器内部错误，用于未知的、统一的异常
     */
    public static final OperationResponse GENERAL_ERROR = new OperationResponse(ErrorCode.GENERAL_ERROR);

    /**
     * 请求参数错误。
     */
    public static final OperationResponse PARAM_ERROR = new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);

    /**
     * 用户会话未登录。
     */
    public static final OperationResponse USER_NOT_LOGIN = new OperationResponse(ErrorCode.USER_NOT_LOGIN);

    /**
     * 数据库操作失败。
     */
    public static final OperationResponse DB_ERROR = new OperationResponse(ErrorCode.DB_OPT_FAILED);

    public static final OperationResponse REQUEST_CONTAIN_XSS = new OperationResponse(ErrorCode.REQUEST_CONTAIN_XSS);

    public static final OperationResponse SITE_BUSY = new OperationResponse(ErrorCode.SITE_BUSY);

    public static final OperationResponse SITE_NOT_EXIST = new OperationResponse(ErrorCode.INVALID_SITE_KEY);

    public static final OperationResponse INVALID_PERMISSION = new OperationResponse(ErrorCode.INVALID_PERMISSION);

    /**
     * 错误号
     */
    private int errorCode;

    /**
     * 错误信息
     */
    private String msg;

    /**
     * 响应结果
     */
    private Object result;

    public OperationResponse() {

    }

    /**
     * OK leaves msg null, so a success response has no message; any other code copies the message
     * of its ErrorCode.
     */
    public OperationResponse(ErrorCode errorCode) {
        this.errorCode = errorCode.getCode();
        if (!errorCode.equals(ErrorCode.OK)) {
            this.msg = errorCode.getMessage();
        }
        this.result = null;
    }

    /**
     * Same message rule as the single-argument constructor, but with a result attached.
     */
    public OperationResponse(ErrorCode errorCode, Object result) {
        this.errorCode = errorCode.getCode();
        if (!errorCode.equals(ErrorCode.OK)) {
            this.msg = errorCode.getMessage();
        }
        this.result = result;
    }

    /**
     * The caller's msg is used even for OK, and the ErrorCode message is ignored.
     */
    public OperationResponse(ErrorCode errorCode, String msg, Object result) {
        this.errorCode = errorCode.getCode();
        this.msg = msg;
        this.result = result;
    }

    /**
     * The result stays null.
     */
    public OperationResponse(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public OperationResponse(int errorCode, String msg, Object result) {
        this.errorCode = errorCode;
        this.msg = msg;
        this.result = result;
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
     * Only code zero counts as success; fail is its exact negation.
     */
    @JsonIgnore
    public boolean success() {
        return errorCode == 0;
    }

    @JsonIgnore
    public boolean fail() {
        return errorCode != 0;
    }

    @Override
    public String toString() {
        // Reflection lists every field, including result, whatever its type.
        return ToStringBuilder.reflectionToString(this);
    }
}
