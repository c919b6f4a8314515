/*
 * Maps one access control rule in the acl collection. Each rule is scoped to a site and holds its
 * order, policy, protocols, source and destination selectors, binding, custom ports, VLAN network
 * and EtherType. Equality and toString include the inherited base fields as well as these.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.AclPortDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.EtherTypeDO;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "acl")
@Getter
@Setter
@ToString(callSuper=true)
@EqualsAndHashCode(callSuper=true)
public class AclDO extends BaseEntryDO {

    @Id
    private String id;
    
    private Integer type;
    
    private Integer index;

    /**
     * Indexed so rules can be fetched per site without scanning the whole collection.
     */
    @Indexed
    private String site;
    
    private String name;
    
    private Boolean status;
    
    private Integer policy;
    
    private List<Integer> protocols;
    
    /**
     * Each type code says how the matching id list is read; the ids are stored under the singular
     * key "source_id" although the Java field is a list.
     */
    @Field("source_type")
    private Integer sourceType;
    
    @Field("source_id")
    private List<String> sourceIds;
    
    @Field("destination_type")
    private Integer destinationType;
    
    @Field("destination_id")
    private List<String> destinationIds;
    
    @Field("binding_type")
    private Integer bindingType;
    
    @Field("custom_acl_ports")
    private List<AclPortDO> customAclPorts;
    
    @Field("vlan_network_id")
    private String vlanNetworkId;
    
    @Field("etherType")
    private EtherTypeDO etherType;

}
