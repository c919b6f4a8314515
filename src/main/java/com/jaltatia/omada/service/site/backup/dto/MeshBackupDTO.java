/*
 * Backup record of the mesh settings, built by fromDO through a BeanUtil copy of a MeshSettingDO
 * into a new instance. It holds four on/off flags and a gateway string, and defines no conversion
 * back to the entity.
 */
package com.jaltatia.omada.service.site.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;

import lombok.ToString;

/**
 * Backup DTO of site setting "mesh".
 */
@ToString(callSuper = true)
public class MeshBackupDTO extends AbstractSiteSettingBackupDTO {

    /**
     * The flags are boxed Booleans, so one absent in the source stays null rather than false.
     */
    private Boolean meshEnable;

    private Boolean autoFailoverEnable;

    private Boolean defGatewayEnable;

    /**
     * Stored as a plain String; nothing here checks its format.
     */
    private String gateway;

    private Boolean fullSector;

    /**
     * The cast assumes BeanUtil returns an instance of the requested class.
     */
    public static MeshBackupDTO fromDO(MeshSettingDO settingDO) {
        return (MeshBackupDTO) BeanUtil.copyToNewInstance(settingDO, MeshBackupDTO.class);
    }

    public Boolean getMeshEnable() {
        return meshEnable;
    }

    public Boolean getAutoFailoverEnable() {
        return autoFailoverEnable;
    }

    public Boolean getDefGatewayEnable() {
        return defGatewayEnable;
    }

    public String getGateway() {
        return gateway;
    }

    public Boolean getFullSector() {
        return fullSector;
    }

    public void setMeshEnable(Boolean meshEnable) {
        this.meshEnable = meshEnable;
    }

    public void setAutoFailoverEnable(Boolean autoFailoverEnable) {
        this.autoFailoverEnable = autoFailoverEnable;
    }

    public void setDefGatewayEnable(Boolean defGatewayEnable) {
        this.defGatewayEnable = defGatewayEnable;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setFullSector(Boolean fullSector) {
        this.fullSector = fullSector;
    }
}
