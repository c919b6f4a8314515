package com.jaltatia.omada.device.message.manage.config.osg.vpn;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AutoIPSecEntry extends BaseListEntry {

    @JsonProperty("ips")
    private List<String> ips;
}
