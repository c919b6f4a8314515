/*
 * Sends the initial-setting set request to a device over its adopt channel, not the manage
 * channel. Unless frame encryption is turned off, it first swaps the channel's plain
 * LengthFieldPrepender for an EncryptedLengthFieldEncoder keyed with the context key. The pipeline
 * swap has to come before the send so that this message and later frames are framed with the
 * encrypted encoder.
 */
package com.jaltatia.omada.device.net.listener;

import com.jaltatia.omada.common.omadac.OmadacFeatures;
import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.handler.AbstractEventHandler;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.body.MessageBody;
import com.jaltatia.omada.device.message.constant.EcspConsts;
import com.jaltatia.omada.device.net.InitialSettingSender;
import com.jaltatia.omada.device.net.codec.EncryptedLengthFieldEncoder;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.message.DeviceMessageBuilder;
import com.jaltatia.omada.device.net.session.DeviceContextCache;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.LengthFieldPrepender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitialSettingSyncHandler extends AbstractEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(InitialSettingSyncHandler.class);

    @Override
    protected void doProcess(DeviceEvent event) {

        MessageBody initialSettingBody = (MessageBody) event.getMessage().getMessageContent();
        String mac = event.getDeviceId();

        DeviceContext ctx = DeviceContextCache.getContext(mac);
        // Both a context and an adopt channel are needed; the log says which one is missing.
        if (null == ctx || ctx.getAdoptCtx() == null) {
            logger.warn("{} {} not exist, stop handle MONITOR_INITIAL_SETTING_SYNC", mac,
                    null == ctx ? "context" : "adopt channel");
            return;
        }

        // When the feature flag says to skip frame encryption, the pipeline is left unchanged and
        // the message goes out with plain length framing.
        if (!OmadacFeatures.skipFrameEncryption()) {
            replaceLengthFieldEncrypter(mac, ctx);
        }
        DeviceMessage message = DeviceMessageBuilder.buildSetRequest(mac, ctx.getDeviceType(), initialSettingBody);
        InitialSettingSender.getInstance().sendInitialSettingSync(mac, ctx.getAdoptCtx(), message);
    }

    /**
     * Replaces the LengthFieldPrepender with an EncryptedLengthFieldEncoder keyed by the context key.
     * A second call on the same channel finds no LengthFieldPrepender, because the first call
     * removed it, so it only logs a warning.
     */
    private void replaceLengthFieldEncrypter(String mac, DeviceContext ctx) {
        ChannelHandlerContext adopt = ctx.getAdoptCtx();
        // The key is taken from the same context that supplies the channel, so the encoder uses
        // the key for this device's session.
        byte[] key = ctx.getKey();

        ChannelPipeline pipeline = adopt.pipeline();
        // Looking up by class returns a handler of that type or null; null means no
        // LengthFieldPrepender is present, for example because an earlier call already replaced
        // it.
        ChannelHandler oldLengthFieldEncrypter = pipeline.get(LengthFieldPrepender.class);
        if (oldLengthFieldEncrypter != null) {
            ChannelHandler newEncrypter = new EncryptedLengthFieldEncoder(EcspConsts.PACKET_LENGTH_FIELD_LEN, key);
            // Fixed name for the new handler: the simple class name plus "#0".
            final String encrypterName = EncryptedLengthFieldEncoder.class.getSimpleName() + "#0";
            // ChannelPipeline.replace puts the new encoder in the old handler's position, so the
            // order of the outbound handlers is unchanged.
            pipeline.replace(oldLengthFieldEncrypter, encrypterName, newEncrypter);

        } else {
            logger.warn("NetInitialSettingSyncEventListener oldLengthFieldEncrypter is null mac {} and old handler is {}", mac, pipeline);
        }
    }

}
