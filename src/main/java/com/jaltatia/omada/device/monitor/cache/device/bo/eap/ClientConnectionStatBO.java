/*
 * Holds three counters of client connection failure kinds, each starting at 0, behind plain
 * getters and setters that do no validation.
 */
package com.jaltatia.omada.device.monitor.cache.device.bo.eap;

public class ClientConnectionStatBO {
    private int timeout = 0;
    private int wpaFail = 0;
    private int block = 0;

    public int getTimeout() {
        return timeout;
    }

    public int getWpaFail() {
        return wpaFail;
    }

    public int getBlock() {
        return block;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setWpaFail(int wpaFail) {
        this.wpaFail = wpaFail;
    }

    public void setBlock(int block) {
        this.block = block;
    }

}
