/*
 * Carries a portal advertisement setting between the API and the stored entity. Requests send
 * picture ids, and responses send picture objects that fromDO builds from the entity while copying
 * the flag, duration, interval and skip values across.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.PortalPictureVO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AdvertisementSettingPO;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;

@Getter
@Setter
@ToString
public class AdvertisementSettingVO {
    @NotNull
    private Boolean enable;

    /**
     * WRITE_ONLY means Jackson reads this from request bodies but never writes it into responses,
     * and fromDO leaves it null.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private List<String> pictureIds;

    /**
     * READ_ONLY means any pictures sent in a request are ignored, so this field is filled only by
     * fromDO.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    private List<PortalPictureVO> pictures;

    @Range(min = 1, max = 30)
    private Integer totalDuration;

    @Range(min = 1, max = 10)
    private Integer pictureInterval;

    private Boolean skipEnable;


    public static AdvertisementSettingVO fromDO(AdvertisementSettingPO advertisementDO) {
        if (advertisementDO == null) {
            return null;
        }
        AdvertisementSettingVO vo = new AdvertisementSettingVO();

        vo.setEnable(advertisementDO.getEnable());
        vo.setTotalDuration(advertisementDO.getTotalDuration());
        vo.setPictureInterval(advertisementDO.getPictureInterval());
        vo.setSkipEnable(advertisementDO.getSkipEnable());

        // The list is set even when the entity has no pictures, so a response carries an empty
        // array rather than null.
        ArrayList<PortalPictureVO> list = new ArrayList<>(5);
        if (advertisementDO.getPictures() != null) {
            advertisementDO.getPictures().forEach(portalPictureDO -> {
                // fromPO runs twice for each picture, and the first result only decides whether to
                // add, so pictures that convert to null are dropped.
                if (PortalPictureVO.fromPO(portalPictureDO) != null) {
                    list.add(PortalPictureVO.fromPO(portalPictureDO));
                }
            });
        }

        vo.setPictures(list);

        return vo;
    }

}
