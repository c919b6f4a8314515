/*
 * Holds one client's live state as a queryable record, with wireless fields (AP, SSID, radio,
 * signal) and wired fields (gateway, switch, port, VLAN) side by side on one object. The
 * annotation on each field gives it a label and marks it sortable, filterable or searchable.
 * Fields have only Java's default values, so any boxed value may be null until a setter fills it.
 * Callers fill the object through setters and read it through getters, and neither does any
 * conversion or check.
 */
package com.jaltatia.omada.device.monitor.client.cache;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.cache.query.Record;
import com.jaltatia.omada.common.cache.query.annotation.Filterable;
import com.jaltatia.omada.common.cache.query.annotation.QueryField;
import com.jaltatia.omada.common.cache.query.annotation.Searchable;
import com.jaltatia.omada.common.cache.query.annotation.Sortable;

/**
 * Each annotation's name attribute, not the Java field name, is the field's label, and two fields
 * can share one label, as ip and longIp do.
 */
@KeepClass
public class RealTimeClient extends Record {
    /**
     * Along with the AP, SSID, gateway and switch identifiers, mac is one of the fields marked
     * sortable, filterable and searchable at once.
     */
    @QueryField(name = "mac", sortable = true, filterable = true, searchable = true)
    private String mac;

    @QueryField(name = "site", sortable = true, filterable = true)
    private String site;

    /**
     * name is sortable and searchable but has no filter flag.
     */
    @QueryField(name = "name", sortable = true, searchable = true)
    private String name;

    /**
     * hostName carries only a sort label, whereas name above is also searchable.
     */
    @Sortable(name = "hostName")
    private String hostName;

    /**
     * A primitive boolean, so it reads false until set and can never be null, unlike the Boolean
     * flags below such as authed and guest.
     */
    @QueryField(name = "wireless", sortable = true, filterable = true)
    private boolean wireless;

    /**
     * The text form is labeled ip for search only; sorting under the same label goes through
     * longIp below, so ordering by ip follows a Long field's order rather than string order.
     */
    @Searchable(name = "ip")
    private String ip;

    /**
     * Nothing in this class derives longIp from ip; each has its own setter, so the two agree only
     * if callers set both.
     */
    @Sortable(name = "ip")
    private Long longIp;

    @Sortable(name = "clientType")
    private String clientType;

    @Sortable(name = "osName")
    private String osName;

    @Sortable(name = "vendor")
    private String vendor;

    @Sortable(name = "deviceCategory")
    private String deviceCategory;

    /**
     * duration, download and upload are sort-only Long values and stay null until their setters
     * run.
     */
    @Sortable(name = "duration")
    private Long duration;

    @Sortable(name = "download")
    private Long download;

    @Sortable(name = "upload")
    private Long upload;

    /**
     * downPacket and upPacket carry no query annotation, so they can be read and written through
     * accessors but have no query label.
     */
    private Long downPacket;

    private Long upPacket;

    /**
     * authed is filter-only, while authStatus below is sort-only; they are separate fields and
     * nothing here links them.
     */
    @Filterable(name = "authed")
    private Boolean authed;

    @Sortable(name = "authStatus")
    private Integer authStatus;

    /**
     * connectType and connectDevType are both sortable and filterable, one as an Integer and the
     * other as a String.
     */
    @QueryField(name = "connectType", sortable = true, filterable = true)
    private Integer connectType;

    @QueryField(name = "connectDevType", sortable = true, filterable = true)
    private String connectDevType;

    /**
     * activity, firstSeen and lastSeen are Long sort keys; the class fixes no unit or range for
     * them.
     */
    @Sortable(name = "activity")
    private Long activity;

    @Sortable(name = "firstSeen")
    private Long firstSeen;

    @Sortable(name = "lastSeen")
    private Long lastSeen;

    /**
     * A boxed Boolean, so disconnected stays null until setDisconnected is called, unlike the
     * primitive wireless.
     */
    @Filterable(name = "disconnected")
    private Boolean disconnected;

