/*
 * Holds one WLAN group record from a V310 backup file, linking a group id and name to a site, a
 * default flag and a WLAN id, exposed through Lombok getters only.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import lombok.Getter;

/**
 * @description:    V310版本备份文件WLAN组配置预处理类
 */
@Getter
public class WlanGroupOverdue {
    private String id;
    private String name;
    /**
     * Still exposed through a getter and printed by toString despite the deprecation.
     */
    @Deprecated
    private Integer radioId;
    @Deprecated
    private Integer maxSsids;

    private String site;
    private Boolean isDefault;
    private String wlanId;

    @Override
    public String toString() {
        return "WlanGroup{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", radioId=" + radioId +
                ", maxSsids=" + maxSsids +
                ", site='" + site + '\'' +
                ", isDefault=" + isDefault +
                ", wlanId='" + wlanId + '\'' +
                '}';
    }

}
