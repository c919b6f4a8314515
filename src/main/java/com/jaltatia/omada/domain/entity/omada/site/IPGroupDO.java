/*
 * Mongo document in collection "ipgroup" that names a list of IP subnets for one site; Lombok
 * @Data generates the accessors, and callSuper makes equals, hashCode and toString also include
 * the BaseEntryDO fields.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.IPSubnetsDO;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 *
 * ip 分组
 */
@Document(collection = "ipgroup")
@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class IPGroupDO extends BaseEntryDO {
    @Id
    private String id;
    @Field("name")
    private String name;
    @Field("site")
    private String site;
    /**
     * Stored under ip_list; it reads back null, not empty, when the key is missing, so callers
     * must check before iterating.
     */
    @Field("ip_list")
    private List<IPSubnetsDO> ipList;
}
