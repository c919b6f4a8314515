/*
 * Waits for a single notification message. The first and any later onResponse store the body, set
 * the notified flag and wake waiters, and awaitNotify returns that body or null. Send and failure
 * events are ignored, so a failed send leaves the waiter blocked until the timeout.
 */
package com.jaltatia.omada.device.monitor.manage.message.listener;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.MessageBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class NotifyReqListener<E extends MessageBody> implements RespListener<E> {
    private static final Logger logger = LoggerFactory.getLogger(NotifyReqListener.class);

    /**
     * Body and flag are written inside synchronized (this), and the waiter reads them under the
     * same monitor.
     */
    private E body;
    private boolean notified = false;

    @Override
    public void onSent(String mac) {

    }

    @Override
    public void onFailed(String mac) {

    }

    /**
     * Each call replaces the stored body, so the last notification received wins.
     */
    @Override
    public boolean onResponse(E body, String mac) {
        synchronized (this) {
            this.body = body;
            notified = true;
            notifyAll();
        }
        return true;
    }

    /**
     * Blocks until notified, the timeout passes or the thread is interrupted. The remaining wait
     * is recomputed from a fixed end time after each wake. An interrupt restores the flag and
     * stops waiting.
     */
    public E awaitNotify(long timeoutMS) {
        long endTime = System.nanoTime() / 1000 + timeoutMS;
        synchronized (this) {
            while (!isNotified() && timeoutMS > 0 && !Thread.currentThread().isInterrupted()) {
                try {
                    this.wait(timeoutMS);
                }catch (InterruptedException e) {
                    logger.debug("get InterruptedException wile wait for notify response");
                    Thread.currentThread().interrupt();
                    break;
                }
                timeoutMS = endTime - System.nanoTime() / 1000;
            }
        }
        // Checked after the loop, so a notification that lands just as time runs out is still
        // returned. Otherwise null is returned.
        if (isNotified()) {
            return body;
        }
        return null;
    }

    private boolean isNotified() {
        return notified;
    }
}
