/*
 * Groups a port's id and name with its list of IspLoadStatVO samples, all set at construction.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@ToString
@Getter
@Setter
public class IspLoadVO {
    private Integer portId;
    private String portName;
    private List<IspLoadStatVO> data;

    /**
     * The given list reference is stored as is, so later changes the caller makes to that list
     * show through this object.
     */
    public IspLoadVO(Integer portId, String portName, List<IspLoadStatVO> data) {
        this.portId = portId;
        this.portName = portName;
        this.data = data;
    }
}
