/*
 * UPnP settings with a required enable flag and network id list; the WAN port id list may be null.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpnpSettingVO {
    @NotNull
    private Boolean enable;

    private List<Integer> wanPortIds;

    @NotNull
    private List<String> networkIds;
}
