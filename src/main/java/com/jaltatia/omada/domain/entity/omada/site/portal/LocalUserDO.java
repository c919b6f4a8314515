/*
 * Maps one document of the MongoDB "localuser" collection to a Java object, with Lombok @Data
 * supplying the plain accessors. Password, name and phone are kept encrypted: their setters run
 * AesUtil encryption before storing and their getters decrypt on read. Equality and hashing are
 * computed by reflection over every field.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal;

import com.jaltatia.omada.common.util.crypto.AesUtil;

import java.util.List;

import lombok.Data;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * 内置认证用户表
 */
@Data
@Document(collection = "localuser")
public class LocalUserDO {

    /**
     * Returns the decrypted value; the field itself holds only the AesUtil output, and that is the
     * form stored in the document.
     */
    public String getPassword() {
        return AesUtil.decryptString(this.password);
    }

    public void setPassword(String password) {
        this.password = AesUtil.encryptString(password);
    }

    public String getName() {
        return AesUtil.decryptString(this.name);
    }

    public void setName(String name) {
        this.name = AesUtil.encryptString(name);
    }

    public String getPhone() {
        return AesUtil.decryptString(this.phone);
    }

    public void setPhone(String phone) {
        this.phone = AesUtil.encryptString(phone);
    }

    @Id
    private String id;
    /**
     * Single-field index on site, for lookups scoped to one site.
     */
    @Indexed
    private String site;
    @Field("user_name")
    private String userName;
    private String password;
    private Boolean enable;

    @Field("expiration_time")
    private Long expirationTime;

    @Field("binding_type")
    private Integer bindingType;

    @Field("mac_address")
    private String macAddress;

    @Field("max_users")
    private Integer maxUsers;

    @Field("name")
    private String name;

    @Field("phone")
    private String phone;

    @Field("down_limit_enable")
    private Boolean downLimitEnable;

    @Field("down_limit")
    private Long downLimit;

    @Field("up_limit_enable")
    private Boolean upLimitEnable;

    @Field("up_limit")
    private Long upLimit;

    @Field("rate_limit_id")
    private String rateLimitId;

    @Field("traffic_limit_enable")
    private Boolean trafficLimitEnable;

    @Field("traffic_limit")
    private Long trafficLimit;

    @Field("traffic_used")
    private Long trafficUsed;

    @Field("traffic_left")
    private Boolean trafficLeft;

    /**
     * Stored under the key limit_freq, which differs from the Java name, so raw database queries
     * must use that key.
     */
    @Field("limit_freq")
    private Integer trafficLimitFrequency;

    @Field("used")
    private Integer used;
    @Field("portals")
    private List<String> portals;


    @Override
    public int hashCode() {
        // Reflection reads the raw fields, so hashing and equality cover every field and compare
        // the encrypted password, name and phone rather than the decrypted getter values.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
