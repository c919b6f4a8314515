/*
 * Holds one page of routing rows of any type and adds a single flag, supportVpnClient, to the
 * GridVO paging data.
 */
package com.jaltatia.omada.service.vo;

import com.jaltatia.omada.common.grid.GridVO;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class RoutingGridVO<T> extends GridVO<T>{

    private Boolean supportVpnClient;

    /**
     * Only the paging values are set here; supportVpnClient stays null until its setter is called.
     */
    public RoutingGridVO(long totalRows, int currentPage, int currentSize) {
        super(totalRows, currentPage, currentSize);
    }

}
