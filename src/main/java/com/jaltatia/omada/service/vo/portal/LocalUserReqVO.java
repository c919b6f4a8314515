package com.jaltatia.omada.service.vo.portal;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import javax.validation.constraints.NotNull;

/**
 * Local user authentication request params.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class LocalUserReqVO extends BaseAuthReqVO{

    /**
     * The account of local user
     * mandatory: true
     */
    @NotNull(message = "Invalid parameter, user name should not be null.")
    private String localuser;

    /**
     * The password of local user for authentication
     * mandatory: true
     */
    @NotNull(message = "Invalid parameter, password should not be null.")
    @ToString.Exclude
    private String localuserPsw;

}
