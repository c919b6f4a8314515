/*
 * Declares get requests built from an OsgGetBody or EapGetBody. getOsg and getEap take a
 * receiverId and an optional listener and return a boolean.
 */
package com.jaltatia.omada.device.monitor.manage.message;

import com.jaltatia.omada.device.message.body.BaseGetRespBody;
import com.jaltatia.omada.device.message.body.eap.EapGetBody;
import com.jaltatia.omada.device.message.body.osg.OsgGetBody;
import com.jaltatia.omada.device.message.body.osg.OsgGetRespBody;
import com.jaltatia.omada.device.monitor.manage.message.listener.RespListener;

import javax.annotation.Nullable;

/**
 * Sends get requests to devices.
 */
public interface GetMsgService {

    boolean getOsg(String mac, OsgGetBody body, String receiverId, @Nullable RespListener<? extends BaseGetRespBody> totalRespListener);

    boolean getEap(String mac, EapGetBody body, String receiverId, @Nullable RespListener<? extends BaseGetRespBody> totalRespListener);

    /**
     * Unlike getOsg, this returns the OsgGetRespBody itself and bounds the call with timeoutMs. It
     * takes a topic instead of a receiverId, and no listener.
     */
    OsgGetRespBody requestOsgGet(String gatewayMac, OsgGetBody value, String topic, long timeoutMs);
}
