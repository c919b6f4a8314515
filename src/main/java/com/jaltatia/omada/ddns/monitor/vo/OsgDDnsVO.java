/*
 * Plain data holder for one site's DDNS entry: the service, status, interface, account name,
 * domain, IP and last update time, with accessors and toString generated by Lombok.
 */
package com.jaltatia.omada.ddns.monitor.vo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Accessors cover every field, including the protected site, so callers read and write all of them
 * the same way.
 */
@Getter
@Setter
@ToString
public class OsgDDnsVO {

    /**
     * id
     */
    private String id;

    /**
     * 站点id
     */
    protected String site;

    /**
     * 使用的动态域名协议服务
     */
    private Integer service;

    /**
     * DDNS状态
     */
    private String status;

    /**
     * DDNS Interface
     */
    private Integer interfacePortId;

    /**
     *  账号名称
     */
    private String username;

    /**
     *  域名
     */
    private String domainName;

    /**
     * IP地址
     */
    private String ip;

    /**
     * DDNS最近更新时间
     */
    private Long lastUpdated;



}
