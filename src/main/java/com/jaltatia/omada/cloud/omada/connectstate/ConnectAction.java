/*
 * Lists the proxy request kinds that ProxyRegistry records, each with an integer code from 0 to 4;
 * setCode changes the code on the single shared constant.
 */
package com.jaltatia.omada.cloud.omada.connectstate;

public enum ConnectAction
{
    INVALID_REQUEST(0), CONNECT(1), RECONNECT(2), RESUME_SERVER_KEY(3), WAIT_CONNECT(4);

    private int code;

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    ConnectAction(int code)
    {
        this.code = code;
    }
}
