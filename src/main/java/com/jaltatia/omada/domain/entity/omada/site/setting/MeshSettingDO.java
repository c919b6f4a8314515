/*
 * Maps the site's "mesh" entry in the sitesetting collection to four nullable flags, for mesh,
 * automatic failover, default gateway and full sector, plus a gateway string. The constructor
 * stamps the inherited key to match the type alias, and the accessors pass values through
 * unchanged.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
@TypeAlias("mesh")
public class MeshSettingDO extends AbstractSiteSettingDO {

    /**
     * Raw queries against the collection must use the snake_case names in each Field annotation,
     * not these Java names.
     */
    @Field("mesh_enable")
    private Boolean meshEnable;

    @Field("auto_failover_enable")
    private Boolean autoFailoverEnable;

    @Field("def_gateway_enable")
    private Boolean defGatewayEnable;

    /**
     * The gateway string is stored exactly as set, with no format check in this class.
     */
    @Field("gateway")
    private String gateway;

    @Field("full_sector")
    private Boolean fullSector;

    public MeshSettingDO() {
        this.key = "mesh";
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
