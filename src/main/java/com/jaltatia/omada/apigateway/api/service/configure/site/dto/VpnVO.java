/*
 * Mutable VPN settings bean with Lombok-generated getters, setters and toString. Only name and
 * purpose carry constraints, so every other field goes unchecked here and may be null.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.VPNUserVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.VpnAdvancedSettingVO;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;

@Getter
@Setter
@ToString
public class VpnVO {

    private String id;

    private String site;

    private Integer entryId;

    @NotNull(message = "VPN name should not be null")
    @Pattern(
            regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,61}[\\041-\\0176]$",
            message = "VPN name should be 1~63 visible ASCII characters."
    )
    private String name;

    @NotNull(message = "VPN purpose should not be null")
    @Range(min = 0, max = 1)
    private Integer purpose;

    private Integer siteVpnType;

    private Boolean status;

    private String remoteSite;

    private String remoteIp;

    private List<IPSubnetsVO> remoteSubnet;

    private List<String> networkList;

    private String preSharedKey;

    private List<Integer> wans;

    private VpnAdvancedSettingVO vpnAdvancedSetting;

    private Integer clientVpnType1;

    private Integer clientVpnType2;

    private Integer encryption;

    private IPSubnetsVO ipPool;

    private List<VPNUserVO> vpnUsers;

    private Integer serviceType;

    private Integer servicePort;

    private Integer workingMode;

    private String clientUserName;

    private String clientPassword;

    private Integer clientSaLifetime;

    private VpnCertificateVO vpnConfiguration;
}
