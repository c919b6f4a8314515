/*
 * Generic response wrapper pairing an InnerErrCode with an optional result of type T; ok builds
 * the success form and success reports whether the code is OK.
 */
package com.jaltatia.omada.manager.facebook.bo;

import com.jaltatia.omada.manager.facebook.InnerErrCode;

public class FacebookResponseBO<T> {

    private InnerErrCode errCode;

    private T result;

    public FacebookResponseBO() {

    }


    public FacebookResponseBO( InnerErrCode errCode, T result ) {
        this.errCode = errCode;
        this.result = result;
    }

    public FacebookResponseBO( InnerErrCode errCode ) {
        this.errCode = errCode;
    }

    public static <T> FacebookResponseBO<T> ok( T result ) {
        return new FacebookResponseBO<>(InnerErrCode.OK, result);
    }

    /**
     * Compares by identity against OK, so an instance made with the no-arg constructor, whose code
     * is still null, reports failure.
     */
    public boolean success() {
        return this.errCode == InnerErrCode.OK;
    }

    public InnerErrCode getErrCode() {
        return errCode;
    }

    public T getResult() {
        return result;
    }

    public void setErrCode( InnerErrCode errCode ) {
        this.errCode = errCode;
    }

    public void setResult( T result ) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "FacebookResponseBO(errCode=" + this.getErrCode() + ", result=" + this.getResult() + ")";
    }
}
