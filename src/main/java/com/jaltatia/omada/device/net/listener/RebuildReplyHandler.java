/*
 * Answers a device's rebuild request. If resetConfig is present it is encrypted with the device's
 * AES key before the reply is built, and the reply is then sent. When a channel comes back from
 * the send, its pipeline is switched to the manage handlers using the same key. When errCode is
 * not 0, the device's channels are closed.
 */
package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.common.util.crypto.Base64Util;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.BaseRebuildRespBody;
import com.jaltatia.omada.device.net.DeviceMessageSender;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.server.manage.handler.PreConnectHandler;
import com.jaltatia.omada.device.net.session.DeviceContextCache;

import io.netty.channel.ChannelHandlerContext;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RebuildReplyHandler extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(RebuildReplyHandler.class);

    @Override
    protected void doProcess(DeviceEvent event) {
        String mac = event.getDeviceId();
        // The context supplies both the device type and the key; without it nothing is sent.
        DeviceContext ctx = DeviceContextCache.getContext(mac);
        if (ctx == null) {
            logger.warn("{} context not exist, stop handler MONITOR_REBUILD_REPLY", event.getDeviceId());
            return;
        }

        // The body is changed in place, so anything else holding it also sees the encrypted
        // resetConfig.
        BaseRebuildRespBody body = (BaseRebuildRespBody) event.getMessage().getMessageContent();

        // 使用设备密钥加密重置配置
        if (body.getResetConfig() != null) {
            // The reset config is encrypted with the device key and encoded before the message is
            // built, so the message carries the encrypted form.
            body.setResetConfig(Base64Util.encodeStandard(AesUtil.encrypt(body.getResetConfig().getBytes(), ctx.getKey())));
        }

        // The body is built into the message only after encryption, so the message carries the
        // encrypted form.
        DeviceMessage message = DeviceMessageBuilder.buildRebuildResponse(mac, ctx.getDeviceType(), body);
        // The device key is then used to switch the channel to the manage pipeline.
        ChannelHandlerContext manageCtx = DeviceMessageSender.getInstance().sendAndGetContext(mac, message);
        // If no channel context comes back, the pipeline switch is skipped, but the errCode check
        // below still runs.
        if (manageCtx != null) {
            PreConnectHandler.switchToManageHandler(manageCtx.pipeline(), ctx.getKey(), mac);
        }

        // 不成功的话需要边下发边断开连接
        if (!Objects.equals(0, body.getErrCode())) {
            // This runs after the reply is sent and the pipeline switched. Objects.equals(0, null)
            // is false, so a null errCode also closes the channels; for example 0 keeps them and 3
            // closes them.
            ctx.closeChannels();
        }
    }

}
