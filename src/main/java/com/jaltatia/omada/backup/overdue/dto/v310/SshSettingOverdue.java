/*
 * Holds a site's SSH settings, defaulting to port 0 with SSH off, and tags each instance with the
 * SSH backup key.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.backup.overdue.key.BackupKey;

public class SshSettingOverdue {
    private String id;
    /**
     * Boxed default of 0. Unlike this field and sshenable, layer3Access has no default and stays
     * null until set.
     */
    private Integer sshserverPort = Integer.valueOf(0);

    private Boolean sshenable = Boolean.valueOf(false);

    private Boolean layer3Access;
    private String site;
    private String key;

    {
        // Runs on every construction before any constructor body, so each instance carries the SSH
        // key. No setter changes it.
        this.key = BackupKey.KEY_SSH.getValue();

    }

    public String getId() {
        return this.id;
    }

    public Integer getSshserverPort() {
        return this.sshserverPort;
    }

    public Boolean getSshenable() {
        return this.sshenable;
    }

    public Boolean getLayer3Access() {
        return this.layer3Access;
    }

    public String getSite() {
        return this.site;
    }

    public String getKey() {
        return this.key;
    }

    @Override
    public String toString() {
        // Builds the text through the getters, so it shows the default port and flag on a fresh
        // object.
        return "SshSettingOverdue(id=" + this.getId() + ", sshserverPort=" + this.getSshserverPort() + ", sshenable=" + this.getSshenable() + ", layer3Access=" + this.getLayer3Access() + ", site=" + this.getSite() + ", key=" + this.getKey() + ")";
    }


}
