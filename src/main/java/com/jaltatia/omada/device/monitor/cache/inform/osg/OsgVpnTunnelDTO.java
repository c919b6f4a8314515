package com.jaltatia.omada.device.monitor.cache.inform.osg;

import lombok.ToString;

@ToString
public class OsgVpnTunnelDTO {

    /**
     * vpn id (pptp/l2tp/framed). 0-15
     */
    private Integer vpnId;

    /**
     * user id 0-65535
     */
    private Integer userId;

    /**
     * ppp user name
     * Gateway::userName
     */
    private String userName;

    /**
     * interface id:
     * Gateway::netId
     */
    private Integer interfaceId;

    /**
     * service type: 0 pptp, 1 l2tp, 2 openvpn
     * Gateway::serverType
     */
    private Integer serverType;

    /**
     * vpn type: 0 server, 1 client
     * Gateway::vpnType
     */
    private Integer vpnType;

    /**
     * client mode: udp / tun / tcp / tap
     * Gateway::clientMode
     */
    private String clientMode;

    /**
     * client mode's parameter: ip subnet mask / local ip
     * Gateway::ip
     */
    private String localIp;

    /**
     * server mode's parameter. remote ip
     * Gateway::mask
     */
    private String remoteIp;

    /**
     * pptp/l2tp down pkgs cnts
     * Gateway::rxPkts
     */
    private Long downPkts;

    /**
     * pptp/l2tp down bytes cnts
     * Gateway::rxBytes
     */
    private Long downBytes;

    /**
     * pptp/l2tp up pkgs cnts
     * Gateway::txPkts
     */
    private Long upPkts;

    /**
     * pptp/l2tp up bytes cnts
     * Gateway::txBytes
     */
    private Long upBytes;

    /**
     * pptp/l2tp up time
     * Gateway::upTime
     */
    private String uptime;

    /**
     * vpn dns
     */
    private String dns;

    /**
     * vpnId covers pptp, l2tp and framed tunnels in the range 0 to 15. It starts at 0, unlike the
     * IPSec id, which starts at 1.
     */
    public Integer getVpnId() {
        return vpnId;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getInterfaceId() {
        return interfaceId;
    }

    /**
     * serverType is 0 for pptp, 1 for l2tp and 2 for openvpn. vpnType separately tells a server
     * (0) from a client (1).
     */
    public Integer getServerType() {
        return serverType;
    }

    public Integer getVpnType() {
        return vpnType;
    }

    public String getClientMode() {
        return clientMode;
    }

    /**
     * localIp and remoteIp are filled from the report's ip and mask keys respectively. Check the
     * client mode before treating either as a host address.
     */
    public String getLocalIp() {
        return localIp;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    /**
     * The down counters come from the rx keys and the up counters from the tx keys. Bytes and
     * packets are separate counters.
     */
    public Long getDownPkts() {
        return downPkts;
    }

    public Long getDownBytes() {
        return downBytes;
    }

    public Long getUpPkts() {
        return upPkts;
    }

    public Long getUpBytes() {
        return upBytes;
    }

    /**
     * uptime is a String, so parse it before doing arithmetic. This getter is spelled Uptime,
     * while OsgStatDTO uses UpTime.
     */
    public String getUptime() {
        return uptime;
    }

    public String getDns() {
        return dns;
    }

    public void setVpnId(Integer vpnId) {
        this.vpnId = vpnId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setInterfaceId(Integer interfaceId) {
        this.interfaceId = interfaceId;
    }

    public void setServerType(Integer serverType) {
        this.serverType = serverType;
    }

    public void setVpnType(Integer vpnType) {
        this.vpnType = vpnType;
    }

    public void setClientMode(String clientMode) {
        this.clientMode = clientMode;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public void setDownPkts(Long downPkts) {
        this.downPkts = downPkts;
    }

    public void setDownBytes(Long downBytes) {
        this.downBytes = downBytes;
    }

    public void setUpPkts(Long upPkts) {
        this.upPkts = upPkts;
    }

    public void setUpBytes(Long upBytes) {
        this.upBytes = upBytes;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

}
