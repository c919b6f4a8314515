/*
 * Records one IPSec security association for a VPN: its id, SPI, name, direction, the local and
 * remote peer gateways and SA addresses, and the protocol and algorithms in use. Each field is
 * stored as given, with no parsing or validation, and stays null until its setter is called.
 */
package com.jaltatia.omada.device.monitor.cache.inform.osg;

import lombok.ToString;

@ToString
public class OsgVpnIpSecDTO {

    /**
     * IPSec vpn id. 1-8. Starts from 1
     */
    private Integer vpnId;

    /**
     * IPSec SA SPI value
     * Gateway::lanSpi
     */
    private Long spi;

    /**
     * IPSec Name
     */
    private String name;

    /**
     * IPSec direction: in, out
     * Gateway::direction
     */
    private String direction;

    /**
     * IPSEC peer connect gateway IP
     * Gateway::localGateway
     * Gateway::remoteGateway
     */
    private String localPeerIp;
    /**
     * Remote half of the peer-address pair described above; the two are set separately, so one can
     * be present while the other is still null.
     */
    private String remotePeerIp;

    /**
     * IPSEC SA ip address
     * Gateway::localSaIp
     * Gateway::remoteSaIp
     */
    private String localSa;
    /**
     * Remote half of the SA-address pair; like the peer pair, it is set independently of localSa.
     */
    private String remoteSa;

    /**
     * protocol: ESP / AH / ESP + AH
     * Gateway::protocol
     */
    private String protocol;
    
    /**
     * AH authentication algorithm:
     * Gateway::ahAuthentication
     */
    private String ahAuthentication;

    /**
     * ESP authentication algorithm:
     * Gateway::espAuthentication
     */
    private String espAuthentication;

    /**
     * ESP encryption algorithm:
     * Gateway::espEncryption
     */
    private String espEncryption;

    public Integer getVpnId() {
        return vpnId;
    }

    /**
     * A Long holds the full unsigned 32-bit range of an IPSec SPI without turning large values
     * negative, which an int could not.
     */
    public Long getSpi() {
        return spi;
    }

    public String getName() {
        return name;
    }

    public String getDirection() {
        return direction;
    }

    public String getLocalPeerIp() {
        return localPeerIp;
    }

    public String getRemotePeerIp() {
        return remotePeerIp;
    }

    public String getLocalSa() {
        return localSa;
    }

    public String getRemoteSa() {
        return remoteSa;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getAhAuthentication() {
        return ahAuthentication;
    }

    public String getEspAuthentication() {
        return espAuthentication;
    }

    public String getEspEncryption() {
        return espEncryption;
    }

    /**
     * Stores any Integer, including null; the 1 to 8 range in the field comment is not checked
     * here.
     */
    public void setVpnId(Integer vpnId) {
        this.vpnId = vpnId;
    }

    public void setSpi(Long spi) {
        this.spi = spi;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Kept as the raw string, such as in or out; no enum limits the values it can take.
     */
    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setLocalPeerIp(String localPeerIp) {
        this.localPeerIp = localPeerIp;
    }

    public void setRemotePeerIp(String remotePeerIp) {
        this.remotePeerIp = remotePeerIp;
    }

    public void setLocalSa(String localSa) {
        this.localSa = localSa;
    }

    public void setRemoteSa(String remoteSa) {
        this.remoteSa = remoteSa;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * The AH and ESP algorithm fields are independent; setting one does not clear or change the
     * others.
     */
    public void setAhAuthentication(String ahAuthentication) {
        this.ahAuthentication = ahAuthentication;
    }

    public void setEspAuthentication(String espAuthentication) {
        this.espAuthentication = espAuthentication;
    }

    public void setEspEncryption(String espEncryption) {
        this.espEncryption = espEncryption;
    }
}
