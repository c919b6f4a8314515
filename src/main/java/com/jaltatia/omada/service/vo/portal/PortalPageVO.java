/*
 * Builds a portal page view from a stored portal setting by copying the site and auth type,
 * turning the hotspot, SMS and customize parts into their own views, and working out the landing
 * URL. fromDO is the entry point, and getLandingUrl picks the URL either from the request's origin
 * or from the scheme and URL stored in the setting.
 */
package com.jaltatia.omada.service.vo.portal;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.HotspotSettingVO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;

import java.util.Locale;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter @Setter @ToString
public class PortalPageVO {

   private String site;
   private Integer authType;
   private HotspotSettingVO hotspot;
   private String landingUrl;
   private PortalPageCustomizeVO portalCustomize;
   private PortalPageSmsVO sms;


    private static String getLandingUrl(PortalSettingPO portalSetting, PortalParamVO portalParamGetDTO){
        String landingUrl = null;
        // Landing page 1 returns the user to the URL they first asked for. Any other value, null
        // included, uses the stored scheme and URL.
        if(Objects.equals(1, portalSetting.getLandingPage())){
            landingUrl = portalParamGetDTO.getOriginUrl();
            if(landingUrl != null && !landingUrl.toLowerCase(Locale.ROOT).startsWith("http")){
                landingUrl = "http://"+landingUrl;
            }
        }else{
            landingUrl = String.format(Locale.ROOT,"%s://%s",portalSetting.getLandingUrlScheme(),portalSetting.getLandingUrl());
        }
        return  landingUrl;
    }

    /**
     * Returns null for a null setting. The param object is read only when landing page is 1.
     */
    public static PortalPageVO fromDO(PortalSettingPO portalSetting, PortalParamVO portalParamGetDTO,boolean withPortalPic){
       if(portalSetting == null){
           return null;
       }
       PortalPageVO portalPageVO = new PortalPageVO();
       portalPageVO.setSite(portalSetting.getSite());
       portalPageVO.setAuthType(portalSetting.getAuthType());
       portalPageVO.setHotspot(HotspotSettingVO.fromPO(portalSetting.getHotspot()));
       portalPageVO.setSms(PortalPageSmsVO.fromDO(portalSetting.getSms()));
       // withPortalPic is only passed through to the customize view.
       portalPageVO.setPortalCustomize(PortalPageCustomizeVO.fromDO(portalSetting.getPortalCustomize(),withPortalPic));

       portalPageVO.setLandingUrl(getLandingUrl(portalSetting,portalParamGetDTO));

       return portalPageVO;
    }
}
