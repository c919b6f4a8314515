/*
 * Turns API requests about a device's WAN and internet settings into InternetDO objects and hands
 * them to WanSettingService, while plain reads and speed-test result queries pass straight
 * through. applyInternetSettings and startSpeedTest first check the incoming InternetVO. They then
 * convert it with convertToInternetDO, which builds a fresh domain object for each port's MAC,
 * IPv4, IPv6 and load-balance parts. Last, they overwrite site and mac with the path values, so
 * the path always wins over what the body carried. wanSettingService must be injected through its
 * setter before any delegating call.
 */
package com.jaltatia.omada.service.api.site.wirednetwork;

import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.WanSettingApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.InternetVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.WanPortsDTO;
import com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed.WanPortIpv6SettingVO;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.constant.EnableFlag;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.site.InternetDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4Connection2DO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4DhcpDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4L2tpDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4PppoeDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4PptpDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv4StaticDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv6DynamicPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv6PppoePO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv6StaticPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.Ipv6TunnelPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.MacSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanLoadBalanceDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortIpv6SettingPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.embed.WanPortSettingDO;
import com.jaltatia.omada.service.site.wirednetwork.service.WanSettingService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

public class WanSettingApiServiceImpl implements WanSettingApiService {

  /**
   * Set through setWanSettingService; if it is left null, any call that reaches the delegation
   * fails with a NullPointerException.
   */
  private WanSettingService wanSettingService;

  public static final String CONNECT = "connect";

  public static final String DISCONNECT = "disconnect";

  @Override
  public OperationResponse getWanSettings(String siteKey) {
    return wanSettingService.getWanSettings(siteKey);
  }

  /**
   * Builds the domain object only from the path values plus the DTO's port list and interval, with
   * no per-port settings, and sends it to createWanSetting rather than updateWanSetting.
   */
  @Override
  public OperationResponse updateWanPorts(@PathParam(value = "siteKey") String siteKey,
                                          @PathParam(value = "deviceMac") String deviceMac,
                                          @VO WanPortsDTO wanPortsDTO) {
    InternetDO internetDO = new InternetDO();
    internetDO.setSite(siteKey);
    internetDO.setMac(deviceMac);
    internetDO.setWanPorts(wanPortsDTO.getWanPorts());
    internetDO.setInterval(wanPortsDTO.getInterval());
    return wanSettingService.createWanSetting(internetDO);
  }

  @Override
  public OperationResponse applyInternetSettings(String siteKey, String deviceMac, InternetVO internetVO) {
    // Rejects the request before conversion, because convertToInternetDO streams
    // getWanPortSettings() without a null check.
    if (internetVO == null || CollectionUtils.isEmpty(internetVO.getWanPortSettings()) || internetVO.getMac() == null) {
      return OperationResponse.PARAM_ERROR;
    }
    InternetDO internetDO = convertToInternetDO(internetVO);
    // Runs after conversion so the path's site and device MAC replace the values copied from the
    // VO.
    internetDO.setSite(siteKey);
    internetDO.setMac(deviceMac);
    return wanSettingService.updateWanSetting(internetDO);
  }

  @Override
  public OperationResponse startSpeedTest(String siteKey, String deviceMac, InternetVO internetVO) {
    // Unlike applyInternetSettings, this check requires load-balance settings instead of a MAC,
    // and the converted object goes to applyWanSetting.
    if (internetVO == null || CollectionUtils.isEmpty(internetVO.getWanPortSettings()) || internetVO.getWanLoadBalance() == null) {
      return OperationResponse.PARAM_ERROR;
    }
    InternetDO internetDO = convertToInternetDO(internetVO);
    internetDO.setSite(siteKey);
    internetDO.setMac(deviceMac);
    return wanSettingService.applyWanSetting(internetDO);
  }

  @Override
  public OperationResponse getSpeedTestResult(String siteKey, String deviceMac) {
    return wanSettingService.getSpeedTestResult(siteKey, deviceMac);
  }


