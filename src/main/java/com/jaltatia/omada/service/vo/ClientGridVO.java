/*
 * Holds one page of client rows plus a single client-statistics object; the GridVO base receives
 * the paging values and this class keeps only the statistics.
 */
package com.jaltatia.omada.service.vo;

import com.jaltatia.omada.apigateway.api.service.client.ClientStatVO;
import com.jaltatia.omada.apigateway.api.service.client.ClientVO;
import com.jaltatia.omada.common.grid.GridVO;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class ClientGridVO extends GridVO<ClientVO> {

    /**
     * The statistics data of client
     */
    private ClientStatVO clientStat;

    /**
     * clientStat is stored as given, so a null value leaves the grid with no statistics.
     */
    public ClientGridVO(long totalRows, int currentPage, int currentSize, ClientStatVO clientStat) {
        super(totalRows, currentPage, currentSize);
        this.clientStat = clientStat;
    }

}
