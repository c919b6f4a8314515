/*
 * Mutable out-parameter passed into each NotifyHandler.handle call. The handler writes an error
 * code and, on success, an AbstractNotifyResult reply; until set, the two fields hold 0 and null.
 */
package com.jaltatia.omada.device.monitor.device.notify.bo;

import com.jaltatia.omada.device.message.manage.notify.reply.AbstractNotifyResult;

@SuppressWarnings("PMD.BeanMembersShouldSerialize")
public class NotifyResultBO {
    private int errorCode;
    private AbstractNotifyResult result;

    public int getErrorCode() {
        return errorCode;
    }

    public AbstractNotifyResult getResult() {
        return result;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setResult(AbstractNotifyResult result) {
        this.result = result;
    }
}
