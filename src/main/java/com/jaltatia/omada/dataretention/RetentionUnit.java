package com.jaltatia.omada.dataretention;

/**
 * One purgeable data store. The retention service calls setExpireTime and then purgeExpired with
 * the same cutoff in seconds.
 */
public interface RetentionUnit {
    /**
     * set the expire time of a unit.
     *
     * @param timeSec the expire time in seconds.
     */
    void setExpireTime(final long timeSec);

    /**
     * remove all expired data from the units, preferred calling this method after set Expire Time.
     *
     * @param timeSec             the system time to check data expired in seconds.
     * @param clientsDataEnable   whether clients data is enabled.
     */
    void purgeExpired(final long timeSec, final boolean clientsDataEnable);

    /**
     * remove all data from a RetentionUnit.
     *
     */
    void clearAll();
}
