/*
 * Plain holder with Lombok accessors and no JSON mapping. Every field is a nullable reference,
 * including status.
 */
package com.jaltatia.omada.device.monitor.cache.cloudbase.bo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A device imported for a cloud-based controller, identified by serial number, with the site
 * and account it is adopted with.
 */
@Getter
@Setter
@ToString(exclude = "password")
public class CloudBaseDeviceBO {
    private String sn;
    private String mac;
    private String name;
    private String site;
    private String username;
    /**
     * Left out of toString by the exclude setting, so logging the object does not print it.
     */
    private String password;
    private Integer status;
    private String deviceType;
    private String deviceModel;
    private String deviceHwVer;
}
