/*
 * Embedded MongoDB value that maps one device mac to the set of port ids and the set of lag ids
 * that an ACL uses.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import java.util.Set;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * acl 端口类型实体类 embed
 * 存储相关acl使用的端口类型
 */
@Data
public class AclPortDO {
    @Id
    private String mac;
    @Field("ports")
    private Set<Integer> customPortIds;
    @Field("lags")
    private Set<Integer> customLagIds;
}
