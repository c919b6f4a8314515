/*
 * Cache key made of a site and a start and end timestamp, used inside SwitchDashboardCacheKey;
 * equal site and window map to the same cache entry.
 */
package com.jaltatia.omada.service.statistic.dashboard;

public class StatisticQueryKey {
    private long startTime;
    private long endTime;
    private String site;

    public StatisticQueryKey(String site, long startTime, long endTime) {
        this.site = site;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Sites compare null-safely, and canEqual lets a subclass refuse equality so the relation
     * stays symmetric.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof StatisticQueryKey)) return false;
        StatisticQueryKey other = (StatisticQueryKey) o;
        if (!other.canEqual(this)) return false;
        String this$site = this.getSite();
        String other$site = other.getSite();
        if (this$site == null ? other$site != null : !this$site.equals(other$site)) return false;
        if (this.getStartTime() != other.getStartTime()) return false;
        if (this.getEndTime() != other.getEndTime()) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof StatisticQueryKey;
    }

    /**
     * Each long is folded by XORing its high and low 32 bits, and a null site adds 43. The fields
     * have setters, so changing one after the key is stored in a hash-based map changes its hash.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        String $site = this.getSite();
        result = result * PRIME + ($site == null ? 43 : $site.hashCode());
        long $startTime = this.getStartTime();
        result = result * PRIME + (int) ($startTime >>> 32 ^ $startTime);
        long $endTime = this.getEndTime();
        result = result * PRIME + (int) ($endTime >>> 32 ^ $endTime);
        return result;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getSite() {
        return this.site;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }


}
