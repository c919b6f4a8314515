package com.jaltatia.omada.device.monitor.manage.message.listener;

/***
 * This listener will be informed when sending or receiving a response for the config msg.
 */
public interface RespListener<E> {
    /**
     * Every callback carries the device mac, so one listener can serve several devices.
     */
    void onSent(String mac);

    void onFailed(String mac);

    boolean onResponse(E body, String mac);
}
