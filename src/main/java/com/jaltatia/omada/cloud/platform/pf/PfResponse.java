/*
 * One chunk of response bytes queued for a service, tagged with the request sn it was produced
 * under and with whether a transfer reply has already handed it out.
 */
package com.jaltatia.omada.cloud.platform.pf;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class PfResponse
{
    private long sn;
    private byte[] data;
    private boolean sent;

    public long getSn(){
        return sn;
    }

    public void setSn(long sn){
        this.sn = sn;
    }

    public byte[] getData(){
        // Both accessors clone, so the stored bytes can't be changed through an array passed in or
        // returned, and each call copies the whole chunk.
        return data.clone();
    }

    public void setData(byte[] data){
        this.data = data.clone();
    }

    public boolean isSent(){
        return sent;
    }

    public void setSent(boolean sent){
        this.sent = sent;
    }

    @Override
    public String toString(){
        String response = null;
        try
        {
            response = new String(data, PfManager.UTF8_CHARSET);
        } catch (UnsupportedEncodingException e)
        {
            PfManager.LOG.warn(e.toString(),e);
            response = e.toString();
        }
        return String.format(Locale.ROOT, "PFResponse [sn=%d, sent=%s response=%s]",
                                sn,
                                sent,
                                response);
    }
}
