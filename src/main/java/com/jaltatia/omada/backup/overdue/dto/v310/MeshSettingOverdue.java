/*
 * Holds one site's mesh settings: the mesh and automatic failover switches, a default gateway
 * choice and address, and a full-sector flag, plus a record id, a site and a key fixed from
 * BackupKey.KEY_MESH.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.backup.overdue.key.BackupKey;

public class MeshSettingOverdue {
    private String id;

    private String site;

    private boolean meshEnable;

    private boolean autoFailoverEnable;

    /**
     * This field is an int rather than a boolean and reads 0 when unset. By contrast fullSector is
     * a Boolean and reads null.
     */
    private int defGatewayEnable;

    private String gateway;

    private Boolean fullSector;

    @Override
    public String toString() {
        return "MeshSettingOverdue(id=" + this.getId() + ", site=" + this.getSite() + ", meshEnable=" + this.isMeshEnable() + ", autoFailoverEnable=" +
                this.isAutoFailoverEnable() + ", defGatewayEnable=" + this.getDefGatewayEnable() + ", gateway=" + this.getGateway() + ", fullSector=" +
                this.getFullSector() + ", key=" + this.getKey() + ")";
    }

    public String getId() {
        return id;
    }

    public String getSite() {
        return site;
    }

    public boolean isMeshEnable() {
        return meshEnable;
    }

    public boolean isAutoFailoverEnable() {
        return autoFailoverEnable;
    }

    public int getDefGatewayEnable() {
        return defGatewayEnable;
    }

    public String getGateway() {
        return gateway;
    }

    public Boolean getFullSector() {
        return fullSector;
    }

    /**
     * Although it is declared after the methods, this field is initialized with the other fields
     * at construction, so getKey, and with it toString, returns this key on any new object.
     */
    private String key = BackupKey.KEY_MESH.getValue();

    public String getKey() {
        return key;
    }
}
