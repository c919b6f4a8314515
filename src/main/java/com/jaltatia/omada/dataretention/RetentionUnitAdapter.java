/*
 * Gives every RetentionUnit method an empty body, so a subclass overrides only the operations it
 * needs.
 */
package com.jaltatia.omada.dataretention;

public abstract class RetentionUnitAdapter implements RetentionUnit {

    @Override
    public void setExpireTime(long timeSec){
    }
    @Override
    public void purgeExpired(long timeSec,  boolean clientsDataEnable){
    }
    @Override
    public void clearAll(){
    }
}
