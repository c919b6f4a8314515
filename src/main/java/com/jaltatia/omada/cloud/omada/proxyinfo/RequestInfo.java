/*
 * Holds the state of one registered proxy request: its action type, the status code and message
 * once a result is recorded, a done flag, and a reference count. It has no locking of its own;
 * ProxyRegistry holds its lock around every change to the count.
 */
package com.jaltatia.omada.cloud.omada.proxyinfo;

import com.jaltatia.omada.cloud.omada.connectstate.ConnectAction;

class RequestInfo
{
    public RequestInfo(ConnectAction type)
    {
        this.type = type;
        this.done = false;
        // Starts with one reference, which belongs to whoever registered the request.
        this.referCount = 1;
        this.statusCode = 0;
        this.message = null;
    }

    private ConnectAction type;

    private int statusCode;

    private String message;

    private boolean done;

    private int referCount;

    public ConnectAction getType()
    {
        return type;
    }

    public void setType(ConnectAction type)
    {
        this.type = type;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public boolean isDone()
    {
        return done;
    }

    public void setDone(boolean done)
    {
        this.done = done;
    }

    public int getReferCount()
    {
        return referCount;
    }

    public void setReferCount(int referCount)
    {
        this.referCount = referCount;
    }

    /**
     * Pre-increment returns the new value; for example, a count of 1 becomes 2 and 2 is returned.
     */
    public int increaseReferCount()
    {
        return ++referCount;
    }

    /**
     * Returns the new value; ProxyRegistry removes the entry once this reaches 0 or below.
     */
    public int decreaseReferCount()
    {
        return --referCount;
    }
}
