/*
 * Handles the first messages on a device's management channel before encryption, accepting only a
 * rebuild request or a pre-connect info message. Each accepted message swaps the device's entry in
 * DeviceContextRegistry for a CONNECTED context bound to this channel, retrying while
 * replaceDeviceContext reports that another thread changed the entry first. A rebuild then
 * notifies listeners and leaves the pipeline as it is. A pre-connect message instead removes the
 * cleartext framing handlers, appends encrypted framing keyed with the registry's key and a
 * ManageServerHandler, and removes this handler, so every later message on the channel goes to
 * ManageServerHandler.
 */
package com.jaltatia.omada.device.net.server.manage.handler;

import com.jaltatia.omada.common.exception.MessageCodecException;
import com.jaltatia.omada.device.core.DeviceEventType;
import com.jaltatia.omada.device.core.status.DeviceStatus;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.device.message.body.BaseRebuildRespBody;
import com.jaltatia.omada.device.message.header.DeviceHeader;
import com.jaltatia.omada.device.net.registry.DeviceContextRegistry;
import com.jaltatia.omada.device.net.pipeline.codec.ClearTextFilterHandler;
import com.jaltatia.omada.device.net.pipeline.codec.ConnectionStateHandler;
import com.jaltatia.omada.device.net.pipeline.codec.EncryptedFrameDecoder;
import com.jaltatia.omada.device.net.pipeline.codec.EncryptedFramePrepender;
import com.jaltatia.omada.device.net.context.DeviceContext;
import com.jaltatia.omada.device.net.util.ChannelAddressUtils;
import com.jaltatia.omada.device.net.util.DeviceMessageFactory;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.TooLongFrameException;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreConnectHandler extends ChannelInboundHandlerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(PreConnectHandler.class);

    /**
     * The empty override keeps the activation event from reaching later handlers; nothing happens
     * until the first message arrives.
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) {
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        // Assumes an earlier decoder produced a DeviceMessage; any other type throws here, outside
        // the try, and Netty routes that to exceptionCaught, which closes the channel.
        DeviceMessage message = (DeviceMessage) msg;
        boolean handled = false;
        try {
            handled = handleMessage(message, ctx);
        } catch (Exception e) {
            logger.warn("Handle pre connect manage msg failed_" + e.getMessage(), e);
        } finally {
            // Runs both when handleMessage returns false and when it throws, so the message is
            // passed on even though most false paths have already closed the channel.
            if (!handled) {
                logger.warn("handle message failed");
                ctx.fireChannelRead(msg);
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Oversized frames and codec errors are logged without a stack trace, other failures with
        // one; the channel is closed in every case.
        if(cause instanceof TooLongFrameException || cause instanceof MessageCodecException) {
            logger.warn("device with ip " + ChannelAddressUtils.getIp(ctx) + " pre connect manage channel exception: " + cause.getMessage());
        } else {
            logger.warn("device with ip " + ChannelAddressUtils.getIp(ctx) + " pre connect manage channel exception: " + cause.getMessage(), cause);
        }
        ctx.close();
    }

    private boolean handleMessage(DeviceMessage message, ChannelHandlerContext context) {
        DeviceHeader header = message.getHeader();
        // With no header there is no MAC or type to act on, so the channel is dropped and the
        // message is reported as unhandled.
        if (header == null) {
            context.close();
            return false;
        }
        String mac = header.getMac();
        MessageType msgType = MessageType.fromInteger(header.getType());

        if (Objects.equals(msgType, MessageType.REBUILD_REQUEST)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Receive rebuild request from device {}, ip: {}, port: {}", mac, ChannelAddressUtils.getHostAddress(context), ChannelAddressUtils.getPort(context));
            }
            // A rebuild swaps in a new context for a device the registry already knows, and closes
            // that device's old channel.
            DeviceContext existDeviceContext = rebuildDeviceContext(mac, context);
            // A missing context or a context without a key ends the rebuild with error code 1. The
            // reply is written before the close, and true is returned because the failure has
            // already been answered.
            if (existDeviceContext == null || existDeviceContext.getKey() == null) {
                logger.warn("Failed to updateManageRebuildDeviceContext for {}", mac);
                BaseRebuildRespBody rebuildResponse = new BaseRebuildRespBody();
                rebuildResponse.setErrCode(1);

                // Casts to DecodedDeviceMessage to read the device type that the response carries.
                final DeviceMessage responseMessage = DeviceMessageFactory.createRebuildResponse(mac, ((DecodedDeviceMessage) message).getDeviceType(), rebuildResponse);
                context.writeAndFlush(responseMessage);
                context.close();
                return true;
            }
            //send MANAGE_REBUILD_REQUEST notify
            NetEventNotifier.notifyListeners(DeviceEventType.MANAGE_REBUILD_REQUEST, DeviceMessage.class, message, mac);
            // On success the pipeline is not changed, so this handler stays in place for further
            // messages on the channel.
            return true;
        } else if (Objects.equals(msgType, MessageType.PRE_CONNECT_INFO)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Receive pre connect manage request from device {}, ip: {}, port: {}", mac, ChannelAddressUtils.getHostAddress(context), ChannelAddressUtils.getPort(context));
            }
            // A pre-connect message requires a context with a key, because that key sets up the
            // encrypted framing below.
            DeviceContext existDeviceContext = updatePreConnectContext(mac, context);
            if (existDeviceContext == null || existDeviceContext.getKey() == null) {
                logger.warn("Failed to updateManagePreConnectDeviceContext for {}", mac);
                context.close();
                return false;
            }
            // The key array is cloned, so the new codec handlers hold their own copy rather than
            // sharing the array stored in the context.
            adjustPipeline(context.pipeline(), existDeviceContext.getKey().clone(), mac);
            return true;
        }

        logger.warn("Failed to handle pre connect info or rebuild request msg, receive {} message from {}", msgType, mac);
        context.close();
        return false;

    }

    /**
     * Each old handler is looked up by class and removed only if present, so the method also works
     * on pipelines that lack some of them. Removals happen before addManageHandlers because it
     * appends new ClearTextFilterHandler and ConnectionStateHandler instances, and a later lookup
     * by class could match those. PreConnectHandler is removed last, once its replacements are in
     * place.
     */
    public static void adjustPipeline(ChannelPipeline pipeline, byte[] key, String mac) {

        ClearTextFilterHandler clearTextFilterHandler = pipeline.get(ClearTextFilterHandler.class);
        if (clearTextFilterHandler != null) {
            pipeline.remove(clearTextFilterHandler);
        }

        LengthFieldBasedFrameDecoder lengthFieldBasedFrameDecoder = pipeline.get(LengthFieldBasedFrameDecoder.class);
        if (lengthFieldBasedFrameDecoder != null) {
            pipeline.remove(lengthFieldBasedFrameDecoder);
        }

        LengthFieldPrepender lengthFieldPrepender = pipeline.get(LengthFieldPrepender.class);
        if (lengthFieldPrepender != null) {
            pipeline.remove(lengthFieldPrepender);
        }

        ConnectionStateHandler connStateHandler = pipeline.get(ConnectionStateHandler.class);
        if (connStateHandler != null) {
            pipeline.remove(connStateHandler);
        }

        addManageHandlers(pipeline, key, mac);

        PreConnectHandler preConnectHandler = pipeline.get(PreConnectHandler.class);
        if (preConnectHandler != null) {
            pipeline.remove(preConnectHandler);
        }
        logger.debug("Manage handler adjust {}", pipeline.names());
    }

    private static void addManageHandlers(ChannelPipeline pipeline, byte[] key, String mac) {
        // The maximum frame length is 10 × 1024 × 1024 = 10,485,760 bytes.
        int maxFrameLength = 10 * 1024 * 1024;
        // addLast appends in order, so inbound data passes through the decoder, then the cleartext
        // filter, then ManageServerHandler.
        pipeline.addLast(new EncryptedFrameDecoder(maxFrameLength, 4, 4, key));
        pipeline.addLast(new ClearTextFilterHandler());
        pipeline.addLast(new EncryptedFramePrepender(4, key));
        pipeline.addLast(new ConnectionStateHandler());
        // The name "handler" must not already exist in the pipeline, because Netty rejects
        // duplicate handler names.
        pipeline.addLast("handler", new ManageServerHandler(mac));
    }


    /**
     * Returns null when the registry has no context for the MAC, or when its status is neither
     * CONNECTED nor ADOPTING. Otherwise it builds a CONNECTED copy bound to this channel with a
     * 300,000 ms timeout and tries to swap it in. A failed swap loops back and re-reads the entry,
     * so the status check runs again against the newer context.
     */
    private DeviceContext rebuildDeviceContext(String mac, ChannelHandlerContext context) {
        while (true) {
            DeviceContext oldDeviceContext = DeviceContextRegistry.getDeviceContext(mac);
            if (oldDeviceContext == null) {
                logger.warn("Failed to find device context for {} after receive REBUILD_REQUEST during manage", mac);
                return null;
            }
            if (!DeviceStatus.CONNECTED.equals(oldDeviceContext.getStatus()) && !DeviceStatus.ADOPTING.equals(oldDeviceContext.getStatus())) {
                logger.warn("Going to rebuild {}, but it's pre status is {}", mac, oldDeviceContext.getStatus());
                return null;
            }
            int timeout = 5 * 60 * 1000; // timeout 5min
            DeviceContext newDeviceContext = DeviceContext.from(oldDeviceContext, System.currentTimeMillis(), timeout, DeviceStatus.CONNECTED, context, null);

            if (DeviceContextRegistry.replaceDeviceContext(mac, oldDeviceContext, newDeviceContext)) {
                logger.debug("close old channel {}", mac);
                // The old channel is closed only after the swap succeeds, so an attempt that loses
                // the swap closes nothing.
                oldDeviceContext.closeChannel();
                return newDeviceContext;
            }
        }
    }

    /**
     * Works like rebuildDeviceContext but is less strict: only a missing context returns null, and
     * any status other than ADOPTING is just logged. After a successful swap it closes the adopt
     * channel instead of the regular channel.
     */
    private DeviceContext updatePreConnectContext(String mac, ChannelHandlerContext context) {
        while (true) {
            DeviceContext existDeviceContext = DeviceContextRegistry.getDeviceContext(mac);
            if (existDeviceContext == null) {
                logger.error("Failed to find device context for {} after receive PRE_CONNECT_INFO during manage", mac);
                return null;
            }
            if (!Objects.equals(existDeviceContext.getStatus(), DeviceStatus.ADOPTING)) {
                logger.warn("Going to update {} to connected, but it's pre status is {}", mac, existDeviceContext.getStatus());
            }
            int timeout = 5 * 60 * 1000; // timeout 5min
            DeviceContext newDeviceContext = DeviceContext.from(existDeviceContext, System.currentTimeMillis(), timeout, DeviceStatus.CONNECTED, context, null);
            if (DeviceContextRegistry.replaceDeviceContext(mac, existDeviceContext, newDeviceContext)) {
                logger.debug("close adopt channel {}", mac);
                existDeviceContext.closeAdoptChannel();
                return newDeviceContext;
            }
        }
    }
}
