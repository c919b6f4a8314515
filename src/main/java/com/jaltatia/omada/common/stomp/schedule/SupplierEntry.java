/*
 * Mutable holder pairing a MessageSupplier with a STOMP destination, an identifier and a repeat
 * period. The period is interval read in timeUnit, so those two fields only make sense together.
 * No setter checks its input, and the supplier goes through raw-typed accessors, so a supplier of
 * any message type can be stored.
 */
package com.jaltatia.omada.common.stomp.schedule;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.stomp.StompDestination;

import java.util.concurrent.TimeUnit;

@KeepClass
public class SupplierEntry {
    private String id;
    private MessageSupplier<?> supplier;
    private long interval;
    private TimeUnit timeUnit;
    private StompDestination destination;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public StompDestination getDestination() {
        return destination;
    }

    public void setDestination(StompDestination destination) {
        this.destination = destination;
    }

    public MessageSupplier getSupplier() {
        return supplier;
    }

    public void setSupplier(MessageSupplier supplier) {
        this.supplier = supplier;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
}
