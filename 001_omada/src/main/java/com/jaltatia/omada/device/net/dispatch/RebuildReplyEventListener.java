package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.common.util.codec.ByteCodec;
import com.jaltatia.omada.common.util.codec.FrameCipher;
import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.event.listener.DeviceEventListener;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseRebuildRespBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.context.DeviceContextRegistry;
import com.jaltatia.omada.device.net.server.manage.handler.PreConnectHandler;
import com.jaltatia.omada.device.net.timeout.DeviceContext;

import io.netty.channel.ChannelHandlerContext;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RebuildReplyEventListener extends DeviceEventListener {
    private static final Logger logger = LoggerFactory.getLogger(RebuildReplyEventListener.class);

    @Override
    protected void handle(DeviceEventMessage deviceEvent) throws InterruptedException {
        String mac = deviceEvent.getMac();
        DeviceContext context = DeviceContextRegistry.getContext(mac);
        if (context == null) {
            logger.warn("{} context not exist, stop handler MONITOR_REBUILD_REPLY", deviceEvent.getMac());
            return;
        }

        BaseRebuildRespBody body = (BaseRebuildRespBody) deviceEvent.getContent().getPayload();
        // The body is changed in place: the plain reset config is replaced by its encrypted,
        // encoded form. Handling the same body twice would encrypt it twice.
        byte[] resetConfigAes128Str = body.getResetConfig().getBytes();
        // encrypt the reset config with the key of the device context
        resetConfigAes128Str = FrameCipher.encrypt(resetConfigAes128Str, context.getKey());
        body.setResetConfig(ByteCodec.encode(resetConfigAes128Str));
        DeviceMessage dmsg = DeviceMessageBuilder.build(mac, context.getDeviceInfo(), body);

        // The pipeline switches to manage handlers only after the send call returns. If no channel
        // comes back, the switch is skipped.
        ChannelHandlerContext adoptedChannel = DeviceMessageSender.getInstance().sendAndGetContext(mac, dmsg);
        if (null != adoptedChannel) {
            PreConnectHandler.switchToManageHandler(adoptedChannel.pipeline(), context.getKey(), mac);
        }

        // Any error code other than 0, null included, closes the context, even after the switch.
        if (!Objects.equals(0, body.getErrCode())) {
            context.close();
        }
    }
}
