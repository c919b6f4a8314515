/*
 * Netty inbound handler for one device's upgrade connection. A PRE_CONNECT_INFO message registers
 * this channel context under the header mac and reports that the file may now be sent on it. The
 * context is captured in channelActive and the mac from the first message that has a header, so
 * both are per-connection state and each channel needs its own instance. Idle timeouts and
 * exceptions report a FAILED upgrade status and close the channel. Messages it cannot handle are
 * passed down the pipeline instead of being released.
 */
package com.jaltatia.omada.device.net.server.tcp.codec;

import com.jaltatia.omada.common.constant.CommonCode;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.device.message.header.DeviceHeader;
import com.jaltatia.omada.device.net.context.upgrade.UpgradeChannelRegistry;
import com.jaltatia.omada.device.net.util.ChannelAddressUtils;
import com.jaltatia.omada.device.net.listener.NetEventNotifier;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.ReferenceCountUtil;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpgradeChannelHandler extends ChannelInboundHandlerAdapter {
  /**
   * Set by channelActive and later handed to the registry, so registration depends on activation
   * having happened first.
   */
  private ChannelHandlerContext context;
  /**
   * Stays null until a message with a header arrives, so a timeout before that reports a null mac.
   */
  private String mac = null;

  private static final Logger logger = LoggerFactory.getLogger(UpgradeChannelHandler.class);

  @Override
  public void channelActive(ChannelHandlerContext ctx) throws Exception {
    this.context = ctx;
  }

  @Override
  public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
    logger.warn("Triggered userEventTriggered evt is {}.", evt);
    // Unlike exceptionCaught, this path reports the FAILED status even while mac is still null,
    // then closes the channel.
    if (evt instanceof IdleStateEvent) {
      logger.warn("Read or write time out {} {}", mac, evt);
      NetEventNotifier.knock(EventType.NET_UPGRADE_STATUS, null,
          CommonCode.FAILED, mac);
      ctx.channel().close();
    } else {
      super.userEventTriggered(ctx, evt);
    }
  }

  @Override
  public void channelRead(ChannelHandlerContext ctx, Object msg) {
    if (logger.isDebugEnabled()) {
      logger.debug("Upgrade channel read from {}", ChannelAddressUtils.getRemoteIp(ctx));
    }
    DeviceMessage message = (DeviceMessage) msg;

    // Is being processed correctly
    boolean handled = false;
    // A handled message is consumed and released here, while an unhandled one keeps its reference
    // and is fired to the next handler, which then owns it. The finally also runs when
    // processMessage throws, so the message is forwarded before the exception propagates out of
    // channelRead and Netty routes it to exceptionCaught.
    try {
      handled = processMessage(message);
    } finally {
      if (handled) {
        ReferenceCountUtil.release(msg);
      } else {
        logger.warn("Unknown message type from {}, msg: {}.", mac, msg);
        ctx.fireChannelRead(msg);
      }
    }
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
    logger.warn("device[mac={},ip={}] upgrade channel exception",
        mac, ChannelAddressUtils.getRemoteIp(ctx), cause);
    // The status event is keyed by mac, so a failure is reported only once a mac has been
    // recorded.
    if (mac != null) {
      NetEventNotifier.knock(EventType.NET_UPGRADE_STATUS, null,
          CommonCode.FAILED, mac);
    }
    ctx.close();
  }

  /**
   * Used to process messages from devices on the upgrade channel
   *
   * @param message message
   * @return whether the message was handled
   */
  private boolean processMessage(DeviceMessage message) {
    // Runs before the header check, so the mac is captured from the first message that has a
    // header, whatever its type.
    updateMac(message);
    logger.info("device[mac={},ip={}] connect to upgrade server", mac,
        ChannelAddressUtils.getRemoteIp(context));
    if (logger.isDebugEnabled()) {
      logger.debug(JsonUtils.toJson(message));
    }
    DeviceHeader header = message.getHeader();
    if (header == null) {
      logger.error("device[mac={},ip={}] connect to upgrade server, but header is null", mac,
          ChannelAddressUtils.getRemoteIp(context));
      return false;
    }
    Integer type = header.getType();
    // The registration below is keyed by this header mac, not by the remembered field, so after a
    // mac change it registers under the new value.
    String deviceMac = header.getMac();
    // type is an Integer, so the null check avoids an unboxing NullPointerException when the
    // header has no type; a null type falls to the error branch.
    if (type != null && type.intValue() == MessageType.PRE_CONNECT_INFO.getValue()) {
      // Save upgrade channel
      UpgradeChannelRegistry.register(deviceMac, context);
      // Notify upgrade channel success: the file is sent on it
      NetEventNotifier.knock(EventType.NET_UPGRADE_SEND_FILE, null,
          CommonCode.SUCCESS, deviceMac);
      return true;
    } else {
      logger.error("device[mac={},ip={}] connect to upgrade server, but header.type[{}] error",
          mac, ChannelAddressUtils.getRemoteIp(context), type);
      return false;
    }
  }

  /**
   * @param message in order to obtain mac
   */
  private void updateMac(DeviceMessage message) {
    DeviceHeader header = message.getHeader();
    if (header == null) {
      return;
    }
    // The first mac is kept and later differing macs are only logged; for example, AA followed by
    // BB leaves mac as AA.
    if (mac == null) {
      mac = header.getMac();
    } else {
      if (!Objects.equals(mac, header.getMac())) {
        logger.warn("income upgrade message's mac changed from {} to {}", mac, header.getMac());
      }
    }
  }
}
