/*
 * Holds the outcome of a message sent to one device. A reply stores its body and a failure stores
 * null; both mark the listener as responded and wake any waiter. awaitResponse blocks until then,
 * the timeout passes or the thread is interrupted. A null result therefore means either a failure
 * or no reply in time.
 */
package com.jaltatia.omada.device.monitor.manage.message.listener;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.MessageBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class SingleDeviceRespListener<E extends MessageBody> implements RespListener<E> {
    private static final Logger logger = LoggerFactory.getLogger(SingleDeviceRespListener.class);

    private E body;
    private boolean responded = false;

    @Override
    public void onSent(String mac) {

    }

    /**
     * Marking a failure as responded ends the wait at once instead of at the timeout, with a null
     * body.
     */
    @Override
    public void onFailed(String mac) {
        synchronized (this) {
            this.body = null;
            responded = true;
            notifyAll();
        }
    }

    /**
     * A later reply or failure overwrites the earlier body, so the last event wins.
     */
    @Override
    public boolean onResponse(E body, String mac) {
        synchronized (this) {
            this.body = body;
            responded = true;
            notifyAll();
        }
        return true;
    }

    /**
     * The remaining wait is recomputed from a fixed end time after each wake. An interrupt
     * restores the flag and returns at once.
     */
    public E awaitResponse(long timeoutMS) {
        long endTime = System.nanoTime() / 1000 + timeoutMS;
        synchronized (this) {
            while (!isResponded() && timeoutMS > 0 && !Thread.currentThread().isInterrupted()) {
                try {
                    this.wait(timeoutMS);
                } catch (InterruptedException e) {
                    logger.debug("get InterruptedException wile wait for response");
                    Thread.currentThread().interrupt();
                    break;
                }
                timeoutMS = endTime - System.nanoTime() / 1000;
            }
        }
        // Checked after the loop, so a reply arriving together with the timeout is still returned.
        // Otherwise null is returned.
        if (isResponded()) {
            return body;
        }
        return null;
    }

    private boolean isResponded() {
        return responded;
    }
}
