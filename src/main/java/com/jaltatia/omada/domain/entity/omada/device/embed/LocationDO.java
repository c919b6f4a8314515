/*
 * Places a device on a map by map id and x/y position, with a locked flag; with no @Field
 * annotations, any MongoDB mapping uses the property names as keys.
 */
package com.jaltatia.omada.domain.entity.omada.device.embed;

public class LocationDO {

    private Boolean locked;

    private String mapId;

    /**
     * Boxed Double; no unit or range is enforced here.
     */
    private Double posX;

    private Double posY;

    public LocationDO() {
    }

    /**
     * Stores all four values as given with no checks, so any of them may be null.
     */
    public LocationDO(Boolean locked, String mapId, Double posX, Double posY) {
        this.locked = locked;
        this.mapId = mapId;
        this.posX = posX;
        this.posY = posY;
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

    @Override
    public String toString() {
        return "LocationDO(" +
                "locked=" + getLocked() +
                ", mapId=" + getMapId() +
                ", posX=" + getPosX() +
                ", posY=" + getPosY() +
                ")";
    }
}
