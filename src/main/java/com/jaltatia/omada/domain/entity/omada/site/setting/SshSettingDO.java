/*
 * Maps a site's SSH setting to a document in the sitesetting collection under the ssh type alias:
 * the server port, an enable flag and a layer-3 access flag. Its key is set to match
 * SettingKeys.KEY_SSH.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
@TypeAlias("ssh")
public class SshSettingDO extends AbstractSiteSettingDO {

    public SshSettingDO() {
        this.key = "ssh";
    }

    /**
     * Fields are stored under snake_case names, so queries on stored data must use
     * ssh_server_port, ssh_enable and layer3_access.
     */
    @Field(value = "ssh_server_port")
    private Integer sshServerPort;

    @Field(value = "ssh_enable")
    private Boolean sshEnable;

    @Field(value = "layer3_access")
    private Boolean layer3Access;

    public Integer getSshServerPort() {
        return sshServerPort;
    }

    public Boolean getSshEnable() {
        return sshEnable;
    }

    public Boolean getLayer3Access() {
        return layer3Access;
    }

    public void setSshServerPort(Integer sshServerPort) {
        this.sshServerPort = sshServerPort;
    }

    public void setSshEnable(Boolean sshEnable) {
        this.sshEnable = sshEnable;
    }

    public void setLayer3Access(Boolean layer3Access) {
        this.layer3Access = layer3Access;
    }

    @Override
    public String toString() {
        // Fields that were never set print as null.
        return "SshSettingDO(sshServerPort=" + this.getSshServerPort() + ", sshEnable=" + this.getSshEnable() + ", layer3Access=" + this.getLayer3Access() + ")";
    }
}
