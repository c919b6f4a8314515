/*
 * Base JSON payload for a free policy, holding Integer id, operation and type codes, a Boolean
 * enable, and name and oldName strings; URLPortalFreePolicy extends it with a url.
 */
package com.jaltatia.omada.device.message.manage.config.portal;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BasePortalFreePolicy extends CommonCloneable {

    /**
     * Every field is boxed or a String, so a partial message omits whatever was not set.
     */
    @JsonProperty("id")
    private Integer id;

    @JsonProperty("operation")
    private Integer operation;

    @JsonProperty("enable")
    private Boolean enable;

    @JsonProperty("name")
    private String name;

    @JsonProperty("oldName")
    private String oldName;

    @JsonProperty("type")
    private Integer type;
}
