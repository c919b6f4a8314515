/*
 * Converts cached port status into its API view. It copies same-named properties with Spring's
 * BeanUtils, then derives the spanning-tree discarding flag as a Boolean.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osw;

import com.jaltatia.omada.device.monitor.cache.inform.osw.OswPortStatusDTO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

@ToString
public class OswPortStatusVO {

    @Getter
    @Setter
    private Integer port;

    @Getter
    @Setter
    private Integer linkStatus;

    @Getter
    @Setter
    private Integer linkSpeed;

    @Getter
    @Setter
    private Integer duplex;

    @Getter
    @Setter
    private Boolean poe;

    @Getter
    @Setter
    private Double poePower;

    @Getter
    @Setter
    private Long tx;

    @Getter
    @Setter
    private Long rx;

    @Getter
    @Setter
    private Boolean stpDiscarding;

    /**
     * Null input gives null. Whatever the copy wrote, the flag is reset to false and set true only
     * when the source value equals the boxed Integer 1, so null, 0 or 2 give false.
     */
    public static OswPortStatusVO fromDTO(OswPortStatusDTO portStatusDTO) {
        if (portStatusDTO == null) return null;

        OswPortStatusVO oswPortStatusVO = new OswPortStatusVO();
        BeanUtils.copyProperties(portStatusDTO, oswPortStatusVO);
        oswPortStatusVO.setStpDiscarding(false);
        if (portStatusDTO.getStpDiscarding() != null && portStatusDTO.getStpDiscarding().equals(1)) {
            oswPortStatusVO.setStpDiscarding(true);
        }
        return oswPortStatusVO;
    }

}
