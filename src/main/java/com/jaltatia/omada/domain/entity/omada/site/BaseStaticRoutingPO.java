/*
 * Abstract base for static route records, sharing an id, an indexed site, an enabled flag, a
 * next-hop IP and a destination list. Its fields are protected so subclasses can use them
 * directly.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * toString here prints only these fields, not those inherited from BaseEntryDO.
 */
@Getter
@Setter
@ToString
public abstract class BaseStaticRoutingPO extends BaseEntryDO {

    @Id
    protected String id;
    
    @Indexed
    protected String site;

    protected Boolean status;

    @Field("next_hop_ip")
    protected String nextHopIp;

    protected List<String> destinations;
}
