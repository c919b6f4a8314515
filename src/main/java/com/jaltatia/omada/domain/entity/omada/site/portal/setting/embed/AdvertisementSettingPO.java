/*
 * Holds the advertisement part of a portal setting as an embedded MongoDB object, each field
 * stored under the snake_case key in its @Field annotation. Callers start from defaultSetting or
 * an empty instance and fill fields through the setters, and no method checks one value against
 * another.
 */
package com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalPicturePO;

import java.util.List;

import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Field;

public class AdvertisementSettingPO {
    @Field("enable")
    private Boolean enable;

    @DBRef
    @Field("pictures")
    private List<PortalPicturePO> pictures;

    @Field("total_duration")
    private Integer totalDuration;

    @Field("picture_interval")
    private Integer pictureInterval;

    @Field("skip_enable")
    private Boolean skipEnable;

    /**
     * Builds a setting with advertising off and skipping allowed; pictures, total duration and
     * picture interval stay null, so readers of a default setting must handle them unset.
     */
    public static AdvertisementSettingPO defaultSetting() {
        AdvertisementSettingPO po = new AdvertisementSettingPO();
        po.setEnable(false);
        po.setSkipEnable(true);
        return po;
    }

    public Boolean getEnable() {
        return enable;
    }

    public List<PortalPicturePO> getPictures() {
        return pictures;
    }

    public Integer getTotalDuration() {
        return totalDuration;
    }

    public Integer getPictureInterval() {
        return pictureInterval;
    }

    public Boolean getSkipEnable() {
        return skipEnable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setPictures(List<PortalPicturePO> pictures) {
        this.pictures = pictures;
    }

    public void setTotalDuration(Integer totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setPictureInterval(Integer pictureInterval) {
        this.pictureInterval = pictureInterval;
    }

    public void setSkipEnable(Boolean skipEnable) {
        this.skipEnable = skipEnable;
    }

    @Override
    public String toString() {
        return "AdvertisementSettingPO(enable=" + this.getEnable() + ", pictures=" + this.getPictures() + ", totalDuration=" + this.getTotalDuration() + ", pictureInterval=" + this.getPictureInterval() + ", skipEnable=" + this.getSkipEnable() + ")";
    }
}
