/*
 * Adds 2g and 5g client counts and distributions to DeviceClientVO; its toString omits inherited
 * fields because callSuper is unset.
 */
package com.jaltatia.omada.service.site.dashboard.vo.network;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class EapClientVO extends DeviceClientVO {
    private Integer clients2g;
    private Double distribution2g;
    private Integer clients5g;
    private Double distribution5g;
}
