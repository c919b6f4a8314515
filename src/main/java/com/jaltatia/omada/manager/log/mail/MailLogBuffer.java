/*
 * Holds one site's pending mail logs together with the flush delay in seconds, the handle of the
 * scheduled flush and a lock. MailLogEventListener offers logs and sets the future while holding
 * the lock; MailLogSendTask drains the queue while holding the same lock.
 */
package com.jaltatia.omada.manager.log.mail;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Buffer for mail logs.
 * 
 */
class MailLogBuffer {

    private final Queue<MailLogDTO> queue;

    private int interval;

    /**
     * Null until the first flush is scheduled; a done future tells the listener that a new flush
     * must be scheduled.
     */
    private ScheduledFuture<?> future;

    private Lock lock;

    public MailLogBuffer( Integer interval ) {
        this.queue = new ConcurrentLinkedQueue<>();
        this.interval = 0;
        this.future = null;
        this.lock = new ReentrantLock();
        // A null interval leaves the delay at 0, which schedules the flush with no delay.
        if ( interval != null ) {
            this.interval = interval;
        }
    }

    public Queue<MailLogDTO> getQueue() {
        return queue;
    }

    public int getInterval() {
        return interval;
    }

    public ScheduledFuture<?> getFuture() {
        return future;
    }

    public Lock getLock() {
        return lock;
    }

    public void setInterval( int interval ) {
        this.interval = interval;
    }

    public void setFuture( ScheduledFuture<?> future ) {
        this.future = future;
    }

    public void setLock( Lock lock ) {
        this.lock = lock;
    }
}
