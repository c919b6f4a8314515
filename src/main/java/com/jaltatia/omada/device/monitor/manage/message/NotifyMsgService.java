package com.jaltatia.omada.device.monitor.manage.message;

import com.jaltatia.omada.device.message.CommonCloneable;
import com.jaltatia.omada.device.message.body.NotifyRequestBody;
import com.jaltatia.omada.device.monitor.manage.message.listener.NotifyReqListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;

import javax.annotation.Nullable;

/**
 * Sends a setting and waits for the notify it triggers.
 */
public interface NotifyMsgService {

    <T> NotifyRequestBody notifyToGateway(String gatewayMac, OsgSettingType settingType, T value, String targetMac,
                                          long gatewaySetTimeoutMs, long notifyTimeout, long receiveWaitTimeoutMs);

    <T extends CommonCloneable> boolean addNotifyJob(String mac, EapSettingType type, T value,
                                                     String targetMac, long notifyTimeout,
                                                     @Nullable NotifyReqListener<NotifyRequestBody> totalRespListener);
}
