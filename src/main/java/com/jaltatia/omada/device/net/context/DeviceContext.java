/*
 * Holds the network state of one device: its type, MAC, IP, status, last activity time, web
 * credentials, discovery address, AES key, adopt and manage channels and timeout. Updates go
 * through the static copyWith methods, which clone a context and set fields on the clone while
 * leaving the given instance as it was, so a caller can swap the clone into DeviceContextCache
 * only if the old instance is still there. The close methods are the exception: they change the
 * instance they are called on.
 */
package com.jaltatia.omada.device.net.context;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.device.event.status.DeviceStatus;
import com.jaltatia.omada.device.message.CommonCloneable;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.util.DeviceMessageUtils;

import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.SneakyThrows;
import lombok.ToString;

/**
 * device net context entity
 */
@Getter
@ToString
public class DeviceContext extends CommonCloneable {

    /**
     * 设备类型
     */
    private final DeviceTypeEnum deviceType;

    /**
     * 设备mac地址
     */
    private final String mac;

    /**
     * 设备ip
     */
    @Setter(AccessLevel.PRIVATE)
    private String ip;

    /**
     * 设备报文状态
     */
    @Setter
    private DeviceStatus netStatus;

    /**
     * 设备最后一次活跃时间。
     *
     * 可用于判断设备上下文是否已超时
     */
    @Setter
    private long lastSeen;

    /**
     * 设备web登录用户名
     */
    @Setter(AccessLevel.PRIVATE)
    private String username;

    /**
     * 设备web登录密码
     */
    @Setter(AccessLevel.PRIVATE)
    private String password;

    /**
     * 设备发现的地址
     */
    @Setter
    private InetSocketAddress discoveryAddr;

    /**
     * AES 密钥
     */
    @Setter
    private byte[] key;

    /**
     * 接入通道，初始配置同步报文通过该通道发送。
     */
    @Setter
    private ChannelHandlerContext adoptCtx;

    /**
     * 纳管通道，所有的纳管报文均通过纳管通道发送
     */
    @Setter
    private ChannelHandlerContext manageCtx;

    /**
     * 上下文超时时间
     */
    @Setter
    private int timeout;

    /**
     * Fields not set here (credentials, key, channels, discovery address) start as null, and
     * timeout starts at 0.
     */
    public DeviceContext(DeviceTypeEnum deviceType, String mac, String ip, DeviceStatus netStatus, long lastSeen) {
        // deviceType and mac are final and no method here sets them, so every copy keeps the
        // values given here.
        this.deviceType = deviceType;
        this.mac = mac;
        this.ip = ip;
        this.netStatus = netStatus;
        this.lastSeen = lastSeen;
    }

    /**
     * A newly discovered device starts as PENDING, with lastSeen set to the current millisecond
     * clock and a timeout of 40000 for TimeUtils.isTimeout to compare against.
     */
    public static DeviceContext create(String mac, DecodedDeviceMessage decodedMessage, InetSocketAddress discoveryAddr) {
        // The IP is taken from the decoded discovery message, not from discoveryAddr; the two are
        // stored as separate fields.
        DeviceContext deviceContext = new DeviceContext(decodedMessage.getDeviceType(), mac,
                DeviceMessageUtils.getDiscoveryDeviceIp(decodedMessage), DeviceStatus.PENDING,
                System.currentTimeMillis());
        // The constructor has no discovery address parameter, so it is set on the new object
        // afterwards.
        deviceContext.setDiscoveryAddr(discoveryAddr);
        // 设置探测时间为有效期
        deviceContext.setTimeout(40000);
        return deviceContext;
    }

    @SneakyThrows
    public static DeviceContext copyWithLastSeenIp(DeviceContext ctx, InetSocketAddress discoveryAddr, String ip, long lastSeen) {
        // Only the clone is changed, so anyone still holding ctx sees no change until the copy is
        // put in the registry.
        DeviceContext deviceContext = (DeviceContext) ctx.clone();
        deviceContext.setDiscoveryAddr(discoveryAddr);
        deviceContext.setIp(ip);
        deviceContext.setLastSeen(lastSeen);
        return deviceContext;
    }

    @SneakyThrows
    public static DeviceContext copyWithDiscovery(DeviceContext ctx, InetSocketAddress discoveryAddr, String ip, long lastSeen, int timeout, DeviceStatus status) {
        DeviceContext deviceContext = (DeviceContext) ctx.clone();
        deviceContext.setDiscoveryAddr(discoveryAddr);
        deviceContext.setIp(ip);
        deviceContext.setLastSeen(lastSeen);
        deviceContext.setTimeout(timeout);
        deviceContext.setNetStatus(status);
        return deviceContext;
    }

    @SneakyThrows
    public static DeviceContext copyWithStatus(DeviceContext ctx, long lastSeen, int timeout, DeviceStatus status) {
        DeviceContext deviceContext = (DeviceContext) ctx.clone();
        deviceContext.setLastSeen(lastSeen);
        deviceContext.setTimeout(timeout);
        deviceContext.setNetStatus(status);
        return deviceContext;
    }

    @SneakyThrows
    public static DeviceContext copyWithCredentials(DeviceContext ctx, long lastSeen, int timeout, DeviceStatus status, String userName, String password) {
        DeviceContext deviceContext = (DeviceContext) ctx.clone();
        deviceContext.setLastSeen(lastSeen);
        deviceContext.setTimeout(timeout);
        deviceContext.setNetStatus(status);
        deviceContext.setUsername(userName);
        deviceContext.setPassword(password);
        return deviceContext;
    }

    @SneakyThrows
    public static DeviceContext copyWithContexts(DeviceContext ctx, long lastSeen, int timeout, DeviceStatus status, ChannelHandlerContext manageCtx, ChannelHandlerContext adoptCtx) {
        DeviceContext deviceContext = (DeviceContext) ctx.clone();
        deviceContext.setLastSeen(lastSeen);
        deviceContext.setTimeout(timeout);
        deviceContext.setNetStatus(status);
        // Replacing the channels on the copy does not close the ones ctx held; closing them is
        // left to the caller.
        deviceContext.setManageCtx(manageCtx);
        deviceContext.setAdoptCtx(adoptCtx);
        return deviceContext;
    }

    /**
     * The field is cleared before close, so a second call does nothing. This changes this instance
     * in place, unlike the copyWith methods.
     */
    public void closeAdoptChannel() {
        // The old reference is kept in a local so it can still be closed once the field is
        // cleared.
        ChannelHandlerContext oldChannelCtx = adoptCtx;
        if (oldChannelCtx != null) {
            // 让原来的连接失效
            adoptCtx = null;
            oldChannelCtx.close();
        }
    }

    /**
     * Works like closeAdoptChannel. Another instance that holds the same channel keeps its own
     * reference, but the channel behind it is closed.
     */
    public void closeManageChannel() {
        //关闭原管理通道
        ChannelHandlerContext oldChannelCtx = manageCtx;
        if (oldChannelCtx != null) {
            manageCtx = null;
            oldChannelCtx.close();
        }
    }

    /**
     * Closes the adopt channel first, then the manage channel. Either may already be null.
     */
    public void closeChannels() {
        // Each call checks for null on its own, so a context that has only one of the two channels
        // is still handled.
        closeAdoptChannel();
        closeManageChannel();
    }
}
