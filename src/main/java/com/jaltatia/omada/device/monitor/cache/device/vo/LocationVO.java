/*
 * Carries a device's map placement for display, built from the stored LocationDO. fromDO turns a
 * missing record into an object with located false and every other field null. Otherwise it copies
 * the same-named properties and sets located to true, so located tells callers whether the
 * remaining fields mean anything.
 */
package com.jaltatia.omada.device.monitor.cache.device.vo;

import com.jaltatia.omada.domain.entity.omada.device.embed.LocationDO;

import org.springframework.beans.BeanUtils;

public class LocationVO {
    /**
     * Filled only by the property copy in fromDO, or by its setter, and null for a device with no
     * record.
     */
    private Boolean locked; // true if locked

    private String mapId;
    private Double posX;
    private Double posY;

    /**
     * Set after the copy in fromDO, so it shows only whether a record existed, even if the source
     * had a same-named property.
     */
    private Boolean located;

    public LocationVO() {}

    public LocationVO(Boolean located) {
        this.located = located;
    }

    public static LocationVO fromDO(LocationDO locationDO) {
        if (locationDO == null) {
            return new LocationVO(false);
        }
        LocationVO locationVO = new LocationVO();
        // Spring BeanUtils copies only properties whose names match and whose types are
        // assignable, so any property without such a match on LocationDO stays null here.
        BeanUtils.copyProperties(locationDO, locationVO);
        locationVO.setLocated(true);
        return locationVO;
    }

    public Boolean getLocked() {
        return locked;
    }

    public String getMapId() {
        return mapId;
    }

    public Double getPosX() {
        return posX;
    }

    public Double getPosY() {
        return posY;
    }

    public Boolean getLocated() {
        return located;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public void setPosX(Double posX) {
        this.posX = posX;
    }

    public void setPosY(Double posY) {
        this.posY = posY;
    }

    public void setLocated(Boolean isSet) {
        this.located = isSet;
    }

    @Override
    public String toString() {
        return "LocationVO(locked=" + this.getLocked() + ", mapId=" + this.getMapId() + ", posX=" + this.getPosX() + ", posY=" + this.getPosY() + ", located=" + this.getLocated() + ")";
    }
}
