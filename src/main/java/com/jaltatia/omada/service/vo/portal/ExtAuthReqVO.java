package com.jaltatia.omada.service.vo.portal;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * External portal server authentication request params.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class ExtAuthReqVO extends BaseAuthReqVO {

    /**
     * How long the client stays authorized, in milliseconds.
     */
    private Long time;

}
