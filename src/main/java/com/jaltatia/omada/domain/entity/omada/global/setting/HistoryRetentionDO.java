/*
 * Maps the history retention document of "globalsetting": a retention value and a clients-data
 * switch, with the id field inherited from AbstractGlobalSettingDO.
 */
package com.jaltatia.omada.domain.entity.omada.global.setting;

import com.jaltatia.omada.domain.entity.omada.global.GlobalDataKeys;

import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "globalsetting")
public class HistoryRetentionDO extends AbstractGlobalSettingDO {

    @Field("retention")
    private Integer retention;

    @Field("clients_data_enable")
    private Boolean clientsDataEnable;

    public HistoryRetentionDO() {
        // This is the only constructor, so every instance, including ones Spring Data builds
        // before filling in a loaded document, starts with id "history".
        this.id = GlobalDataKeys.KEY_HISTORY;
    }

    public static HistoryRetentionDO defaultHistoryRetention() {
        // Builds the fallback settings: retention 180, clientsDataEnable false, id "history".
        HistoryRetentionDO hrdo = new HistoryRetentionDO();
        hrdo.setRetention(180);
        hrdo.setClientsDataEnable(false);
        return hrdo;
    }

    public Integer getRetention() {
        return retention;
    }

    public Boolean getClientsDataEnable() {
        return clientsDataEnable;
    }

    public void setRetention(Integer retention) {
        this.retention = retention;
    }

    public void setClientsDataEnable(Boolean clientsDataEnable) {
        this.clientsDataEnable = clientsDataEnable;
    }

    @Override
    public String toString() {
        return "HistoryRetentionDO(retention=" + this.getRetention() + ", clientsDataEnable=" + this.getClientsDataEnable() + ")";
    }
}
