package com.jaltatia.omada.service.vo.portal;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AdvertisementSettingPO;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Portal page advertisement.
 */
@Getter
@Setter
@ToString
public class PortalPageAdvertisementVO {

    /**
     * Whether to enable the advertisement service.
     */
    private Boolean enable;

    /**
     * The resource location of advertisement pictures.
     */
    private List<String> pictureUrls;

    /**
     * The duration of all advertisement pictures.
     */
    private Integer totalDuration;

    /**
     * The switching time interval between two advertisement pictures.
     */
    private Integer pictureInterval;

    /**
     * Whether to support skip advertisement.
     */
    private Boolean skipEnable;

    public static PortalPageAdvertisementVO fromDO(AdvertisementSettingPO advertisementDO) {
        if (advertisementDO == null) {
            return null;
        }
        PortalPageAdvertisementVO portalPageAdvertisementVO = new PortalPageAdvertisementVO();
        // A null enable flag counts as disabled, so getEnable below never returns null.
        portalPageAdvertisementVO.setEnable(Boolean.TRUE.equals(advertisementDO.getEnable()));
        // When disabled, pictureUrls, durations and skipEnable all stay null.
        if (!portalPageAdvertisementVO.getEnable()) {
            // No need to fill up other fields.
            return portalPageAdvertisementVO;
        }
        // A null picture list leaves pictureUrls null. A list holding only null entries gives an
        // empty list.
        if (advertisementDO.getPictures() != null) {
            portalPageAdvertisementVO.setPictureUrls(advertisementDO.getPictures().stream().map(pictureDO -> {
                if (pictureDO != null) {
                    // Locale.ROOT keeps formatting independent of the default locale; id abc gives
                    // /portal/pics/abc.
                    return String.format(Locale.ROOT, "/portal/pics/%s", pictureDO.getId());
                }
                return null;
            }).filter(Objects::nonNull).collect(Collectors.toList()));
        }
        // Duration and interval are copied as they are and may be null.
        portalPageAdvertisementVO.setTotalDuration(advertisementDO.getTotalDuration());
        portalPageAdvertisementVO.setPictureInterval(advertisementDO.getPictureInterval());
        // A null source value becomes false, so skipEnable is never null once enabled.
        portalPageAdvertisementVO.setSkipEnable(Boolean.TRUE.equals(advertisementDO.getSkipEnable()));
        return portalPageAdvertisementVO;
    }

}
