/*
 * Handles the first message on a new manage connection, which arrives as a plain DeviceMessage
 * before any encrypted codecs are set up. A PRE_CONNECT_INFO moves the registered device context
 * to CONNECTED on this channel and closes the adopt channel. It then rebuilds the pipeline with
 * codecs built from the context's key, followed by a ManageHandler. A REBUILD_REQUEST swaps in a
 * context bound to this channel, closes the old manage channel and posts NET_REBUILD_REQUEST. Both
 * updates use a read, copy and replace loop against DeviceContextCache, and any other message or
 * failed update closes the channel.
 */
package com.jaltatia.omada.device.net.server.manage.handler;

import com.jaltatia.omada.common.exception.MessageException;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.event.status.DeviceStatus;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.device.message.constant.EcspConsts;
import com.jaltatia.omada.device.message.header.DeviceHeader;
import com.jaltatia.omada.device.net.session.DeviceContextCache;
import com.jaltatia.omada.device.net.codec.DeviceMessageDecoder;
import com.jaltatia.omada.device.net.codec.DeviceMessageEncoder;
import com.jaltatia.omada.device.net.codec.EncryptedFrameDecoder;
import com.jaltatia.omada.device.net.codec.EncryptedLengthFieldEncoder;
import com.jaltatia.omada.device.net.util.ChannelAddressUtils;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;

import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.TooLongFrameException;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles PRE_CONNECT_INFO and REBUILD_REQUEST messages on a pre-connect channel
 * and switches the pipeline to the manage handlers.
 */
public class PreConnectHandler extends ChannelInboundHandlerAdapter {

    private static final Logger LOG = LoggerFactory.getLogger(PreConnectHandler.class);

    public PreConnectHandler() {
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        // nothing to do
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        // the incoming msg is DeviceMessage, not DecodedDeviceMessage
        DeviceMessage message = (DeviceMessage)msg;
        boolean result = false;
        try {
            result = handleMessage(message, ctx);
        } catch (Exception e) {
            LOG.warn("Handle pre connect manage msg failed_" + e.getMessage(), e);
        } finally {
            // Any unhandled case also forwards the message down the pipeline, including cases
            // where handleMessage has already closed the channel.
            if (!result) {
                LOG.warn("handle message failed");
                ctx.fireChannelRead(msg);
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Oversized frames and MessageException are logged without a stack trace and anything else
        // with one; the channel is closed in every case.
        if (cause instanceof TooLongFrameException || cause instanceof MessageException) {
            LOG.warn("device with ip " + ChannelAddressUtils.getRemoteIp(ctx) +
                " pre connect manage channel exception: " + cause.getMessage());
        } else {
            LOG.warn("device with ip " + ChannelAddressUtils.getRemoteIp(ctx) +
                " pre connect manage channel exception: " + cause.getMessage(), cause);
        }
        ctx.close();
    }

    /**
     * Deal with msg body by it's msg type
     * @return whether the message was handled
     */
    private boolean handleMessage(DeviceMessage message, ChannelHandlerContext context) {

        // ATTENTION: the incoming msg type here is DeviceMessage, not DecodedDeviceMessage

        DeviceHeader header = message.getHeader();
        // A header-less message closes the connection at once.
        if (header == null) {
            context.close();
            return false;
        }

        String mac = header.getMac();
        MessageType type = MessageType.fromInteger(header.getType());

        if (Objects.equals(type, MessageType.REBUILD_REQUEST)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Receive rebuild request from device {}, ip: {}, port: {}",
                    mac, ChannelAddressUtils.getIp(context), ChannelAddressUtils.getPort(context));
            }

            // A rebuild leaves the pipeline as it is; only the registered context changes, and the
            // event is posted only after the new context is in place.
            DeviceContext devContext = rebuildDeviceContext(mac, context);

            // A context without a key is treated as a failure just like a missing one.
            if (devContext == null || devContext.getKey() == null) {
                LOG.warn("Failed to updateManageRebuildDeviceContext for {}", mac);
                context.close();
                return false;
            }

            // we post a NET_REBUILD_REQUEST event
            NetEventNotifier.knock(EventType.NET_REBUILD_REQUEST, DeviceMessage.class, message, mac);

            return true;
        }

        if (Objects.equals(type, MessageType.PRE_CONNECT_INFO)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Receive pre connect manage request from device {}, ip: {}, port: {}",
                    mac, ChannelAddressUtils.getIp(context), ChannelAddressUtils.getPort(context));
            }

