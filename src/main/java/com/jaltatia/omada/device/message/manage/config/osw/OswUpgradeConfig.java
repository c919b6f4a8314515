/*
 * Holds two integer settings, reboot and interval, sent under the same JSON keys with nulls
 * skipped. Unlike the reflection-based classes beside it, it compares by explicit field checks.
 * equals, canEqual and hashCode look only at reboot and interval, and canEqual lets a subclass
 * refuse equality with a plain instance.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswUpgradeConfig extends CommonCloneable {

    @JsonProperty("reboot")
    private Integer reboot;

    @JsonProperty("interval")
    private Integer interval;

    public Integer getReboot() {
        return this.reboot;
    }

    public Integer getInterval() {
        return this.interval;
    }

    public void setReboot(final Integer reboot) {
        this.reboot = reboot;
    }

    public void setInterval(final Integer interval) {
        this.interval = interval;
    }

    @Override
    public String toString() {
        return "OswUpgradeConfig(reboot=" + this.getReboot() +
                ", interval=" + this.getInterval() +
                ")";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OswUpgradeConfig)) {
            return false;
        }
        final OswUpgradeConfig other = (OswUpgradeConfig) o;
        // Asking the other object's canEqual keeps equals symmetric when a subclass overrides
        // canEqual to accept only its own type.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$reboot = this.getReboot();
        final Object other$reboot = other.getReboot();
        // Null equals only null; otherwise the Integer values are compared with equals, not by
        // reference.
        if (this$reboot == null ? other$reboot != null : !this$reboot.equals(other$reboot)) {
            return false;
        }
        final Object this$interval = this.getInterval();
        final Object other$interval = other.getInterval();
        return !(this$interval == null ? other$interval != null : !this$interval.equals(other$interval));
    }

    protected boolean canEqual(final Object other) {
        return other instanceof OswUpgradeConfig;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and folds in each field as result*59 plus its hash, using 43 for null: with
        // both fields null this gives (1*59+43)*59+43 = 6061, and with reboot 1 and interval 2 it
        // gives (59+1)*59+2 = 3542.
        final int PRIME = 59;
        int result = 1;
        final Object $reboot = this.getReboot();
        result = result * PRIME + ($reboot == null ? 43 : $reboot.hashCode());
        final Object $interval = this.getInterval();
        result = result * PRIME + ($interval == null ? 43 : $interval.hashCode());
        return result;
    }
}
