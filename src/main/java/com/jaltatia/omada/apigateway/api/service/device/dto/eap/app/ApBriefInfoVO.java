/*
 * Mutable data holder: Lombok generates a getter, a setter and a toString over every field below,
 * and the class adds no behaviour beyond its starting values.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap.app;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class ApBriefInfoVO {

    private String mac;
    private String type;
    private String name;
    private String model;
    private String modelVersion;
    private String firmwareVersion;
    private String version;
    private String compoundModel;
    private String showModel;
    private Integer status;
    private Integer statusCategory;
    private Boolean wirelessLinked;
    private String site;
    private String wlanId;
    private String ip;
    private Integer cpuUtil;
    private Integer memUtil;
    private Long runTime;

    /**
     * These three counts start at 0 rather than null, so a caller that never sets them still reads
     * a number.
     */
    private Integer clientNum = 0;
    private Integer userNum = 0;
    private Integer guestNum = 0;

    private Boolean support5g;
    private Boolean needUpgrade;
    private Boolean canOnlineUpgrade;
    private Integer compatible;
    private Boolean active;

    private Integer licenseStatus;
    private Long dueTime;
    private Long dueTimeLeft;
    private String licenseId;
    private Integer licenseUnbindingLimit;
    private Integer initialUnbindingLimit;

    /**
     * Adds three more non-null defaults after the field initializers run; every other boxed field
     * stays null until its setter is called.
     */
    public ApBriefInfoVO(){
        this.runTime = 0L;
        this.canOnlineUpgrade = false;
        this.compatible = 0;
    }
}
