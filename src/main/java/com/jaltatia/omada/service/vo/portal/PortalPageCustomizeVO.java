/*
 * Builds the view object for a portal page's look from a stored customization record. fromDO
 * copies same-named properties with Spring's BeanUtils, then overwrites the derived fields: the
 * background picture URL (or a forced solid background when pictures are excluded), the logo URL
 * and a converted advertisement. The two private helpers read only the source record, so their
 * choices follow the stored background value, not any value fromDO has already overridden.
 */
package com.jaltatia.omada.service.vo.portal;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.PortalCustomizePO;

import java.util.Locale;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
public class PortalPageCustomizeVO {
    private Integer defaultLanguage;
    private Integer background;
    private String backgroundPictureUrl;
    private String backgroundColor;
    private Integer backgroundOpacity;
    private String logoPictureUrl;
    private Integer logoPosition;
    private Boolean logoDisplay;
    private String inputBoxColor;
    private Integer inputBoxOpacity;
    private String inputTextColor;
    private Integer inputTextOpacity;
    private String buttonColor;
    private Integer buttonOpacity;
    private String buttonTextColor;
    private Integer buttonTextOpacity;
    private Integer buttonPosition;
    private Boolean welcomeEnable;
    private String welcomeInformation;
    private String welcomeTextColor;
    private Integer welcomeTextOpacity;
    private Boolean termsOfServiceEnable;
    private String termsOfService;
    private Boolean copyrightEnable;
    private String copyright;
    private String copyrightTextColor;
    private Integer copyrightTextOpacity;
    private PortalPageAdvertisementVO advertisement;


    /**
     * Uses the stored logo picture when it has a non-null id; otherwise picks one of two bundled
     * logos by background value, for example background 1 gives the solid variant while null or 2
     * gives the picture variant.
     */
    private static String getLogoPicUrl(PortalCustomizePO portalCustomize){

        if (portalCustomize.getLogoPicture() != null) {
            String id = portalCustomize.getLogoPicture().getId();
            if (id != null) {
                return String.format("/portal/pics/%s", id);
            }
        }
        if(Objects.equals(1,portalCustomize.getBackground())){
            return "/theme/img/portal/portalLogo_solid@2x.png";
        }
        return "/theme/img/portal/portalLogo_picture@2x.png";
    }

    private static String getBackgroundPicUrl(PortalCustomizePO portalCustomize){

        // Only background value 2 gets a picture URL; any other value, null included, leaves the
        // URL null.
        if(!Objects.equals(2,portalCustomize.getBackground()))
        {
            return null;
        }
        // A missing picture, or one whose id is null or empty, falls back to the bundled default
        // background image.
        if (portalCustomize.getBackgroundPicture() == null) {
            return "/theme/img/portal/background.png";
        }
        String id = portalCustomize.getBackgroundPicture().getId();
        if (id == null || id.isEmpty()) {
            return "/theme/img/portal/background.png";
        }
        return String.format(Locale.ROOT, "/portal/pics/%s", id);
    }

    public static PortalPageCustomizeVO fromDO(PortalCustomizePO portalCustomize, boolean withPortalPic) {
        if (portalCustomize == null) {
            return null;
        }
        PortalPageCustomizeVO portalPageCustomizeDTO = new PortalPageCustomizeVO();
        // Copying runs first so the setters below replace whatever it copied for these fields.
        BeanUtils.copyProperties(portalCustomize, portalPageCustomizeDTO);
        if(withPortalPic){
            portalPageCustomizeDTO.setBackgroundPictureUrl(getBackgroundPicUrl(portalCustomize));
        }else{
            // Without pictures the page is forced to background 1, and a missing colour or opacity
            // becomes #ffffff and 100.
            portalPageCustomizeDTO.setBackground(1);
            portalPageCustomizeDTO.setBackgroundColor(portalCustomize.getBackgroundColor()!=null?portalCustomize.getBackgroundColor():"#ffffff");
            portalPageCustomizeDTO.setBackgroundOpacity(portalCustomize.getBackgroundOpacity()!=null?portalCustomize.getBackgroundOpacity():100);
        }
        portalPageCustomizeDTO.setLogoPictureUrl(getLogoPicUrl(portalCustomize));

        portalPageCustomizeDTO.setAdvertisement(PortalPageAdvertisementVO.fromDO(portalCustomize.getAdvertisement()));

        return portalPageCustomizeDTO;
    }

}
