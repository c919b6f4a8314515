/*
 * Holds one batch of port settings to apply to the listed switch ports, checked by Bean
 * Validation. The port list is checked only under PortSettingGroup. Lag, bandwidth and storm
 * settings are validated in cascade, and NumberSet limits several numeric fields to the listed
 * values.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osw;

import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.BandCtrlVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.StormCtrlVO;
import com.jaltatia.omada.apigateway.api.validation.group.PortSettingGroup;
import com.jaltatia.omada.common.spring.validate.anons.NumberSet;

import java.util.List;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class OswPortSettingVO {

    /**
     * Both constraints name PortSettingGroup, so validation with only the default group skips
     * them; under that group, a null or empty list is rejected.
     */
    @Getter
    @Setter
    @NotNull(groups = PortSettingGroup.class, message = "Parameter [portList] should not be null")
    @Size(min = 1, groups = PortSettingGroup.class, message = "Parameter [portList] should contain at least one port")
    private List<Integer> portList;

    /**
     * Octal 041 to 0176 is ASCII 33 to 126, the visible characters, and 040 adds space. A single
     * visible character matches the first branch. Otherwise the first and last characters must be
     * visible with up to 126 between them, so "a b" passes, " a" and "a " fail, and the longest
     * value is 128 characters.
     */
    @Getter
    @Setter
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$",
            message = "Parameter [name] should be 1 ~ 128 visible ASCII characters")
    private String name;

    @Getter
    @Setter
    private Boolean disable;

    @Getter
    @Setter
    private String profileId;

    @Getter
    @Setter
    private Boolean profileOverrideEnable;

    @Getter
    @Setter
    @Pattern(regexp = "switching|mirroring|aggregating", message = "PortSetting parameter [operation] should be " +
            "\"switching\" or \"mirroring\" or \" \"aggregating")
    private String operation;

    @Getter
    @Setter
    private Set<Integer> mirroredPorts;

    @Getter
    @Setter
    private Set<Integer> mirroredLags;

    @Getter
    @Setter
    @Valid
    private OswLagBasicVO lagSetting;

    @Getter
    @Setter
    @NumberSet(value = {0, 1, 2, 3, 4, 5, 6},
            message = "PortSetting parameter [linkSpeed] should be [0, 1, 2, 3, 4, 5, 6]")
    private Integer linkSpeed;

    @Getter
    @Setter
    @NumberSet(value = {0, 1, 2},
            message = "PortSetting parameter [duplex] should be 0 or 1 or 2")
    private Integer duplex;

    @Getter
    @Setter
    private Boolean igmpSnoopingEnable;

    @Getter
    @Setter
    private Integer dot1x;

    @Getter
    @Setter
    @NumberSet(value = {0, 1},
            message = "PortSetting parameter [poe] should be 0 or 1")
    private Integer poe;

    @Getter
    @Setter
    @NumberSet(value = {0, 1, 2},
            message = "PortSetting parameter [bandWidthCtrlType] should be 0, 1, 2")
    private Integer bandWidthCtrlType;

    @Getter
    @Setter
    @Valid
    private BandCtrlVO bandCtrl;

    @Getter
    @Setter
    @Valid
    private StormCtrlVO stormCtrl;

    @Getter
    @Setter
    private Boolean lldpMedEnable;

    @Getter
    @Setter
    private Boolean topoNotifyEnable;

    @Getter
    @Setter
    private Boolean spanningTreeEnable;

    @Getter
    @Setter
    private Boolean loopbackDetectEnable;

    @Getter
    @Setter
    private Boolean portIsolationEnable;
}