  /**
   * Precondition: getWanPortSettings() is non-null, which both callers check; the port list and
   * interval are shared as-is, while each port setting becomes a newly built WanPortSettingDO.
   */
  private InternetDO convertToInternetDO(InternetVO internetVO) {
    InternetDO internetDO = new InternetDO();
    internetDO.setMac(internetVO.getMac());
    internetDO.setSite(internetVO.getSite());
    internetDO.setWanPorts(internetVO.getWanPorts());
    internetDO.setInterval(internetVO.getInterval());
    internetDO.setWanPortSettingList(internetVO.getWanPortSettings().stream().map(item -> {
      WanPortSettingDO wpsdo = new WanPortSettingDO();
      // Spring's BeanUtils.copyProperties copies readable properties onto writable ones with the
      // same name and compatible type, so the nested objects below are rebuilt explicitly as DO
      // types.
      BeanUtils.copyProperties(item, wpsdo);
      MacSettingDO msdo = new MacSettingDO();
      // Spring's copyProperties rejects a null source, so each port setting is expected to carry a
      // MAC setting.
      BeanUtils.copyProperties(item.getMacSetting(), msdo);
      wpsdo.setMacSetting(msdo);
      // Created once per port and used by at most one of the PPPoE, L2TP or PPTP branches.
      Ipv4Connection2DO icdo = new Ipv4Connection2DO();
      // A String switch throws NullPointerException on a null proto, and an unrecognised proto
      // matches no case, so no IPv4 sub-object is rebuilt for that port.
      switch (item.getProto()) {
        case "static":
          Ipv4StaticDO isdo = new Ipv4StaticDO();
          BeanUtils.copyProperties(item.getIpv4Static(), isdo);
          wpsdo.setIpv4Static(isdo);
          break;
        case "dhcp":
          Ipv4DhcpDO iddo = new Ipv4DhcpDO();
          BeanUtils.copyProperties(item.getIpv4Dhcp(), iddo);
          wpsdo.setIpv4Dchp(iddo);
          break;
        case "pppoe":
          Ipv4PppoeDO ipdo = new Ipv4PppoeDO();
          BeanUtils.copyProperties(item.getIpv4Pppoe(), ipdo);
          // The second connection is optional: when the VO has none, the DO's second connection is
          // not set here.
          if (item.getIpv4Pppoe().getIpv4Connection2() != null) {
            BeanUtils.copyProperties(item.getIpv4Pppoe().getIpv4Connection2(), icdo);
            ipdo.setIpv4Connection2(icdo);
          }
          wpsdo.setIpv4Pppoe(ipdo);
          break;
        case "l2tp":
          Ipv4L2tpDO ildo = new Ipv4L2tpDO();
          BeanUtils.copyProperties(item.getIpv4L2tp(), ildo);
          if (item.getIpv4L2tp().getIpv4Connection2() != null) {
            BeanUtils.copyProperties(item.getIpv4L2tp().getIpv4Connection2(), icdo);
            ildo.setIpv4Connection2(icdo);
          }
          wpsdo.setIpv4L2tp(ildo);
          break;
        case "pptp":
          Ipv4PptpDO ippdo = new Ipv4PptpDO();
          BeanUtils.copyProperties(item.getIpv4Pptp(), ippdo);
          if (item.getIpv4Pptp().getIpv4Connection2() != null) {
            BeanUtils.copyProperties(item.getIpv4Pptp().getIpv4Connection2(), icdo);
            ippdo.setIpv4Connection2(icdo);
          }
          wpsdo.setIpv4Pptp(ippdo);
          break;
      }
      return wpsdo;
    }).collect(Collectors.toList()));
    // The IPv6 list is optional; when it is absent the DO's IPv6 settings are not set, and null
    // elements map to null entries.
    if (internetVO.getWanPortIpv6Settings() != null) {
      internetDO.setWanPortIpv6Settings(internetVO.getWanPortIpv6Settings().stream()
        .map(this::convertIpv6Setting).collect(Collectors.toList()));
    }

    if (internetVO.getWanLoadBalance() != null) {
      WanLoadBalanceDO wlbdo = new WanLoadBalanceDO();
      BeanUtils.copyProperties(internetVO.getWanLoadBalance(), wlbdo);
      // no weight given: every WAN port gets weight 1 ("1,1,...")
      if (StringUtil.isEmpty(wlbdo.getWeight())) {
        // Example: with three port settings the loop writes "1", then ",", and so on, giving
        // "1,1,1", because no comma follows the last index; callers reject an empty port list
        // before reaching here.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < internetDO.getWanPortSettingList().size(); i++) {
          sb.append(1);
          if (i != internetDO.getWanPortSettingList().size() - 1) {
            sb.append(",");
          }
        }
        wlbdo.setWeight(sb.toString());
      }
      internetDO.setWanLoadBalance(wlbdo);
    }
    return internetDO;
  }

  /**
   * Copies the top-level IPv6 fields, then rebuilds the one nested protocol object named by proto,
   * but only when the setting is enabled.
   */
  private WanPortIpv6SettingPO convertIpv6Setting(WanPortIpv6SettingVO ipv6VO) {
    if (ipv6VO == null) {
      return null;
    }

    WanPortIpv6SettingPO po = new WanPortIpv6SettingPO();
    BeanUtils.copyProperties(ipv6VO, po);

    // Constant-first equals makes a null enable flag count as disabled, and the copied PO is
    // returned without rebuilding any protocol object.
    if (!EnableFlag.ENABLE.equals(po.getEnable())) {
      return po;
    }

    // A null proto on an enabled setting throws NullPointerException here, and an unknown proto
    // leaves all nested protocol objects as copied.
    switch (po.getProto()) {
      case "static":
        Ipv6StaticPO po1 = new Ipv6StaticPO();
        BeanUtils.copyProperties(ipv6VO.getIpv6Static(), po1);
        po.setIpv6Static(po1);
        break;
      case "pppoe":
        Ipv6PppoePO po2 = new Ipv6PppoePO();
        BeanUtils.copyProperties(ipv6VO.getIpv6Pppoe(), po2);
        po.setIpv6Pppoe(po2);
        break;
      case "dynamic":
        Ipv6DynamicPO po3 = new Ipv6DynamicPO();
        BeanUtils.copyProperties(ipv6VO.getIpv6Dynamic(), po3);
        po.setIpv6Dynamic(po3);
        break;
      case "6to4Tunnel":
        Ipv6TunnelPO po4 = new Ipv6TunnelPO();
        BeanUtils.copyProperties(ipv6VO.getIpv6Tunnel(), po4);
        po.setIpv6Tunnel(po4);
        break;
    }
    return po;
  }

  @Override
  public OperationResponse startPureSpeedTest(String siteKey, String deviceMac) {
    // Passes null where the other start path would pass an InternetDO, so the service receives
    // only the site and device.
    return wanSettingService.startSpeedTest(siteKey, deviceMac, null);
  }

  public void setWanSettingService(WanSettingService wanSettingService) {
    this.wanSettingService = wanSettingService;
  }
}
