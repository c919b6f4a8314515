/*
 * Same shape as the ipgroup document but stored in "ipportgroup", with a list of ports beside the
 * subnets; Lombok generates accessors and equality that include the BaseEntryDO fields.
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
 * ip端口组
 */
@Document(collection = "ipportgroup")
@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class IPPortGroupDO extends BaseEntryDO {
    @Id
    private String id;
    @Field("name")
    private String name;
    @Field("site")
    private String site;
    @Field("ip_list")
    private List<IPSubnetsDO> ipList;
    /**
     * Ports are kept as plain strings with no parsing or range check here, so any format a caller
     * writes is stored unchanged.
     */
    @Field("port_list")
    private List<String> portList;
}