    // -----For wireless AP-----
    @QueryField(name = "apMac", sortable = true, filterable = true, searchable = true)
    private String apMac;

    @QueryField(name = "apName", sortable = true, filterable = true, searchable = true)
    private String apName;

    @QueryField(name = "ssid", sortable = true, filterable = true, searchable = true)
    private String ssid;

    /**
     * wlanId is filterable only; it is neither sortable nor searchable, unlike ssid above.
     */
    @Filterable(name = "wlanId")
    private String wlanId;

    /**
     * Wireless and wired portal IDs are kept in separate fields, each with its own filter label.
     */
    @Filterable(name = "wirelessPortalId")
    private String wirelessPortalId;

    /**
     * radioId is sortable and filterable but not searchable, whereas channel below adds searchable
     * and drops filterable.
     */
    @QueryField(name = "radioId", sortable = true, filterable = true)
    private Integer radioId;

    @Sortable(name = "snr")
    private Integer snr;

    @Sortable(name = "ccq")
    private Integer ccq;

    @Sortable(name = "rssi")
    private Integer rssi;

    @Sortable(name = "rxRate")
    private Long rxRate;

    @Sortable(name = "txRate")
    private Long txRate;

    @Sortable(name = "wifiMode")
    private Integer wifiMode;

    @Sortable(name = "powerSave")
    private Boolean powerSave;

    @Filterable(name = "guest")
    private Boolean guest;

    @QueryField(name = "channel", sortable = true, searchable = true)
    private Integer channel;

    /**
     * associationTime is an Integer while duration is a Long; no conversion between them happens
     * here.
     */
    @Sortable(name = "associationTime")
    private Integer associationTime;

    // -----For wired clients-----
    @QueryField(name = "gatewayMac", sortable = true, filterable = true, searchable = true)
    private String gatewayMac;

    @QueryField(name = "gatewayName", sortable = true, filterable = true, searchable = true)
    private String gatewayName;

    @QueryField(name = "switchMac", sortable = true, filterable = true, searchable = true)
    private String switchMac;

    @QueryField(name = "switchName", sortable = true, filterable = true, searchable = true)
    private String switchName;

    /**
     * vid is the only wired-side Integer here that has both the sortable and the filterable flag.
     */
    @QueryField(name = "vid", sortable = true, filterable = true)
    private Integer vid;

    @Sortable(name = "networkName")
    private String networkName;

    @Filterable(name = "wiredPortalId")
    private String wiredPortalId;

    @Sortable(name = "port")
    private Integer port;

    /**
     * lagId has no query annotation, unlike port above, so it can be reached only through getLagId
     * and setLagId.
     */
    private Integer lagId;

    @Sortable(name = "dot1xStatus")
    private Integer dot1xStatus;

    @Sortable(name = "dot1xIdentity")
    private String dot1xIdentity;

    @Sortable(name = "dot1xVlan")
    private Integer dot1xVlan;

    /**
     * useGatewayTraffic is a filter-only boxed flag, so it may also be null.
     */
    @Filterable(name = "useGatewayTraffic")
    private Boolean useGatewayTraffic;

    /**
     * traffic is the one field of a custom type and has no annotation; toString prints it through
     * its own toString.
     */
    private RealTimeClientTraffic traffic;

    /**
     * Getters return fields as stored and supply no defaults, so boxed values such as duration or
     * rssi come back null when unset.
     */
    public String getMac() {
        return mac;
    }

    public String getSite() {
        return site;
    }

    public String getName() {
        return name;
    }

    public String getHostName() {
        return hostName;
    }

