/*
 * Holds one operator account: name, encrypted password, note, creation time, role name, role
 * object and last site. The password field holds AesUtil-encrypted text: setPassword encrypts,
 * getPassword decrypts, and getPlainPassword returns the stored form, hidden from Jackson by
 * @JsonIgnore.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jaltatia.omada.common.util.crypto.AesUtil;

import javax.validation.constraints.Pattern;

import org.hibernate.validator.constraints.Length;

public class OperatorOverdue {

    private String id;

    /**
     * Allows 4 to 32 letters, digits, underscores or hyphens: "op_1" passes, "abc" fails on length
     * and "op.1" fails on the dot; setName does not check this, so the rule holds only where a
     * validator runs.
     */
    @Pattern(regexp = "^[a-zA-Z0-9_-]{4,32}$", message = "Operator name should be between 4 and 32 characters with the combination of letters, digits, hyphens or " +
            "underlines.")
    private String name;

    private String password;

    @Length(max = 64, message = "Max length of note is 64 characters.")
    private String note;

    private Long createdTime;

    private String roleName;

    private String lastSite;

    public String getLastSite() {
        return lastSite;
    }

    public void setLastSite(String lastSite) {
        this.lastSite = lastSite;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so password appears in its encrypted form, and role is
        // appended through its own toString, or as null.
        return new StringBuilder("Operator{").append("id='").append(id).append('\'').append(", name='").append(name).append('\'').append(", password='")
                .append(password).append('\'').append(", note='").append(note).append('\'').append(", createdTime=").append(createdTime).append(", roleName='").append
                        (roleName)
                .append('\'').append(", role=").append(role).append(", lastSite='").append(lastSite).append('\'').append('}').toString();

    }

    public String getRoleName() {
        return roleName;
    }

    public RoleOverdue getRole() {
        return role;
    }

    private RoleOverdue role;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return AesUtil.decryptString(password);
    }

    public void setPassword(String password) {
        this.password = AesUtil.encryptString(password);
    }

    public String getNote() {
        return note;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    @JsonIgnore
    public String getPlainPassword() {
        return password;
    }
}
