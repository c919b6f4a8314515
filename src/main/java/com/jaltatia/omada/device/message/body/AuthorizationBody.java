/*
 * Body of EVENT_PORTAL_AUTH (code 18), and the same class for every device type.
 */
package com.jaltatia.omada.device.message.body;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.manage.authentication.BaseAuthedUser;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Portal authorization results sent to a device. The list takes EAP or gateway authed users.
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AuthorizationBody implements MessageBody {

    /**
     * The wildcard lets callers assign a list of any BaseAuthedUser subtype, such as
     * OsgAuthedUser, but nothing can be added to the list through this type.
     */
    @JsonProperty("authedUsers")
    private List<? extends BaseAuthedUser> authedUsers;
}
