/*
 * Handles a device's reply to a forget request by firing ForgetListenerCache for the event's
 * device id. The fire happens for every reply, whatever error code the decoded message header
 * carries.
 */
package com.jaltatia.omada.device.monitor.manage.message.event;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.monitor.base.NetEventHandlerBase;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.ForgetListenerCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class ForgetReplyEventListener extends NetEventHandlerBase {

    private static final Logger logger= LoggerFactory.getLogger(ForgetReplyEventListener.class);

    @Override
    protected void doProcess(DeviceEvent event) {
        // The event content must be a DecodedDeviceMessage, or the cast throws ClassCastException.
        DecodedDeviceMessage msg= (DecodedDeviceMessage) event.getMessage().getMessageContent();
        boolean isSuccess=msg.getHeader().getError()==0;
        handleResponse(event.getDeviceId());
    }

    /**
     * The mac parameter receives the event's device id, which is the key passed to
     * ForgetListenerCache.fire.
     */
    private void handleResponse(String mac){

        logger.debug("ForgetReplyEventListener handleResponse {}",mac);
        ForgetListenerCache.fire(mac);

    }



}
