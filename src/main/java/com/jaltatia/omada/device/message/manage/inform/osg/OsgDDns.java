/*
 * Jackson-mapped state of one dynamic DNS entry: numeric id, status code, address and the domains
 * it covers.
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OsgDDns {

    @JsonProperty("id")
    private Integer entryId;

    @JsonProperty("status")
    private Integer status;

    @JsonProperty("ip")
    private String ip;

    /**
     * "domain" is bound as a JSON array, so even a single domain arrives as a one-element list.
     */
    @JsonProperty("domain")
    private List<String>  domainName;

}