    /**
     * Uses the is prefix because wireless is a primitive boolean; the boxed flags use get instead.
     */
    public boolean isWireless() {
        return wireless;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Returns null if only setIp was called.
     */
    public Long getLongIp() {
        return longIp;
    }

    public String getClientType() {
        return clientType;
    }

    public String getOsName() {
        return osName;
    }

    public String getVendor() {
        return vendor;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public Long getDuration() {
        return duration;
    }

    public Long getDownload() {
        return download;
    }

    public Long getUpload() {
        return upload;
    }

    public Long getDownPacket() {
        return downPacket;
    }

    public Long getUpPacket() {
        return upPacket;
    }

    /**
     * Returns the boxed flag, which can be null as well as true or false.
     */
    public Boolean getAuthed() {
        return authed;
    }

    public Integer getAuthStatus() {
        return authStatus;
    }

    public Integer getConnectType() {
        return connectType;
    }

    public String getConnectDevType() {
        return connectDevType;
    }

    public Long getActivity() {
        return activity;
    }

    public Long getFirstSeen() {
        return firstSeen;
    }

    public Long getLastSeen() {
        return lastSeen;
    }

    public Boolean getDisconnected() {
        return disconnected;
    }

    public String getApMac() {
        return apMac;
    }

    public String getApName() {
        return apName;
    }

    public String getSsid() {
        return ssid;
    }

    public String getWlanId() {
        return wlanId;
    }

    public String getWirelessPortalId() {
        return wirelessPortalId;
    }

    public Integer getRadioId() {
        return radioId;
    }

    public Integer getSnr() {
        return snr;
    }

    public Integer getCcq() {
        return ccq;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Long getRxRate() {
        return rxRate;
    }

    public Long getTxRate() {
        return txRate;
    }

    public Integer getWifiMode() {
        return wifiMode;
    }

    public Boolean getPowerSave() {
        return powerSave;
    }

    public Boolean getGuest() {
        return guest;
    }

    public Integer getChannel() {
        return channel;
    }

    public Integer getAssociationTime() {
        return associationTime;
    }

    public String getGatewayMac() {
        return gatewayMac;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public String getSwitchMac() {
        return switchMac;
    }

    public String getSwitchName() {
        return switchName;
    }

    public Integer getVid() {
        return vid;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getWiredPortalId() {
        return wiredPortalId;
    }

    public Integer getPort() {
        return port;
    }

    public Integer getLagId() {
        return lagId;
    }

    public Integer getDot1xStatus() {
        return dot1xStatus;
    }

    public String getDot1xIdentity() {
        return dot1xIdentity;
    }

    public Integer getDot1xVlan() {
        return dot1xVlan;
    }

    public Boolean getUseGatewayTraffic() {
        return useGatewayTraffic;
    }

    /**
     * Returns the stored reference itself, so the caller shares that object with this record.
     */
    public RealTimeClientTraffic getTraffic() {
        return traffic;
    }

    /**
     * Setters assign directly without checks, so null and empty strings are stored as given.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * Takes a primitive, so callers cannot pass null here.
     */
    public void setWireless(boolean wireless) {
        this.wireless = wireless;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Setting longIp does not touch ip, and setIp does not touch longIp.
     */
    public void setLongIp(Long longIp) {
        this.longIp = longIp;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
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

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setDownload(Long download) {
        this.download = download;
    }

    public void setUpload(Long upload) {
        this.upload = upload;
    }

    public void setDownPacket(Long downPacket) {
        this.downPacket = downPacket;
    }

    public void setUpPacket(Long upPacket) {
        this.upPacket = upPacket;
    }

    public void setAuthed(Boolean authed) {
        this.authed = authed;
    }

    public void setAuthStatus(Integer authStatus) {
        this.authStatus = authStatus;
    }

    public void setConnectType(Integer connectType) {
        this.connectType = connectType;
    }

    public void setConnectDevType(String connectDevType) {
        this.connectDevType = connectDevType;
    }

    public void setActivity(Long activity) {
        this.activity = activity;
    }

    public void setFirstSeen(Long firstSeen) {
        this.firstSeen = firstSeen;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setDisconnected(Boolean disconnected) {
        this.disconnected = disconnected;
    }

    public void setApMac(String apMac) {
        this.apMac = apMac;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * wlanId is stored as given; nothing here checks that it matches ssid.
     */
    public void setWlanId(String wlanId) {
        this.wlanId = wlanId;
    }

    public void setWirelessPortalId(String wirelessPortalId) {
        this.wirelessPortalId = wirelessPortalId;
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

    public void setRxRate(Long rxRate) {
        this.rxRate = rxRate;
    }

    public void setTxRate(Long txRate) {
        this.txRate = txRate;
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

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setAssociationTime(Integer associationTime) {
        this.associationTime = associationTime;
    }

    public void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public void setSwitchMac(String switchMac) {
        this.switchMac = switchMac;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setWiredPortalId(String wiredPortalId) {
        this.wiredPortalId = wiredPortalId;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setLagId(Integer lagId) {
        this.lagId = lagId;
    }

    public void setDot1xStatus(Integer dot1xStatus) {
        this.dot1xStatus = dot1xStatus;
    }

    public void setDot1xIdentity(String dot1xIdentity) {
        this.dot1xIdentity = dot1xIdentity;
    }

    public void setDot1xVlan(Integer dot1xVlan) {
        this.dot1xVlan = dot1xVlan;
    }

    public void setUseGatewayTraffic(Boolean useGatewayTraffic) {
        this.useGatewayTraffic = useGatewayTraffic;
    }

    /**
     * Stores the reference it is given, so later changes to that traffic object show through
     * getTraffic and toString.
     */
    public void setTraffic(RealTimeClientTraffic traffic) {
        this.traffic = traffic;
    }

    @Override
    public String toString() {
        // Builds the text from every field, in declaration order, through the getters; null fields
        // appear as the word null, and traffic contributes its own toString.
        return "RealTimeClient(mac=" + this.getMac() + ", site=" + this.getSite() + ", name=" + this.getName() + ", hostName=" + this.getHostName() + ", wireless=" + this.isWireless() + ", ip=" + this.getIp() + ", longIp=" + this.getLongIp() + ", clientType=" + this.getClientType() + ", osName=" + this.getOsName() + ", vendor=" + this.getVendor() + ", deviceCategory=" + this.getDeviceCategory() + ", duration=" + this.getDuration() + ", download=" + this.getDownload() + ", upload=" + this.getUpload() + ", downPacket=" + this.getDownPacket() + ", upPacket=" + this.getUpPacket() + ", authed=" + this.getAuthed() + ", authStatus=" + this.getAuthStatus() + ", connectType=" + this.getConnectType() + ", connectDevType=" + this.getConnectDevType() + ", activity=" + this.getActivity() + ", firstSeen=" + this.getFirstSeen() + ", lastSeen=" + this.getLastSeen() + ", disconnected=" + this.getDisconnected() + ", apMac=" + this.getApMac() + ", apName=" + this.getApName() + ", ssid=" + this.getSsid() + ", wlanId=" + this.getWlanId() + ", wirelessPortalId=" + this.getWirelessPortalId() + ", radioId=" + this.getRadioId() + ", snr=" + this.getSnr() + ", ccq=" + this.getCcq() + ", rssi=" + this.getRssi() + ", rxRate=" + this.getRxRate() + ", txRate=" + this.getTxRate() + ", wifiMode=" + this.getWifiMode() + ", powerSave=" + this.getPowerSave() + ", guest=" + this.getGuest() + ", channel=" + this.getChannel() + ", associationTime=" + this.getAssociationTime() + ", gatewayMac=" + this.getGatewayMac() + ", gatewayName=" + this.getGatewayName() + ", switchMac=" + this.getSwitchMac() + ", switchName=" + this.getSwitchName() + ", vid=" + this.getVid() + ", networkName=" + this.getNetworkName() + ", wiredPortalId=" + this.getWiredPortalId() + ", port=" + this.getPort() + ", lagId=" + this.getLagId() + ", dot1xStatus=" + this.getDot1xStatus() + ", dot1xIdentity=" + this.getDot1xIdentity() + ", dot1xVlan=" + this.getDot1xVlan() + ", useGatewayTraffic=" + this.getUseGatewayTraffic() + ", traffic=" + this.getTraffic() + ")";
    }
}
