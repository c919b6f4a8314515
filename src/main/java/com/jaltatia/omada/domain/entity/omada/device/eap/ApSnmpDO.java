/*
 * Holds an access point's SNMP location and contact strings as an embedded block. Both can be set
 * at once through the two-argument constructor or one at a time through setters.
 */
package com.jaltatia.omada.domain.entity.omada.device.eap;

import org.springframework.data.mongodb.core.mapping.Field;

public class ApSnmpDO {
    @Field("location")
    private String location;

    @Field("contact")
    private String contact;

    public ApSnmpDO() {
    }

    /**
     * Stores location first and contact second, exactly as given. Nothing is trimmed or checked.
     */
    public ApSnmpDO(String location, String contact) {
        this.location = location;
        this.contact = contact;
    }

    public String getLocation() {
        return this.location;
    }

    public String getContact() {
        return this.contact;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String toString() {
        return "ApSnmpDO(location=" + this.getLocation() + ", contact=" + this.getContact() + ")";
    }
}
