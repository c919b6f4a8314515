/*
 * Stores an entry in the oswlag collection. It adds a group id, a set of member port numbers and a
 * type code to the port settings it inherits from AbstractOswPortSettingDO, and it takes its @Id
 * from that class.
 */
package com.jaltatia.omada.domain.entity.omada.device.osw;

import java.util.Set;

import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "oswlag")
public class OswLagDO extends AbstractOswPortSettingDO {

    @Field("lag_id")
    private Integer lagId;
    /**
     * A Set, so a port number added twice is kept once. Its iteration order depends on the Set
     * implementation that is supplied or created when the document is read.
     */
    @Field("ports")
    private Set<Integer> ports;
    @Field("lag_type")
    private Integer lagType;

    public Integer getLagId() {
        return lagId;
    }

    public Set<Integer> getPorts() {
        return ports;
    }

    public Integer getLagType() {
        return lagType;
    }

    public void setLagId(Integer lagId) {
        this.lagId = lagId;
    }

    public void setPorts(Set<Integer> ports) {
        this.ports = ports;
    }

    public void setLagType(Integer lagType) {
        this.lagType = lagType;
    }

    @Override
    public String toString() {
        // Prefixes the inherited toString output, so every base property appears before the three
        // fields added here.
        return "OswLagDO(super=" + super.toString() + ", lagId=" + this.getLagId() + ", ports=" + this.getPorts() + ", lagType=" + this.getLagType() + ")";
    }
}
