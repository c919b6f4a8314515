package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.common.util.crypto.AESUtils;
import com.jaltatia.omada.common.util.crypto.BytesUtil;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.handler.DeviceEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseRebuildRespBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.message.DeviceMessageFactory;
import com.jaltatia.omada.device.net.registry.DeviceContextRegistry;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RebuildReplyHandler extends DeviceEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(RebuildReplyHandler.class);

    @Override
    protected void handleEvent(DeviceEvent event) {
        String mac = event.getMac();
        DeviceContext ctx = DeviceContextRegistry.get(mac);
        if (ctx == null) {
            logger.warn("{} context not exist, stop handler MONITOR_REBUILD_REPLY", event.getMac());
            return;
        }

        BaseRebuildRespBody body = (BaseRebuildRespBody) event.getContent().getValue();

        // 使用设备密钥加密重置配置
        if (body.getResetConfig() != null) {
            // The reset config is encrypted with the device key and encoded before the message is
            // built, so the message carries the encrypted form.
            body.setResetConfig(BytesUtil.encode(AESUtils.encrypt(body.getResetConfig().getBytes(), ctx.getKey())));
        }

        DeviceMessage message = DeviceMessageFactory.createMessage(mac, ctx.getDeviceType(), body);
        // The device key is also handed to the sender.
        DeviceMessageSender.getInstance().sendRebuildReply(mac, message, ctx.getKey());

        // 不成功的话需要边下发边断开连接
        if (!Objects.equals(0, body.getErrCode())) {
            ctx.closeChannels();
        }
    }

}
