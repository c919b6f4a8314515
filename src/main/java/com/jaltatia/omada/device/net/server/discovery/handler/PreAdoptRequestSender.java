/*
 * Sends pre-adopt requests to a device over the Netty channel that delivered its discovery
 * message. A single shared instance picks a local IP for the request body, preferring one that
 * LocalAddressFinder matches to the device's IP and otherwise taking the first interface address.
 * The same request is built and written three times.
 */
package com.jaltatia.omada.device.net.server.discovery.handler;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.omadac.config.PortConstants;
import com.jaltatia.omada.common.util.net.LocalAddressFinder;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.device.message.body.PreAdoptRequestBody;
import com.jaltatia.omada.device.message.constant.EcspConsts;
import com.jaltatia.omada.device.message.header.DeviceHeader;
import com.jaltatia.omada.device.net.context.DeviceContext;

import io.netty.channel.ChannelHandlerContext;

import java.net.InterfaceAddress;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 预鉴权请求发送
 */
public class PreAdoptRequestSender {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final PreAdoptRequestSender INSTANCE = new PreAdoptRequestSender();
    private static final Logger log = LoggerFactory.getLogger(PreAdoptRequestSender.class);

    public static PreAdoptRequestSender getInstance() {
        return INSTANCE;
    }

    private PreAdoptRequestSender() {

    }

    /**
     * 发送预鉴权请求到设备
     *
     * @param deviceMac
     * @param deviceContext
     * @param ctx
     */
    public void sendPreAdoptRequest(String deviceMac, DeviceContext deviceContext, ChannelHandlerContext ctx) {
        // A null context or one without a MAC is dropped silently. Otherwise the MAC written into
        // the message is the deviceMac argument, not the context's own MAC.
        if (deviceContext == null || deviceContext.getMac() == null) {
            return;
        }
        sendRequests(deviceMac, deviceContext, ctx);
    }

    private void sendRequests(String deviceMac, DeviceContext deviceContext, ChannelHandlerContext ctx) {
        // CollectionUtils.isEmpty is true for null as well as for an empty list, so both cases log
        // an error and send nothing.
        final List<InterfaceAddress> interfaceAddressList = LocalAddressFinder.getInterfaceAddresses();
        if (CollectionUtils.isEmpty(interfaceAddressList)) {
            log.error("Failed to send pre adopt request to {} as no ip found", deviceMac);
            return;
        }
        String localIp = LocalAddressFinder.getMatchedLocalIp(deviceContext.getIp(), interfaceAddressList);
        if (localIp == null) {
            // With no matching interface, the first address in the list is used, so the chosen IP
            // depends on the order LocalAddressFinder returns.
            localIp = interfaceAddressList.get(0).getAddress().getHostAddress();
        }
        log.debug("Local ip in pre adopt {} request body is {}", deviceMac, localIp);
        // Each pass builds a new message, so three separate identical requests are written and
        // flushed.
        for (int i = 0; i < 3; i++) {
            ctx.writeAndFlush(buildPreAdoptMessage(deviceMac, deviceContext.getDeviceType(), localIp));
        }
    }

    /**
     * 构建预鉴权报文
     *
     * @param mac
     * @param deviceTypeEnum
     * @param localIp
     * @return
     */
    private DeviceMessage buildPreAdoptMessage(String mac, DeviceTypeEnum deviceTypeEnum, String localIp) {
        // The MAC goes in both header and body. The body carries the local IP chosen by the caller
        // and PortConstants.FIFTH_PORT.
        DeviceMessage deviceMessage = new DeviceMessage();
        DeviceHeader header = new DeviceHeader();
        PreAdoptRequestBody body = new PreAdoptRequestBody();
        // The protocol version follows the device type taken from the context, so different device
        // types may get different header versions.
        header.setVersion(EcspConsts.getEcspVersion(deviceTypeEnum));
        header.setType(MessageType.PRE_ADOPT_REQEUST.getValue());
        header.setMac(mac);
        body.setMac(mac);
        body.setIp(localIp);
        body.setAdoptPort(PortConstants.FIFTH_PORT);
        deviceMessage.setHeader(header);
        deviceMessage.setBody(body);
        return deviceMessage;
    }
}
