/*
 * Holds one client's reported attributes as a flat, mutable bean whose subclasses add their own
 * details. Wired and wireless attributes sit side by side, and every field is a boxed type, so an
 * attribute the report did not carry stays null. Getters and setters pass values straight through
 * with no validation, and toString joins every field through its getter.
 */
package com.jaltatia.omada.device.monitor.cache.inform;

import com.jaltatia.omada.common.obfuscate.KeepClass;

/**
 * Declared abstract although it has no abstract members, so it can only be instantiated through a
 * subclass such as InformedClient.
 */
@KeepClass
public abstract class BaseClientInfo {
    /**
     * 客户端的mac
     */
    private String mac;

    /**
     * 客户端所在站点
     */
    private String site;

    /**
     * 客户端的主机名
     */
    private String hostName;

    /**
     * 客户端是否为无线连接
     */
    private Boolean wireless;

    /**
     * 连接时长
     */
    private Long duration;

    /**
     * 首次发现时间
     */
    private Long firstSeen;

    /**
     * 最后发现时间
     */
    private Long lastSeen;

    /**
     * 客户端的IP信息
     */
    private String ip;

    /**
     * 客户端的类型
     */
    private String clientType;

    /**
     * 该客户端是否已认证
     */
    private Boolean authed;

    /**
     * 设备的mac
     */
    private String apMac;

    /**
     * 设备ssid
     */
    private String ssid;

    /**
     * 设备的无线频段id
     */
    private Integer radioId;

    /**
     * 客户端与设备之间的信噪比
     */
    private Integer snr;

    /**
     * 客户端与设备之间的CCQ
     */
    private Integer ccq;

    /**
     * 客户端与设备之间的接收信号强度
     */
    private Integer rssi;

    /**
     * 空口活跃度
     */
    private Integer aTime;

    /**
     * 客户端接收速率
     */
    private Long rxRate;

    /**
     * 客户端的发送速率
     */
    private Long txRate;

    /**
     * 活跃度
     */
    private Long activity;

    /**
     * 下行流量
     */
    private Long download;

    /**
     * 上行流量
     */
    private Long upload;

    /**
     * 下行包数
     */
    private Long downloadPacket;

    /**
     * 上行包数
     */
    private Long uploadPacket;

    /**
     * 无线模式
     */
    private Integer wifiMode;

    /**
     * 是否开启省电模式
     */
    private Boolean powerSave;

    /**
     * 是否为访客客户端
     */
    private Boolean guest;

    /**
     * 关联时间
     */
    private Integer associationTime;

    /**
     * 客户端所连接的网关mac
     */
    private String gatewayMac;

    /**
     * 客户端所连接的swicth mac
     */
    private String switchMac;

    /**
     * 客户端的VLAN ID
     */
    private Integer vid;

    /**
     * 客户端所连接的端口
     */
    private Integer port;

    /**
     * 所连接的Swicth LAG端口id
     */
    private Integer lag;

    /**
     * 连接的认证模式
     */
    private Integer dot1x;

    /**
     * 认证中的用户名
     */
    private String dot1xIdentity;

    /**
     * 动态VLAN分配中的VLAN ID
     */
    private Integer dot1xVid;

    /**
     * 客户端的操作系统名称
     */
    private String osName;

    /**
     * 客户端的厂商信息
     */
    private String vendor;

    /**
     * 客户端的类别信息
     */
    private String deviceCategory;

    /**
     * Leaves every field null, and each attribute is filled in later through its setter.
     */
    public BaseClientInfo() {
    }

    /**
     * Returned exactly as set, with no case or separator normalization here, so comparing clients
     * by MAC depends on callers formatting both values alike.
     */
    public String getMac() {
        return this.mac;
    }

    public String getSite() {
        return this.site;
    }

    public String getHostName() {
        return this.hostName;
    }

    /**
     * This is a boxed Boolean, so a null from a report that left the flag out throws
     * NullPointerException when unboxed, for example in an if test. Boolean.TRUE.equals avoids
     * that, and the same holds for authed, powerSave and guest.
     */
    public Boolean getWireless() {
        return this.wireless;
    }

    /**
     * Stored independently of firstSeen and lastSeen, and nothing here keeps duration equal to
     * their difference.
     */
    public Long getDuration() {
        return this.duration;
    }

    public Long getFirstSeen() {
        return this.firstSeen;
    }

    public Long getLastSeen() {
        return this.lastSeen;
    }

    /**
     * Kept as a plain string, neither parsed nor checked.
     */
    public String getIp() {
        return this.ip;
    }

    public String getClientType() {
        return this.clientType;
    }

    public Boolean getAuthed() {
        return this.authed;
    }

    public String getApMac() {
        return this.apMac;
    }

    public String getSsid() {
        return this.ssid;
    }

    public Integer getRadioId() {
        return this.radioId;
    }

    public Integer getSnr() {
        return this.snr;
    }

    public Integer getCcq() {
        return this.ccq;
    }

    public Integer getRssi() {
        return this.rssi;
    }

    /**
     * Both leading letters are capitalized in the accessor names, so under java.beans naming rules
     * the derived property is ATime rather than the field name aTime. This matters to any tool
     * that maps values by property name.
     */
    public Integer getATime() {
        return this.aTime;
    }

    public Long getRxRate() {
        return this.rxRate;
    }

    public Long getTxRate() {
        return this.txRate;
    }

    public Long getActivity() {
        return this.activity;
    }

    /**
     * The traffic counters are Long, so totals above the Integer maximum of 2147483647 fit, and
     * downloadPacket and uploadPacket work the same way.
     */
    public Long getDownload() {
        return this.download;
    }

