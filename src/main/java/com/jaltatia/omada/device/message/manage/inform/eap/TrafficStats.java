/*
 * Holds cumulative packet, byte, drop, error and retry counters for both directions of an EAP,
 * mapped to short JSON keys by Jackson. Lombok generates the no-argument constructor, accessors
 * and toString, while equality and hashing are reflective over all fields. isValid lets callers
 * reject a report in which any of the ten counters is absent. Unknown keys are kept in
 * additionalProperties so they are written back out at top level.
 */
package com.jaltatia.omada.device.message.manage.inform.eap;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@NoArgsConstructor()
@Getter
@Setter
@ToString
public class TrafficStats {
    /**
     * rx收到的总数据包数量
     */
    @JsonProperty("rxP")
    private Long rxPkts;

    /**
     * tx 发送的总数据包数量
     */
    @JsonProperty("txP")
    private Long txPkts;

    /**
     * rx 接收的总字节数量
     */
    @JsonProperty("rx")
    private Long rx;

    /**
     * tx 发送的总字节数量
     */
    @JsonProperty("tx")
    private Long tx;

    /**
     * rx 收到丢弃的总数据包数量
     */
    @JsonProperty("rxDP")
    private Long rxDropPkts;

    /**
     * tx 发送丢弃的总数据包数量
     */
    @JsonProperty("txDP")
    private Long txDropPkts;

    /**
     * rx 接收的总错误数据包数量
     */
    @JsonProperty("rxEP")
    private Long rxErrPkts;

    /**
     * tx 发送的总错误数据包数量
     */
    @JsonProperty("txEP")
    private Long txErrPkts;

    /**
     * rx 接收的总的重复包数量
     */
    @JsonProperty("rxRP")
    private Long rxRetryPkts;

    /**
     * tx 发送的总的重复包数量
     */
    @JsonProperty("txRP")
    private Long txRetryPkts;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>(2);

    /**
     * Returns true only when all ten counters are non-null, and a zero counts as present. For
     * example, a message lacking "txRP" leaves txRetryPkts null and yields false even if every
     * other counter arrived.
     */
    public boolean isValid() {
        if (rxPkts == null) {
            return false;
        }
        if (txPkts == null) {
            return false;
        }
        if (rx == null) {
            return false;
        }
        if (tx == null) {
            return false;
        }
        if (rxDropPkts == null) {
            return false;
        }
        if (txDropPkts == null) {
            return false;
        }
        if (rxErrPkts == null) {
            return false;
        }
        if (txErrPkts == null) {
            return false;
        }
        if (rxRetryPkts == null) {
            return false;
        }
        if (txRetryPkts == null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
