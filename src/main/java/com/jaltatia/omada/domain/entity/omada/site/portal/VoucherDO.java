/*
 * Maps one document of the MongoDB "voucher" collection, holding a voucher code with its usage,
 * rate and traffic limits and its start and end times. Lombok @Data generates the accessors, and
 * two helper methods read the type field. Equality and hashing are computed by reflection over
 * every field.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal;

import java.util.List;
import java.util.Objects;

import lombok.Data;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.IndexDirection;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "voucher")
@Data
public class VoucherDO {
    @Id
    private String id;
    @Indexed
    private String site;
    /**
     * Unique index on code, so MongoDB rejects a second voucher with an existing code with a
     * duplicate-key error.
     */
    @Indexed(unique = true)
    private String code;
    /**
     * Descending index on created_time, suited to listing the newest vouchers first.
     */
    @Indexed(direction = IndexDirection.DESCENDING)
    @Field("created_time")
    private Long createdTime;
    @Field("type")
    private Integer type;
    @Field("max_users")
    private Integer maxUsers;
    @Field("used")
    private Integer used;
    @Field("duration")
    private Long duration;
    @Field("note")
    private String note;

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
    @Field("limit_freq")
    private Integer trafficLimitFrequency;
    @Field("traffic_used")
    private Long trafficUsed;
    /**
     * The stored key is spelled taffic_left, unlike traffic_left in the local-user collection, so
     * queries must use this exact spelling.
     */
    @Field("taffic_left")
    private Boolean tafficLeft;

    @Field("start_time")
    private Long startTime;

    @Field("end_time")
    private Long endTime;
    @Field("portals")
    private List<String> portals;

    /**
     * True only when type is 0. Objects.equals makes a null type give false instead of failing on
     * unboxing; for example, type null or 2 makes this and isLimitOnlineUsers both return false.
     */
    public boolean isLimitUsageCounts() {
        return Objects.equals(this.type, 0);
    }

    public boolean isLimitOnlineUsers() {
        return Objects.equals(this.type, 1);
    }

    @Override
    public int hashCode() {
        // Reflection includes every field, the portals list among them, so two vouchers are equal
        // only if all their fields match.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
