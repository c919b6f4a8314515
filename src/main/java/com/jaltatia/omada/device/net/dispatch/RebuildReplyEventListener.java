/*
 * Answers a device's rebuild request. The reset config in the reply body is encrypted with the
 * context key and Base64-encoded, and the rebuild response is sent. The channel it went out on is
 * switched to management handling, and an error code other than 0 then closes the context's
 * channels.
 */
package com.jaltatia.omada.device.net.dispatch;

import com.jaltatia.omada.common.util.crypto.Base64Util;
import com.jaltatia.omada.common.util.crypto.Rc4Util;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseRebuildRespBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.server.manage.handler.PreConnectHandler;
import com.jaltatia.omada.device.net.context.DeviceContext;

import io.netty.channel.ChannelHandlerContext;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RebuildReplyEventListener extends AbstractEventHandler {
    private static final Logger logger = LoggerFactory.getLogger(RebuildReplyEventListener.class);

    @Override
    protected void doProcess(DeviceEvent deviceEvent) throws InterruptedException {
        String mac = deviceEvent.getDeviceId();
        DeviceContext context = DeviceContextCache.getContext(mac);
        if (context == null) {
            logger.warn("{} context not exist, stop handler MONITOR_REBUILD_REPLY", deviceEvent.getDeviceId());
            return;
        }

        BaseRebuildRespBody body = (BaseRebuildRespBody) deviceEvent.getMessage().getMessageContent();
        byte[] resetConfigAes128Str = body.getResetConfig().getBytes();
        // encrypt the reset config with the key of the device context
        resetConfigAes128Str = Rc4Util.rc4Crypt(resetConfigAes128Str, context.getKey());
        // The body is changed in place, so its reset config now holds the Base64 text that the
        // builder on the next line reads.
        body.setResetConfig(Base64Util.encodeStandard(resetConfigAes128Str));
        DeviceMessage dmsg = DeviceMessageBuilder.buildRebuildResponse(mac, context.getDeviceType(), body);

        // A null channel from the sender skips the pipeline switch. Otherwise the switch uses the
        // same context key that encrypted the reset config.
        ChannelHandlerContext adoptedChannel = DeviceMessageSender.getInstance().sendAndGetContext(mac, dmsg);
        if (null != adoptedChannel) {
            PreConnectHandler.switchToManageHandler(adoptedChannel.pipeline(), context.getKey(), mac);
        }

        // This check runs after the send and switch, so the device gets the response even when its
        // error code leads to closing its channels. A null error code does not equal 0 and also
        // closes them.
        if (!Objects.equals(0, body.getErrCode())) {
            context.closeChannels();
        }
    }
}
