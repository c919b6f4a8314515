/*
 * JSON payload carrying a list of Ipv6SettingConfig entries under ipv6SettingConfigList; a null
 * list drops the key, while an empty list is sent as an empty array.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WanIpv6Config extends CommonCloneable {

    @JsonProperty("ipv6SettingConfigList")
    private List<Ipv6SettingConfig> ipv6SettingConfigList;
}
