/*
 * Records where an AP sits on a map: which map, the X and Y position, and whether it is placed and
 * locked. All values come from the five-argument constructor; the no-arg one leaves both flags
 * false, mapId null and both coordinates 0.0.
 */
package com.jaltatia.omada.backup.overdue.dto.v310.apemberd;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * ap 地图坐标位置信息
 */
public class LocationOverdue {
    public LocationOverdue() {
        super();
    }

    public LocationOverdue(boolean located, boolean locked, String mapId, double posX, double posY) {
        this.located = located;
        this.locked = locked;
        this.mapId = mapId;
        this.posX = posX;
        this.posY = posY;
    }

    private boolean located;
    private boolean locked;
    private String mapId;
    private double posX;
    private double posY;


    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public boolean isLocated() {
        return located;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getMapId() {
        return mapId;
    }

    public double getPosX() {
        return posX;
    }

    public double getPosY() {
        return posY;
    }

}
