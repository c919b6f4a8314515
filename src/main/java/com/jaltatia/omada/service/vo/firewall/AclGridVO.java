/*
 * Holds one page of ACL rows of any type and adds a single flag, aclDisable, to the GridVO paging
 * data.
 */
package com.jaltatia.omada.service.vo.firewall;

import com.jaltatia.omada.common.grid.GridVO;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AclGridVO<T> extends GridVO<T> {

    private Boolean aclDisable;

    /**
     * Only the paging values are set here; aclDisable stays null until its setter is called.
     */
    public AclGridVO(long totalRows, int currentPage, int currentSize) {
        super(totalRows, currentPage, currentSize);
    }

}
