/*
 * Read-only holder of an id, hostname and controller name, with a fixed-format toString that
 * prints null for any unset field.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

@KeepClassNameAndSetter
public class CSSettingOverdue {

    /**
     * The class defines no setters or constructors, so all three fields stay null unless assigned
     * from outside its methods.
     */
    private String id;

    /**
     * hostname
     */
    private String hostname;

    /**
     * controller name
     */
    private String controllerName;


    public String getId() {
        return id;
    }

    public String getHostname() {
        return hostname;
    }

    public String getControllerName() {
        return controllerName;
    }

    @Override
    public String toString() {
        return "CSSettingOverdue(id=" + this.getId() + ", hostname=" + this.getHostname() + ", controllerName=" + this.getControllerName() + ")";
    }
}
