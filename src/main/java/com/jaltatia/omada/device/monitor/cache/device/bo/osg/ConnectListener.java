/*
 * Lets one thread block until another thread reports an internet connection state, or until a time
 * budget runs out. The waiting side calls awaitState, and the reporting side calls update, which
 * sets the state, marks it responded and wakes waiters under this object's monitor. responded is
 * never cleared, so a listener answers once and every later wait returns at once. When the wait
 * times out, awaitState writes FAIL into state.
 */
package com.jaltatia.omada.device.monitor.cache.device.bo.osg;

import com.jaltatia.omada.common.constant.osg.InternetStateEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectListener {
    private static final Logger log = LoggerFactory.getLogger(ConnectListener.class);

    private InternetStateEnum state;
    /**
     * Set only inside setStateAndNotify and never reset to false.
     */
    private boolean responded;

    public InternetStateEnum getState() {
        return state;
    }

    public void setState(InternetStateEnum state) {
        this.state = state;
    }

    public ConnectListener() {
        this.responded = false;
    }

    public ConnectListener(InternetStateEnum state) {
        this.responded = false;
        this.state = state;
    }

    /**
     *  Stores the reported state and wakes up waiting threads.
     * */
    public void update(InternetStateEnum state) {
        setStateAndNotify(state);
    }

    /**
     *  Waits until a state is reported or the time runs out.
     * */
    public InternetStateEnum awaitState(long time) {
        // The deadline is fixed once, so each wakeup waits only for what is left. For example, a
        // budget of 500 with 200 already gone on the same clock leaves 300.
        long deadline = System.nanoTime()/1000 + time;
        long timeout = time;
        synchronized(this) {
            // A time of zero or less skips the wait and goes straight to the timeout check, so the
            // result is FAIL unless update has already run.
            while (!responded && timeout > 0) {
                try {
                    this.wait(timeout);

                } catch (InterruptedException e) {
                    // The interrupt is logged and not rethrown, and the loop then waits out the
                    // remaining budget.
                    log.debug("get InterruptedException wile wait for get response");
                }
                timeout = deadline - System.nanoTime()/1000;
            }
        }
        // Storing FAIL means later getState calls, and OsgConnectInfo.isDoing, also see the
        // failure.
        if (!responded) {
            // timed out
            state =  InternetStateEnum.FAIL;
        }
        return state;
    }

    private boolean setStateAndNotify(InternetStateEnum result) {
        synchronized(this) {
            state = result;
            responded = true;
            this.notifyAll();
        }
        return true;
    }
}
