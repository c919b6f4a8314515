/*
 * Holds one portal authentication request in mutable fields with Lombok getters and setters. It
 * records where the client connected (AP, gateway, SSID, LAN name and VLAN) and the credentials
 * given for its authentication type. It also carries the session timers, bandwidth caps and
 * voucher limits tied to that login. The hand-written toString lists all twenty-five fields
 * through their getters.
 */
package com.jaltatia.omada.device.monitor.client.bo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AuthInfoBO {
    private String cid; //全局唯一标识

    private String ap; //用户通过的AP的mac
    private String gateway; //用户通过的网关mac
    private String ssid;

    private String network; //门户认证时，连接的Lan口名称
    private Integer vid; //门户认证时，连接的Lan口vid
    private Integer rId;

    private Long t; //时间戳

    private Integer authType; //认证类型
    private String simplePassword; //simplePassword认证
    private String username; //本地认证
    private String password;  //本地认证
    private String voucherCode; //Voucher认证
    private String smsCode; //短信认证
    private String phoneNumber;

    private String cip; //请求cip

    private String acctSessionId;

    private Long idleTimeout;
    private Long interimInterval; //计费间隔
    
    private Long bandwidthMaxDown; //下行限速
    private Long bandwidthMaxUp; //上行限速

    /**
     * Starts as false rather than null, so an object whose setter is never called reports
     * accounting as off; because the type is boxed, a later setter call can still make it null.
     */
    private Boolean radiusAccountingEnable = false;

    private Long downLimit; //Voucher认证行为
    private Long upLimit; //Voucher认证行为
    private Long endTime; //Voucher认证行为

    @Override
    public String toString() {
        // Built by plain concatenation, so any unset field prints as the word null.
        return "AuthInfoBO(cid=" + this.getCid() + ", ap=" + this.getAp() + ", gateway=" + this.getGateway() + ", ssid=" + this.getSsid() + ", network=" + this.getNetwork() + ", vid=" + this.getVid() + ", rId=" + this.getRId() + ", t=" + this.getT() + ", authType=" + this.getAuthType() + ", simplePassword=" + this.getSimplePassword() + ", username=" + this.getUsername() + ", password=" + this.getPassword() + ", voucherCode=" + this.getVoucherCode() + ", smsCode=" + this.getSmsCode() + ", phoneNumber=" + this.getPhoneNumber() + ", cip=" + this.getCip() + ", acctSessionId=" + this.getAcctSessionId() + ", idleTimeout=" + this.getIdleTimeout() + ", interimInterval=" + this.getInterimInterval() + ", bandwidthMaxDown=" + this.getBandwidthMaxDown() + ", bandwidthMaxUp=" + this.getBandwidthMaxUp() + ", radiusAccountingEnable=" + this.getRadiusAccountingEnable() + ", downLimit=" + this.getDownLimit() + ", upLimit=" + this.getUpLimit() + ", endTime=" + this.getEndTime() + ")";
    }
}
