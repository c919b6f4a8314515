/*
 * Holds the state of one upgrade job: its ids, site, model and operator details, a per-device
 * UpgradeDeviceItem map keyed by device id, counters for finished file sends and finished
 * upgrades, the overall progress status and the firmware bytes to send. Outside the package,
 * instances come from builder(), because the all-args constructor is package-private.
 */
package com.jaltatia.omada.device.monitor.upgrade.bo;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.concurrent.ConcurrentHashMap;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@KeepClass
public class UpgradeItem {
    private String upgradeId;
    private String fileId;
    private String site;

    private ConcurrentHashMap<String, UpgradeDeviceItem> deviceMap;

    /**
     * The 0 is overwritten by the all-args constructor, so an item built without calling
     * totalNum(...) holds null here.
     */
    private Integer totalNum = 0;
    private String model;
    private Long startTime;
    private String operator;
    private String role;

    private Boolean single;
    private Boolean online;
    private UpgradeProgressStatus progressStatus;

    // 文件发送完成的个数
    private Integer fileCompleteNum;

    // 升级完成的个数
    private Integer upgradeCompleteNum;

    // 正在被发送文件的设备
    private String sendingFileDevice;

    //结束升级的时间戳
    private Long endTime;

    // 升级文件的二进制内容
    private byte[] fileContent;

    public static UpgradeItemBuilder builder() {
        return new UpgradeItemBuilder();
    }
}
