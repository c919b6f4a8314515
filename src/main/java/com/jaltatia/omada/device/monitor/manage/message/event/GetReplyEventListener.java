/*
 * Routes replies to get requests to the response listeners waiting for them. doProcess casts the
 * event content to a decoded message with a BaseGetRespBody. handleGetReply then drops replies
 * that have no body or no sequence id, takes the listeners registered in ListenerListCache under
 * the device id and sequence id, and calls each one with the body.
 */
package com.jaltatia.omada.device.monitor.manage.message.event;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.body.BaseGetRespBody;
import com.jaltatia.omada.device.monitor.base.NetEventHandlerBase;
import com.jaltatia.omada.device.monitor.manage.message.listener.RespListener;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.ListenerListCache;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class GetReplyEventListener extends NetEventHandlerBase {

    private static final Logger logger = LoggerFactory.getLogger(GetReplyEventListener.class);

    @Override
    protected void doProcess(DeviceEvent event) {
        DecodedDeviceMessage msg = (DecodedDeviceMessage) event.getMessage().getMessageContent();
        BaseGetRespBody body = (BaseGetRespBody) msg.getBody();
        handleGetReply(body, event.getDeviceId());
    }

    private void handleGetReply(BaseGetRespBody body, String mac) {
        // Without a body or a sequence id the reply cannot be matched to any listener, so it is
        // logged and dropped.
        if (body == null) {
            logger.warn("Unexpected null get reply body for mac {}, ignore it", mac);
            return;
        }

        if (body.getSequenceId() == null) {
            logger.warn("Missing sequenceId in setting reply body for mac {}, ignore it", mac);
            return;
        }

        // A nonzero errcode is only logged; the reply still reaches the listeners, so each
        // listener must check errcode itself.
        if (body.getErrcode() != 0) {
            logger.warn("Get {} with {} failed, err is {}", mac, body.getSequenceId(), body.getErrcode());
        }
        // Listeners are looked up by the pair of device id and the sequence id echoed in the
        // reply.
        List<RespListener> listeners = ListenerListCache.takeListenersWithLock(mac, body.getSequenceId());
        // A null or empty result means nothing waits for this reply, for example when the
        // listeners were already taken for the same sequence id.
        if (CollectionUtils.isEmpty(listeners)) {
            logger.warn("no get response listener for {} of {}", body.getSequenceId(), mac);
            return;
        }
        for (RespListener listener : listeners) {
            listener.onResponse(body, mac);
        }
    }
}
