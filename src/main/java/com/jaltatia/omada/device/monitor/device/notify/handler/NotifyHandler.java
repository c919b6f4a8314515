/*
 * Per-content-type handler for device notifies. handle receives the site, the device MAC and the
 * typed content, and reports its outcome by writing into the supplied NotifyResultBO.
 */
package com.jaltatia.omada.device.monitor.device.notify.handler;

import com.jaltatia.omada.device.message.manage.notify.req.AbstractNotifyContent;
import com.jaltatia.omada.device.monitor.device.notify.bo.NotifyResultBO;

public interface NotifyHandler<T extends AbstractNotifyContent> {
    /**
     * Handle a device's notify
     */
    void handle(String siteId, String deviceMac, T content, NotifyResultBO notifyResultBO);
}
