/*
 * Pairs a configuration push with a later notify message from the device. Each method registers a
 * NotifyReqListener in NotifyListenerCache, under the target MAC and notify timeout, before
 * sending, so a notify that arrives during the send is not missed. The listener is taken back out
 * when the send fails. notifyToGateway sends an OSG setting, blocks for its response and then
 * waits for the notify. addNotifyJob queues an EAP setting asynchronously and leaves the notify to
 * the caller's listener.
 */
package com.jaltatia.omada.device.monitor.manage.message.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.CommonCloneable;
import com.jaltatia.omada.device.message.body.NotifyRequestBody;
import com.jaltatia.omada.device.message.body.osg.OsgConfigRespBody;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.NotifyMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.listener.NotifyReqListener;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.NotifyListenerCache;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class NotifyMsgServiceImpl implements NotifyMsgService {

    private static final Logger logger = LoggerFactory.getLogger(NotifyMsgServiceImpl.class);

    private OsgSetMsgService osgSetMsgService;

    private ApSetMsgService apSetMsgService;

    @Override
    public <T> NotifyRequestBody notifyToGateway(String gatewayMac, OsgSettingType settingType, T value, String targetMac, long gatewaySetTimeoutMs, long notifyTimeout, long receiveWaitTimeoutMs) {
        NotifyReqListener<NotifyRequestBody> notifyReqListener = new NotifyReqListener<>();

        NotifyListenerCache.addListener(targetMac, notifyTimeout, notifyReqListener);

        // Blocks for the set response, using gatewaySetTimeoutMs as the timeout.
        OsgConfigRespBody configRespBody = osgSetMsgService.sendOsgSettingAndWait(settingType, value, targetMac, gatewaySetTimeoutMs);

        // Only errcode 0 counts as success. A null response is treated like a nonzero error code,
        // for example errcode 1: both remove the listener and return null.
        if (configRespBody != null && configRespBody.getErrcode() == 0) {
            return notifyReqListener.awaitNotify(receiveWaitTimeoutMs);
        } else {
            // Removal uses the same targetMac and notifyTimeout key as the registration, so a
            // failed set does not leave the listener in the cache.
            NotifyListenerCache.takeListeners(targetMac, notifyTimeout);
            logger.warn("cmdNotifyToGateway set fail {}", targetMac);
            return null;
        }
    }

    @Override
    public <T extends CommonCloneable> boolean addNotifyJob(String mac, EapSettingType type, T value,
                                                            String targetMac, long notifyTimeout,
                                                            @Nullable NotifyReqListener<NotifyRequestBody> totalRespListener) {
        // The caller's listener is registered as it is. The notify result reaches the caller
        // through this listener and is not returned.
        NotifyReqListener<NotifyRequestBody> notifyReqListener = totalRespListener;

        NotifyListenerCache.addListener(targetMac, notifyTimeout, notifyReqListener);

        // Sent through sendCloneableAsync with a null response listener, which means merge=false
        // and isAsync=true. A false result means the job was not queued.
        boolean pushToJobQueue = apSetMsgService.sendCloneableAsync(type, value, targetMac, null);

        if (!Boolean.TRUE.equals(pushToJobQueue)) {
            NotifyListenerCache.takeListeners(targetMac, notifyTimeout);
            logger.warn("Fail to add commandJob {} to JobQueue for Device {}", type, targetMac);
            return false;
        }
        return true;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }
}
