package com.jaltatia.omada.service.vo;

import com.jaltatia.omada.common.grid.GridVO;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * No constructor is declared, so GridVO must provide a no-argument constructor.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class VpnGridVO<T> extends GridVO<T> {

    /**
     * Whether the current controller supports the user-remote vpn create operation.
     */
    private Boolean supportVpnUserTab;

}
