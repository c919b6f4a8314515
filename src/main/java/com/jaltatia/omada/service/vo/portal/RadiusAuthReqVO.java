package com.jaltatia.omada.service.vo.portal;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * RADIUS authentication request params.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class RadiusAuthReqVO extends BaseAuthReqVO {

    /**
     * The RADIUS account of the client.
     */
    private String username;

    /**
     * The RADIUS password of the client.
     */
    @ToString.Exclude
    private String password;

}
