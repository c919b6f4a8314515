/*
 * Reports the success or failure of an operation request, with no arguments.
 */
package com.jaltatia.omada.device.event;

public interface OperationCallback {
    public void onSuccess();
    public void onFailure();
}
