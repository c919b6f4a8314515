/*
 * Holds one speed-test result that callers can check, read, replace or clear.
 */
package com.jaltatia.omada.service.device.osg;

public interface SpeedTestHolder {

    boolean hasResult();

    SpeedTestResult getResult();

    void clearResult();

    void setResult(SpeedTestResult result);
}
