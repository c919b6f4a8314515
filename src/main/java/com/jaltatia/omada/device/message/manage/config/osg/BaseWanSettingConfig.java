/*
 * Carries one WAN port id as JSON and omits it when null; Lombok's equals and hashCode compare
 * only portId and ignore inherited fields.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class BaseWanSettingConfig extends CommonCloneable {
    @JsonProperty("portId")
    private Integer portId;
}