    public Long getUpload() {
        return this.upload;
    }

    public Long getDownloadPacket() {
        return this.downloadPacket;
    }

    public Long getUploadPacket() {
        return this.uploadPacket;
    }

    /**
     * An Integer code passed through as set, and this class defines no mapping from code to
     * meaning.
     */
    public Integer getWifiMode() {
        return this.wifiMode;
    }

    public Boolean getPowerSave() {
        return this.powerSave;
    }

    public Boolean getGuest() {
        return this.guest;
    }

    public Integer getAssociationTime() {
        return this.associationTime;
    }

    public String getGatewayMac() {
        return this.gatewayMac;
    }

    public String getSwitchMac() {
        return this.switchMac;
    }

    /**
     * Kept apart from dot1xVid, and neither value is derived from the other here.
     */
    public Integer getVid() {
        return this.vid;
    }

    public Integer getPort() {
        return this.port;
    }

    /**
     * Stored independently of port, and no rule here links the two.
     */
    public Integer getLag() {
        return this.lag;
    }

    /**
     * A numeric code passed through unchanged, and it is not mapped to any name here.
     */
    public Integer getDot1x() {
        return this.dot1x;
    }

    public String getDot1xIdentity() {
        return this.dot1xIdentity;
    }

    public Integer getDot1xVid() {
        return this.dot1xVid;
    }

    public String getOsName() {
        return this.osName;
    }

    public String getVendor() {
        return this.vendor;
    }

    public String getDeviceCategory() {
        return this.deviceCategory;
    }

    /**
     * Setters store the argument without checks, so passing null is accepted and clears the
     * attribute.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setWireless(Boolean wireless) {
        this.wireless = wireless;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setFirstSeen(Long firstSeen) {
        this.firstSeen = firstSeen;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setAuthed(Boolean authed) {
        this.authed = authed;
    }

    public void setApMac(String apMac) {
        this.apMac = apMac;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setRadioId(Integer radioId) {
        this.radioId = radioId;
    }

    public void setSnr(Integer snr) {
        this.snr = snr;
    }

    public void setCcq(Integer ccq) {
        this.ccq = ccq;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    /**
     * Uses the same ATime spelling as getATime, so bean tools see the two as one property.
     */
    public void setATime(Integer aTime) {
        this.aTime = aTime;
    }

    public void setRxRate(Long rxRate) {
        this.rxRate = rxRate;
    }

    public void setTxRate(Long txRate) {
        this.txRate = txRate;
    }

    public void setActivity(Long activity) {
        this.activity = activity;
    }

    public void setDownload(Long download) {
        this.download = download;
    }

    public void setUpload(Long upload) {
        this.upload = upload;
    }

    public void setDownloadPacket(Long downloadPacket) {
        this.downloadPacket = downloadPacket;
    }

    public void setUploadPacket(Long uploadPacket) {
        this.uploadPacket = uploadPacket;
    }

    public void setWifiMode(Integer wifiMode) {
        this.wifiMode = wifiMode;
    }

    public void setPowerSave(Boolean powerSave) {
        this.powerSave = powerSave;
    }

    public void setGuest(Boolean guest) {
        this.guest = guest;
    }

    public void setAssociationTime(Integer associationTime) {
        this.associationTime = associationTime;
    }

    public void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }

    public void setSwitchMac(String switchMac) {
        this.switchMac = switchMac;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setLag(Integer lag) {
        this.lag = lag;
    }

    public void setDot1x(Integer dot1x) {
        this.dot1x = dot1x;
    }

    public void setDot1xIdentity(String dot1xIdentity) {
        this.dot1xIdentity = dot1xIdentity;
    }

    public void setDot1xVid(Integer dot1xVid) {
        this.dot1xVid = dot1xVid;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    @Override
    public String toString() {
        // Built from the getters rather than the fields, so a subclass that overrides a getter
        // changes what prints. All 39 fields appear in declaration order, and unset ones print as
        // null.
        return "BaseClientInfo(mac=" + this.getMac() + ", site=" + this.getSite() + ", hostName=" + this.getHostName() + ", wireless=" + this.getWireless() + ", duration=" + this.getDuration() + ", firstSeen=" + this.getFirstSeen() + ", lastSeen=" + this.getLastSeen() + ", ip=" + this.getIp() + ", clientType=" + this.getClientType() + ", authed=" + this.getAuthed() + ", apMac=" + this.getApMac() + ", ssid=" + this.getSsid() + ", radioId=" + this.getRadioId() + ", snr=" + this.getSnr() + ", ccq=" + this.getCcq() + ", rssi=" + this.getRssi() + ", aTime=" + this.getATime() + ", rxRate=" + this.getRxRate() + ", txRate=" + this.getTxRate() + ", activity=" + this.getActivity() + ", download=" + this.getDownload() + ", upload=" + this.getUpload() + ", downloadPacket=" + this.getDownloadPacket() + ", uploadPacket=" + this.getUploadPacket() + ", wifiMode=" + this.getWifiMode() + ", powerSave=" + this.getPowerSave() + ", guest=" + this.getGuest() + ", associationTime=" + this.getAssociationTime() + ", gatewayMac=" + this.getGatewayMac() + ", switchMac=" + this.getSwitchMac() + ", vid=" + this.getVid() + ", port=" + this.getPort() + ", lag=" + this.getLag() + ", dot1x=" + this.getDot1x() + ", dot1xIdentity=" + this.getDot1xIdentity() + ", dot1xVid=" + this.getDot1xVid() + ", osName=" + this.getOsName() + ", vendor=" + this.getVendor() + ", deviceCategory=" + this.getDeviceCategory() + ")";
    }
}
