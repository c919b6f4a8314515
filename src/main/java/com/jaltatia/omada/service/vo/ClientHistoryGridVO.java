/*
 * Holds one page of client history rows of any type, with four counters alongside the paging data
 * kept by the GridVO base.
 */
package com.jaltatia.omada.service.vo;

import com.jaltatia.omada.common.grid.GridVO;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ClientHistoryGridVO<T> extends GridVO<T> {

    /**
     * All four counters start at zero; the constructor never sets them, so they change only
     * through their setters.
     */
    private long successRows = 0;
    private long failRows = 0;
    private long userRows = 0;
    private long guestRows = 0;

    public ClientHistoryGridVO(long totalRows, int currentPage, int currentSize) {
        super(totalRows, currentPage, currentSize);
    }

}
