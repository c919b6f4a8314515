/*
 * Device login change: the current username and password next to the new pair, all plain strings
 * under JSON keys of the same names.
 */
package com.jaltatia.omada.device.message.manage.config;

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
public class UserAccountConfig extends CommonCloneable {

    /**
     * Every field is optional on write, and any field left null is dropped from the output.
     */
    @JsonProperty("curUsername")
    private String curUsername;

    @JsonProperty("curPassword")
    private String curPassword;

    @JsonProperty("newUsername")
    private String newUsername;

    @JsonProperty("newPassword")
    private String newPassword;
}
