/*
 * Lets one thread block until another reports an adopt outcome. complete and completeWithCode
 * store the code and set done under the object's monitor, then wake every waiter; awaitResult
 * waits on that monitor until done is set or its budget runs out. Zero means success, the negative
 * constants mark failures, and RESULT_TIMEOUT is returned when nothing arrived in time.
 */
package com.jaltatia.omada.device.monitor.cache.device.bo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdoptResultWaiter {
	private final static Logger log = LoggerFactory.getLogger(AdoptResultWaiter.class);
	
	private int result;
	private boolean done = false;
	
	public static final int RESULT_TIMEOUT = -1;
	public static final int RESULT_ABORTED = -2;
	public static final int RESULT_REJECTED = -3;
	public static final int RESULT_FAILED = -4;
	
	public void complete() {
		storeResult(0); // 成功
	}
	
	public void completeWithCode(int code) {
		storeResult(code);
	}
	
	public int awaitResult(long timeOutForEachAdpot) {
		long exTimeout = timeOutForEachAdpot;
        long base = System.nanoTime() / 1000;
        long now = 0;
    
        synchronized (this) {
            // A wakeup alone ends nothing: the loop rechecks done and recomputes the remaining
            // budget, so spurious or interrupted wakeups just wait again.
            for (;;) {
                if (done) {
                    break;
                } else if (exTimeout <= 0) {
                    break;
                }
                try {
                    this.wait(exTimeout);
                } catch (InterruptedException e) {
                	log.debug("get InterruptedException wile wait for get response");
                }
                now = System.nanoTime() / 1000;
                exTimeout = timeOutForEachAdpot - (now - base);
            }
            if (done) {
                return result;
            } else {
                return RESULT_TIMEOUT;
            }
        }
	}
	
	private boolean storeResult(int errCode) {
        synchronized (this) {
            result = errCode;
            done = true;
            this.notifyAll();
        }
        return true;
	}

}
