/*
 * Pairs the start time of a connect or disconnect attempt with the listener that receives its
 * outcome. It judges from the listener's current state whether the attempt is still under way.
 */
package com.jaltatia.omada.device.monitor.cache.device.bo.osg;

import com.jaltatia.omada.common.constant.osg.InternetStateEnum;
import com.jaltatia.omada.common.obfuscate.KeepClass;

@KeepClass
public class OsgConnectInfo {
    /**
     * Stored as given, and nothing in this class reads it.
     */
    private Long startTime;
    private ConnectListener connectListener;

    /**
     * True while the listener's state is one of the two in-progress states.
     */
    public boolean isDoing() {
        // An attempt with no listener counts as idle rather than in progress.
        if (connectListener == null)
            return false;

        // A listener that timed out holds FAIL, so the attempt then stops counting as in progress.
        return  InternetStateEnum.CONNECTING.equals(connectListener.getState())
                || InternetStateEnum.DISCONNECTING.equals(connectListener.getState());
    }

    public Long getStartTime() {
        return startTime;
    }

    public ConnectListener getConnectListener() {
        return connectListener;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }
}
