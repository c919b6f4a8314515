/*
 * View object for one gateway route row in the query response, built from a gateway route DTO.
 * fromDTO copies matching bean properties by name with Spring's BeanUtils and then sets
 * destinationIp from the DTO directly. A null DTO yields an object whose fields are all null.
 */
package com.jaltatia.omada.routing.monitor.vo;

import com.jaltatia.omada.routing.monitor.osg.dto.OsgRoutingDTO;

import java.util.List;

import org.springframework.beans.BeanUtils;

public class OsgRoutingVO {

    private Integer id;
    /**
     * 出接口的名称
     */
    private String interfaceName;
    /**
     * 目标ip
     */
    protected List<String> destinationIp;

    /**
     * 下一跳的ip
     */
    protected String nextHop;

    protected Integer metric;

    /**
     * BeanUtils copies each property for which the DTO has a getter and this class has a setter
     * with the same name and a compatible type, so renaming either side drops that value without
     * any error.
     */
    public static OsgRoutingVO fromDTO(OsgRoutingDTO osgRoutingDTO) {
        OsgRoutingVO osgRoutingVO = new OsgRoutingVO();

        if (osgRoutingDTO != null) {
            BeanUtils.copyProperties(osgRoutingDTO, osgRoutingVO);
            // This explicit call sets destinationIp to exactly what the DTO's getter returns,
            // whatever the bulk copy did with it.
            osgRoutingVO.setDestinationIp(osgRoutingDTO.getDestinationIp());
        }
        return osgRoutingVO;
    }

    public Integer getId() {
        return this.id;
    }

    public String getInterfaceName() {
        return this.interfaceName;
    }

    public List<String> getDestinationIp() {
        return this.destinationIp;
    }

    public String getNextHop() {
        return this.nextHop;
    }

    public Integer getMetric() {
        return this.metric;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setDestinationIp(List<String> destinationIp) {
        this.destinationIp = destinationIp;
    }

    public void setNextHop(String nextHop) {
        this.nextHop = nextHop;
    }

    public void setMetric(Integer metric) {
        this.metric = metric;
    }

    @Override
    public String toString() {
        return "OsgRoutingVO(id=" + this.getId() + ", interfaceName=" + this.getInterfaceName() + ", destinationIp=" + this.getDestinationIp() + ", nextHop=" + this.getNextHop() + ", metric=" + this.getMetric() + ")";
    }
}
