/*
 * Summarizes user accounts as a total plus a map from string key to integer count. The inherited
 * splitData keeps it whole.
 */
package com.jaltatia.omada.datatrack.datacollect.model;

import com.jaltatia.omada.datatrack.datacollect.model.common.EventParamDTO;

import java.util.Map;

public class UserAccountDTO extends EventParamDTO {

    /**
     * Primitive, so it reads 0 when never set; nothing checks it against the map's contents.
     */
    private long total;

    private Map<String, Integer> accounts;

    public void setTotal(long total) {
        this.total = total;
    }

    public void setAccounts(Map<String, Integer> accounts) {
        this.accounts = accounts;
    }

    public long getTotal() {
        return this.total;
    }

    public Map<String, Integer> getAccounts() {
        return this.accounts;
    }

    @Override
    public String toString() {
        return "UserAccountDTO(total=" + this.getTotal() + ", accounts=" + this.getAccounts() + ")";
    }
}
