/*
 * Bandwidth-control settings for a whole site, taken by updateBandwidthCtrl, with Lombok accessors
 * and toString.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo;

import com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo.embed.BandwidthPortSettingVO;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;

@Getter
@Setter
@ToString
public class BandwidthCtrlVO {

    @NotNull
    private Boolean bandwidthControlEnable;

    private Boolean thresholdControlEnable;

    @Range(min = 0, max = 100, message = "Parameter [thresholdValue] should between 0 and 100 %.")
    private Integer thresholdValue;

    @Valid
    private List<BandwidthPortSettingVO> bandwidthPortSettings;

    private List<BandwidthPortSettingVO> lastbandwidthPorts;
}
