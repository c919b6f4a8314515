/*
 * Holds the outcome of one speed test identified by speedTestId: the producer calls setResult, and
 * readers poll hasResult before calling getResult. clearResult unregisters the listener from
 * SpeedTestServiceImpl by its id. With the no-argument constructor that id stays null and is
 * passed on as null.
 */
package com.jaltatia.omada.service.device.osg.impl;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.service.device.osg.SpeedTestHolder;
import com.jaltatia.omada.service.device.osg.SpeedTestResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class SpeedTestListenerImpl implements SpeedTestHolder {

    private static final Logger logger = LoggerFactory.getLogger(SpeedTestListenerImpl.class);

    /**
     * Volatile so that a thread which sees done as true also sees the result written just before
     * it in setResult.
     */
    private volatile boolean done = false;

    private SpeedTestResult result;

    private String speedTestId;

    public SpeedTestListenerImpl() {
    }

    public SpeedTestListenerImpl(String speedTestId) {
        this.speedTestId = speedTestId;
    }

    @Override
    public boolean hasResult() {
        return done;
    }

    @Override
    public SpeedTestResult getResult() {
        return result;
    }

    @Override
    public void clearResult() {
        logger.debug("cancleListener speedTestId {}", speedTestId);
        SpeedTestServiceImpl.removeSpeedTestListener(speedTestId);
    }

    @Override
    public void setResult(SpeedTestResult result) {
        // The result is stored before the flag is set.
        this.result = result;
        done = true;
    }
}
