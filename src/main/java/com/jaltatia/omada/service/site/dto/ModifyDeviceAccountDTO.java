/*
 * Holds a site's new and previous device login as four immutable strings, fixed at construction.
 * Callers read them back through the getters.
 */
package com.jaltatia.omada.service.site.dto;

/**
 * New and old device account of a site, handed from modifySetting to modifyDeviceAccount so the
 * devices can be sent both.
 */
public class ModifyDeviceAccountDTO {

    private final String username;

    private final String password;

    private final String oldUsername;

    private final String oldPassword;

    public ModifyDeviceAccountDTO(String username, String password, String oldUsername, String oldPassword) {
        this.username = username;
        this.password = password;
        this.oldUsername = oldUsername;
        this.oldPassword = oldPassword;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getOldUsername() {
        return oldUsername;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    @Override
    public String toString() {
        // Only username is printed, so the passwords and the old account never appear in the
        // string form, for example when the object is logged.
        return "ModifyDeviceAccountDTO(username=" + username + ")";
    }
}
