/*
 * Abstract base for a portal's RADIUS settings, embedded in a MongoDB document. It holds a
 * reference to a RADIUS profile plus the auth mode, NAS id, disconnect-request flag and receiver
 * port, each mapped to a snake_case key. Subclasses add their own fields, and equality and hashing
 * are worked out by reflection.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed;

import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Field;

public abstract class AbstractPortalRadiusSettingPO {
    @DBRef
    @Field("radius_profile")
    private RadiusProfileDO radiusProfile;

    /**
     * The fields are boxed types, so a key absent from the stored document reads back as null
     * rather than 0 or false.
     */
    @Field("auth_mode")
    private Integer authMode;

    @Field("nas_id")
    private String nasId;

    @Field("disconnect_request")
    private Boolean disconnectReq;

    @Field("receiver_port")
    private Integer receiverPort;

    @Override
    public boolean equals(Object o) {
        // Compares every non-transient field by reflection, subclass fields included, so a field
        // added anywhere in the hierarchy joins equality without editing this method.
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal settings hash alike; changing a
        // field after the object is placed in a hash set makes it unfindable.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    public RadiusProfileDO getRadiusProfile() {
        return radiusProfile;
    }

    public Integer getAuthMode() {
        return authMode;
    }

    public String getNasId() {
        return nasId;
    }

    public Boolean getDisconnectReq() {
        return disconnectReq;
    }

    public Integer getReceiverPort() {
        return receiverPort;
    }

    public void setRadiusProfile(RadiusProfileDO radiusProfile) {
        this.radiusProfile = radiusProfile;
    }

    public void setAuthMode(Integer authMode) {
        this.authMode = authMode;
    }

    public void setNasId(String nasId) {
        this.nasId = nasId;
    }

    public void setDisconnectReq(Boolean disconnectReq) {
        this.disconnectReq = disconnectReq;
    }

    public void setReceiverPort(Integer receiverPort) {
        this.receiverPort = receiverPort;
    }

    @Override
    public String toString() {
        // Lists only the base fields, with the profile's own toString inlined; subclasses such as
        // ExternalRadiusSettingPO embed this string as "super=".
        return "AbstractPortalRadiusSettingPO(radiusProfile=" + this.getRadiusProfile() + ", authMode=" + this.getAuthMode() + ", nasId=" + this.getNasId() + ", disconnectReq=" + this.getDisconnectReq() + ", receiverPort=" + this.getReceiverPort() + ")";
    }
}
