/*
 * Holds a portal's advertisement settings in backup form. The fields are an on/off flag, the
 * picture list, two Integer timing values and a skip flag. Instances come from fromDO, and
 * PortalBackupUnit then changes them through the setters.
 */
package com.jaltatia.omada.service.site.authentication.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AdvertisementSettingPO;

import java.util.List;

/**
 * Advertisement settings of a portal. PortalBackupUnit replaces the pictures list with entries
 * that carry the file name and Base64 content.
 */
public class AdvertiseBackupDTO {
    private Boolean enable;
    /**
     * Before PortalBackupUnit replaces it, this list holds whatever fromDO produced. It is
     * replaced only when the stored advertisement has at least one picture.
     */
    private List<PortalPicBackupDTO> pictures;
    /**
     * Both timing values are boxed Integers, so an unset value stays null rather than 0. Callers
     * that unbox them must check first.
     */
    private Integer totalDuration;
    private Integer pictureInterval;
    private Boolean skipEnable;
    /**
     * Delegates entirely to BeanUtil, which decides how the settings' properties map onto
     * these fields.
     */
    public static AdvertiseBackupDTO fromDO(AdvertisementSettingPO setting){
        return BeanUtil.copyToNewInstance(setting, AdvertiseBackupDTO.class);
    }

    /**
     * enable and skipEnable are Boolean wrappers and may be null. Unboxing one without a check
     * would throw.
     */
    public Boolean getEnable() {
        return enable;
    }

    public List<PortalPicBackupDTO> getPictures() {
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

    /**
     * Stores the given reference as is. PortalBackupUnit passes a list it has just built.
     */
    public void setPictures(List<PortalPicBackupDTO> pictures) {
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
        // The pictures list prints through List.toString, which calls each element's own toString.
        return "AdvertiseBackupDTO(enable=" + this.getEnable() + ", pictures=" + this.getPictures() + ", totalDuration=" + this.getTotalDuration() + ", pictureInterval=" + this.getPictureInterval() + ", skipEnable=" + this.getSkipEnable() + ")";
    }
}
