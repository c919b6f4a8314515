/*
 * Handles notify requests from devices. It first checks the device id, controller restore state,
 * cached device, subject and notify id. It then either hands the request to listeners waiting on a
 * command id, or converts its content and passes it to the handler mapped to the subject. Unless
 * the device asked for no reply, it publishes a reply event carrying the result's error code and
 * value plus the original notify id and subject. The handler map is injected through its setter
 * and must be set before events arrive.
 */
package com.jaltatia.omada.device.monitor.device.notify;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.obfuscate.KeepField;
import com.jaltatia.omada.common.obfuscate.KeepMethod;
import com.jaltatia.omada.common.omadac.ControllerStatus;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.body.NotifyReplyBody;
import com.jaltatia.omada.device.message.body.NotifyRequestBody;
import com.jaltatia.omada.device.message.manage.notify.req.AbstractNotifyContent;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.device.notify.bo.NotifyResultBO;
import com.jaltatia.omada.device.monitor.device.notify.handler.NotifyHandler;
import com.jaltatia.omada.device.monitor.manage.message.listener.NotifyReqListener;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.NotifyListenerCache;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class NotifyEventListener extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(NotifyEventListener.class);

    /**
     * This value of the request's noReply flag means no reply is sent; any other value, including
     * null, gets a reply.
     */
    private static final int NO_REPLY = 1;

    /**
     * Holds one handler per subject; the entry looked up for SET_NOTIFY is never called.
     */
    @KeepField
    private Map<NotifySubjectEnum, NotifyHandler> handlerMap;

    protected void doProcess(DeviceEvent event) {
        String mac = event.getDeviceId();
        if (StringUtil.isEmpty(mac)) {
            logger.warn("Invalid NET_INFO, deviceId is null");
            return;
        }

        // Discard any incoming info message until restore db is finished
        if (ControllerStatus.getRestoring()) {
            logger.info("Ignore any incoming info message while controller is restoring db");
            return;
        }

        // The casts require the event to carry a decoded message whose body is a notify request.
        DecodedDeviceMessage decodedDeviceMessage = (DecodedDeviceMessage) event.getMessage().getMessageContent();
        // A device missing from the real-time cache is dropped without a reply, since handlers
        // need its site.
        RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
        if (realTimeDevice == null) {
            logger.warn("Cannot find realtime device of mac:{}", mac);
            return;
        }

        NotifyRequestBody requestBody = (NotifyRequestBody) decodedDeviceMessage.getBody();
        Integer subjectInt = requestBody.getSubject();
        if (subjectInt == null) {
            logger.warn("Notify subject should not be null.");
            return;
        }

        // Subject codes outside the three known ones resolve to null and are dropped.
        NotifySubjectEnum subject = NotifySubjectEnum.resolve(subjectInt);
        if (subject == null) {
            logger.warn("Unknown notify subject: {}", requestBody.getSubject());
            return;
        }

        Integer notifyId = requestBody.getNotifyId();
        if (notifyId == null) {
            logger.warn("NotifyId should not be null.");
            return;
        }

        boolean noReplyNeeded = Objects.equals(requestBody.getNoReply(), NO_REPLY);
        logger.debug("Notify notifyId is {}, subject is {}, noReply is {}", notifyId, subject, noReplyNeeded);

        NotifyHandler notifyHandler = this.handlerMap.get(subject);
        // For SET_NOTIFY this result is never filled, so any reply carries the values of a fresh
        // result object.
        NotifyResultBO result = new NotifyResultBO();

        // SET_NOTIFY 只分发给监听者，不交给处理器
        if (Objects.equals(subject, NotifySubjectEnum.SET_NOTIFY)) {
            dispatchToListeners(requestBody, mac);
        } else {
            // The raw content map is converted into the subject's content class before the handler
            // receives it.
            AbstractNotifyContent contentInfo =
                JsonUtils.convertValue(requestBody.getContent(), subject.getContentClass());
            notifyHandler.handle(realTimeDevice.getSite(), mac, contentInfo, result);
        }

        if (!noReplyNeeded) {
            // reply
            NotifyReplyBody replyBody = new NotifyReplyBody();
            replyBody.setErrorCode(result.getErrorCode());
            replyBody.setResult(result.getResult());
            replyBody.setNotifyId(notifyId);
            replyBody.setSubject(subject.getSubject());

            logger.debug("Publish Monitor notify reply event {}", replyBody);
            // The reply is sent as a MONITOR_NOTIFY_REPLY event addressed to the same MAC.
            EventKnocker.knockDevice(EventType.MONITOR_NOTIFY_REPLY, NotifyReplyBody.class, replyBody, mac);
        }
    }

    @KeepMethod
    public void setHandlerMap(Map<NotifySubjectEnum, NotifyHandler> handlerMap) {
        this.handlerMap = handlerMap;
    }

    /**
     * 按cmdId分发给已注册的监听者
     */
    private void dispatchToListeners(NotifyRequestBody notifyRequest, String deviceId) {
        Map<String, Object> content = notifyRequest.getContent();

        if (content == null || content.get("cmdId") == null) {
            logger.warn("NotifyEventListener error: content or cmdId is null.");
            return;
        }

        // cmdId is read through its string form, so any boxed number or numeric string works,
        // while a non-numeric value throws NumberFormatException.
        Long cmdId = Long.valueOf(String.valueOf(content.get("cmdId")));
        // Listeners are fetched under the cache's lock for this device and command id; each one
        // receives the whole request.
        Set<NotifyReqListener> listeners =
            NotifyListenerCache.takeListenersWithLock(deviceId, cmdId);

        if (CollectionUtils.isEmpty(listeners)) {
            logger.debug("no notifyReqListener for {} of {}", cmdId, deviceId);
            return;
        }

        for (NotifyReqListener listener : listeners) {
            listener.onResponse(notifyRequest, deviceId);
        }
    }
}
