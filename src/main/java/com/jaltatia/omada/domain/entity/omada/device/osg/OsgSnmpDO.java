/*
 * Holds SNMP location and contact text, stored under snmp_location and snmp_contact rather than
 * the Java field names. It has an empty constructor for the mapper and a two-argument one.
 */
package com.jaltatia.omada.domain.entity.omada.device.osg;

import org.springframework.data.mongodb.core.mapping.Field;

public class OsgSnmpDO {

    @Field("snmp_location")
    private String location;
    @Field("snmp_contact")
    private String contact;

    public OsgSnmpDO() {
    }

    /**
     * Both parameters are String, so swapping them compiles but stores the contact as the
     * location.
     */
    public OsgSnmpDO(String location, String contact) {
        this.location = location;
        this.contact = contact;
    }

    public String getLocation() {
        return location;
    }

    public String getContact() {
        return contact;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    @Override
    public String toString() {
        return "OsgSnmpDO(location=" + this.getLocation() + ", contact=" + this.getContact() + ")";
    }
}