            DeviceContext preDevContext = updatePreConnectContext(mac, context);

            if (preDevContext == null || preDevContext.getKey() == null) {
                LOG.warn("Failed to updateManagePreConnectDeviceContext for {}", mac);
                context.close();
                return false;
            }

            // The key is cloned so the new codecs hold their own copy of the array, and later
            // changes to the context's array do not reach this channel.
            switchToManageHandler(context.pipeline(), preDevContext.getKey().clone(), mac);

            return true;
        }

        // Any other type is refused by closing the connection; Objects.equals above keeps a null
        // type from fromInteger from throwing.
        LOG.warn("Failed to handle pre connect info or rebuild request msg, receive {} message from {}",
            type, mac);
        context.close();

        return false;
    }

    /**
     * Swaps the pre-connect codecs for the manage ones. Each old handler is removed only if
     * present, so the call also works on a pipeline that lacks some of them. The old codecs go
     * before the new ones are added, so the class lookups cannot match the new
     * DeviceMessageDecoder or DeviceMessageEncoder. The new handlers are appended after this
     * handler, which is removed last.
     */
    public static void switchToManageHandler(ChannelPipeline pipeline, byte[] key, String mac) {
        // clean adopt handlers
        DeviceMessageDecoder deviceMessageDecoder = pipeline.get(DeviceMessageDecoder.class);
        if (deviceMessageDecoder != null) {
            pipeline.remove(deviceMessageDecoder);
        }

        LengthFieldBasedFrameDecoder lengthFieldBasedFrameDecoder = pipeline.get(LengthFieldBasedFrameDecoder.class);
        if (lengthFieldBasedFrameDecoder != null) {
            pipeline.remove(lengthFieldBasedFrameDecoder);
        }

        LengthFieldPrepender lengthFieldPrepender = pipeline.get(LengthFieldPrepender.class);
        if (lengthFieldPrepender != null) {
            pipeline.remove(lengthFieldPrepender);
        }

        DeviceMessageEncoder deviceMessageEncoder = pipeline.get(DeviceMessageEncoder.class);
        if (deviceMessageEncoder != null) {
            pipeline.remove(deviceMessageEncoder);
        }

        // add manage handlers
        addManageHandlers(pipeline, key, mac);

        // remove pre connect handler
        PreConnectHandler preConnectHandler = pipeline.get(PreConnectHandler.class);
        // Looked up by class, so when called from channelRead this removes the running handler
        // itself.
        if (preConnectHandler != null) {
            pipeline.remove(preConnectHandler);
        }

        LOG.debug("Manage handler adjust {}", pipeline.names());
    }

    /**
     * Inbound data passes through the handlers in the order added, from EncryptedFrameDecoder to
     * DeviceMessageDecoder to ManageHandler, while outbound writes start at the tail, so
     * DeviceMessageEncoder runs before EncryptedLengthFieldEncoder. The name "handler" must be
     * unused in the pipeline, since Netty rejects a duplicate name.
     */
    private static void addManageHandlers(ChannelPipeline pipeline, byte[] key, String mac) {
        pipeline.addLast(new EncryptedFrameDecoder(EcspConsts.MAX_MANAGE_RX_FRAME_LENGTH,
            EcspConsts.PACKET_LENGTH_FIELD_LEN, EcspConsts.PACKET_LENGTH_FIELD_LEN,
            key));
        pipeline.addLast(new DeviceMessageDecoder());
        pipeline.addLast(new EncryptedLengthFieldEncoder(EcspConsts.PACKET_LENGTH_FIELD_LEN, key));
        pipeline.addLast(new DeviceMessageEncoder());
        // ManageHandler needs a DecodedDeviceMessage as input
        pipeline.addLast("handler", new ManageHandler(mac));
    }

    /**
     * On a REBUILD_REQUEST, builds a new device context bound to the incoming channel
     * and replaces the registered one, closing the old channel.
     *
     * @param mac  - the mac address of the device
     * @param ctx  - the context of current ctx.
     * @return DeviceContext - the newly built device context, or null if the device is unknown
     *         or neither connected nor adopted
     */
    private DeviceContext rebuildDeviceContext(String mac, ChannelHandlerContext ctx) {
        // Retries until replaceContext accepts the copy built from the context just read; a false
        // result means the copy was not installed, so the loop reads the current context again and
        // builds a new copy.
        while (true) {
            DeviceContext originalCtx = DeviceContextCache.getContext(mac);
            if (originalCtx == null) {
                LOG.error("Failed to find device context for {} after receive REBUILD_REQUEST during manage",
                    mac);
                return null;
            }

            // Only a CONNECTED or ADOPT_SUCCESS device may be rebuilt; any other status leaves the
            // loop and returns null, which the caller turns into closing the channel.
            if (!DeviceStatus.CONNECTED.equals(originalCtx.getNetStatus())
                && !DeviceStatus.ADOPT_SUCCESS.equals(originalCtx.getNetStatus())) {
                LOG.warn("Going to rebuild {}, but it's pre status is {}", mac, originalCtx.getNetStatus());
                break;
            }

            final long curTime = System.currentTimeMillis();
            // The copy is stamped with the current time, 300000 and status CONNECTED, and is bound
            // to this channel.
            DeviceContext newContext = DeviceContext.copyWithContexts(originalCtx, curTime,
                300000,
                DeviceStatus.CONNECTED, ctx, null);
            if (DeviceContextCache.replaceContext(mac, originalCtx, newContext)) {
                LOG.debug("close old channel {}", mac);
                // The old manage channel is closed only after the swap succeeds, so a failed
                // attempt leaves it open.
                originalCtx.closeManageChannel();
                return newContext;
            }
        }
        return null;
    }

    /**
     * On a PRE_CONNECT_INFO, moves the device context to connected on the incoming channel
     * and replaces the registered one, closing the adopt channel.
     *
     * @param mac  - the mac address of the device
     * @param ctx  - the context of current ctx.
     * @return DeviceContext - the newly built device context, or null if the device is unknown
     */
    private DeviceContext updatePreConnectContext(String mac, ChannelHandlerContext ctx) {
        // Same retry loop as rebuildDeviceContext but with no status exit: it ends only on a
        // missing context or a successful replace.
        while (true) {
            DeviceContext originalCtx = DeviceContextCache.getContext(mac);
            if (originalCtx == null) {
                LOG.error("Failed to find device context for {} after receive PRE_CONNECT_INFO during manage",
                    mac);
                return null;
            }

            // A status other than ADOPT_SUCCESS is only logged; the device is moved to CONNECTED
            // regardless.
            if (!Objects.equals(originalCtx.getNetStatus(), DeviceStatus.ADOPT_SUCCESS)) {
                LOG.warn("Going to update {} to connected, but it's pre status is {}",
                    mac, originalCtx.getNetStatus());
            }

            final long curTime = System.currentTimeMillis();
            DeviceContext newContext = DeviceContext.copyWithContexts(originalCtx, curTime,
                300000,
                DeviceStatus.CONNECTED, ctx, null);
            if (DeviceContextCache.replaceContext(mac, originalCtx, newContext)) {
                // close adopt channel
                LOG.debug("close adopt channel {}", mac);
                // Here the adopt channel is closed, not the manage channel as on a rebuild.
                originalCtx.closeAdoptChannel();
                return newContext;
            }
        }
    }

}
