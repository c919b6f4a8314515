/*
 * Maps a "globalsetting" document with a previous firmware version, a previous controller version,
 * an upgrade time and an operator.
 */
package com.jaltatia.omada.domain.entity.omada.global.setting;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "globalsetting")
public class FirmwareUpgradeInfoDO {

    /**
     * No default id is set here, so the caller must supply one; otherwise MongoDB assigns an
     * ObjectId on insert.
     */
    @Id
    private String id;

    private String previousFirmwareVersion;

    private String previousControllerVersion;

    private Long upgradeTime;

    private String operator;

    public void setId(String id) {
        this.id = id;
    }

    public void setPreviousFirmwareVersion(String previousFirmwareVersion) {
        this.previousFirmwareVersion = previousFirmwareVersion;
    }

    public void setPreviousControllerVersion(String previousControllerVersion) {
        this.previousControllerVersion = previousControllerVersion;
    }

    public void setUpgradeTime(Long upgradeTime) {
        this.upgradeTime = upgradeTime;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getId() {
        return id;
    }

    public String getPreviousFirmwareVersion() {
        return previousFirmwareVersion;
    }

    public String getPreviousControllerVersion() {
        return previousControllerVersion;
    }

    public Long getUpgradeTime() {
        return upgradeTime;
    }

    public String getOperator() {
        return operator;
    }
}
