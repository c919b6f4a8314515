/*
 * Embedded MongoDB value for one ACL network entry: an IP string plus an integer mask.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import lombok.Data;
import lombok.ToString;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * ACL 网络地址 IP+子网 实体类
 */
@Data
@ToString
public class IPSubnetsDO {
    @Field("ip")
    private String ip;
    /**
     * An Integer, not a dotted string, and null when the key is absent.
     */
    @Field("mask")
    private Integer mask;
}
