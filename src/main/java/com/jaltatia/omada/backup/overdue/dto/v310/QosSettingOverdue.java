/*
 * Holds WMM QoS settings for a site in two parallel groups of fields, suffixed 24 and 5. Each
 * group has three flags and two EDCA parameter lists, one for the AP and one for stations. A fixed
 * backup key tags the object, and all values are read only through getters.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import com.jaltatia.omada.backup.overdue.key.BackupKey;

import java.util.List;

public class QosSettingOverdue {

    private String id;

    private Boolean wmmEnable24;

    private Boolean noAcknowledgement24;

    private Boolean deliveryEnable24;


    /**
     * The getters return these lists by reference, so a caller that modifies a returned list
     * changes this object.
     */
    private List<Integer> apEdcaParams24;

    private List<Integer> stationEdcaParams24;

    private Boolean wmmEnable5;

    private Boolean noAcknowledgement5;

    private Boolean deliveryEnable5;

    private List<Integer> apEdcaParams5;

    private List<Integer> stationEdcaParams5;

    private String site;

    /**
     * Every instance starts with the QoS key from BackupKey, and nothing in this class changes it,
     * so the tag does not depend on how the other fields are set.
     */
    private String key = BackupKey.KEY_QOS.getValue();


    public String getId() {
        return id;
    }

    public Boolean getWmmEnable24() {
        return wmmEnable24;
    }

    public Boolean getNoAcknowledgement24() {
        return noAcknowledgement24;
    }

    public Boolean getDeliveryEnable24() {
        return deliveryEnable24;
    }

    public List<Integer> getApEdcaParams24() {
        return apEdcaParams24;
    }

    public List<Integer> getStationEdcaParams24() {
        return stationEdcaParams24;
    }

    public Boolean getWmmEnable5() {
        return wmmEnable5;
    }

    public Boolean getNoAcknowledgement5() {
        return noAcknowledgement5;
    }

    public Boolean getDeliveryEnable5() {
        return deliveryEnable5;
    }

    public List<Integer> getApEdcaParams5() {
        return apEdcaParams5;
    }

    public List<Integer> getStationEdcaParams5() {
        return stationEdcaParams5;
    }

    public String getSite() {
        return site;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        // Each value is read through its getter; unset fields print as null and lists print with
        // their own toString.
        return "QosSettingOverdue(id=" + this.getId() + ", wmmEnable24=" + this.getWmmEnable24() + ", noAcknowledgement24=" + this.getNoAcknowledgement24() + ", deliveryEnable24=" + this.getDeliveryEnable24() + ", apEdcaParams24=" + this.getApEdcaParams24() + ", stationEdcaParams24=" + this.getStationEdcaParams24() + ", wmmEnable5=" + this.getWmmEnable5() + ", noAcknowledgement5=" + this.getNoAcknowledgement5() + ", deliveryEnable5=" + this.getDeliveryEnable5() + ", apEdcaParams5=" + this.getApEdcaParams5() + ", stationEdcaParams5=" + this.getStationEdcaParams5() + ", site=" + this.getSite() + ", key=" + this.getKey() + ")";
    }
}
