package com.jaltatia.omada.device.monitor.client.bo;

import lombok.Getter;
import lombok.Setter;

/**
 * There is no toString override here, so logging shows only the default Object form of class name
 * and hash code.
 */
@Getter
@Setter
public class ClientInfoDTO {
    /**
     * All fields are boxed, so an absent value stays null. Fields marked wired-only or
     * wireless-only are left null for the other kind of connection.
     */
    private String mac;//客户端mac

    private String site;
    private String name;
    private String hostName;

    private Boolean wireless; //true：无线连接; false: 有线连接
    private String ip; //没有就为null，表示没有ip，不是0.0.0.0
    private Long longIp;
    private String clientType;

    // Say Nintendo Switch, if say Vita, udhcpc 0.9.9-pre
    private String osName;

    // Say the manufacturer name.
    private String vendor;

    // Say mobile phone, then can show mobile phone icon.
    private String deviceCategory;  //对应页面的android、apple、pc、printer、router……

    private Long duration; //连接时长

    private Long download; //接收字节数
    private Long upload; //传输字节数

    private Boolean authed; //有线才有: 是否通过RADIUS被认证过
    private Integer authStatus;
    private Integer connectType;
    private String connectDevType; //连接的设备的类型,Switch,Eap,Gateway

    private Long activity;
    private Long firstSeen;
    private Long lastSeen;
    private Boolean disconnected;

    //无线才有：
    private String apMac;
    private String apName;
    private String ssid;
    private String wlanId;
    private Integer radioId;

    private Integer snr;
    private Integer ccq;
    private Integer rssi;
    private Long rxRate; //接收速率
    private Long txRate; //发送速率
    private Integer wifiMode;
    private Boolean powerSave;
    private Boolean guest; //true: 访客客户端
    private Integer channel; //信道

    private String  gatewayMac;
    private String  gatewayName;

    private String  switchMac; //有线才有
    private String  switchName; //有线才有

    private Integer vid; //有线才有：client所在的vlan
    private String  networkName; //有线才有：client所在的网络的名字
    private Integer port; //有线才有：连接在switch/eap的端口

    private Integer dot1xStatus; //有线才有：0:not dot1x,1 use dot1x（still need to wait auth）,4 auth failed,5 auth passed
    private String  dot1xIdentity; //有线才有：用不用dot1x都有
    private Integer dot1xVlan; //有线才有：如果使用dot1x，dot1x被分配的vlan
}
