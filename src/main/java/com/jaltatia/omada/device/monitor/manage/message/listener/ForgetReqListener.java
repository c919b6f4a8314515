/*
 * Collects replies that count down a shared AtomicInteger. The response that brings the counter to
 * zero or below marks the listener done and wakes waiters, and awaitResponse then returns the last
 * body stored. The counter must be supplied through setAtoValue before any response arrives.
 * Because the counter comes from outside, several listeners may share one countdown.
 */
package com.jaltatia.omada.device.monitor.manage.message.listener;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.MessageBody;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class ForgetReqListener<E extends MessageBody> implements RespListener<E> {
    private static final Logger logger = LoggerFactory.getLogger(ForgetReqListener.class);

    /**
     * Overwritten by every response, so after completion it holds the most recent body, not the
     * one that finished the countdown.
     */
    private E body;
    private boolean responded = false;

    private AtomicInteger remainingCount;

    @Override
    public void onSent(String mac) {

    }

    @Override
    public void onFailed(String mac) {

    }

    /**
     * Example: a counter set to 3 needs three responses, and only the third sets responded.
     * Failures and sends are ignored and never decrement the counter.
     */
    @Override
    public boolean onResponse(E body, String mac) {
        synchronized (this) {
            this.body = body;
            if (remainingCount.decrementAndGet() <= 0) {
                responded = true;
                notifyAll();
            }
        }
        return true;
    }

    /**
     * Blocks until the countdown finishes, the time runs out or the thread is interrupted. The
     * remaining wait is recomputed from a fixed end time after each wake. On interrupt it restores
     * the flag and stops waiting.
     */
    public E awaitResponse(long timeoutMS) {
        long endTime = System.nanoTime() / 1000 + timeoutMS;
        synchronized (this) {
            while (!isDone() && timeoutMS > 0 && !Thread.currentThread().isInterrupted()) {
                try {
                    this.wait(timeoutMS);
                } catch (InterruptedException e) {
                    logger.debug("get InterruptedException wile wait for notify response");
                    Thread.currentThread().interrupt();
                    break;
                }
                timeoutMS = endTime - System.nanoTime() / 1000;
            }
        }
        // Checked again after the wait, so a completion that races with the timeout still returns
        // the body. Otherwise null is returned.
        if (isDone()) {
            return body;
        }
        return null;
    }

    private boolean isDone() {
        return responded;
    }

    /**
     * Supplies the countdown counter this listener decrements.
     */
    public void setAtoValue(AtomicInteger atoValue) {
        this.remainingCount = atoValue;
    }
}
