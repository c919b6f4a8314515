package com.jaltatia.omada.service.vo.portal;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Facebook authentication request params.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class FacebookAuthReqVO extends BaseAuthReqVO {

    /**
     * The token returned by Facebook for the client.
     */
    private String token;

}
