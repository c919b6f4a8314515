/*
 * Plain holder for a client's incoming and outgoing traffic values, kept as strings, with
 * accessors and a toString that prints both fields.
 */
package com.jaltatia.omada.manager.facebook.bo;

public class FacebookClientTrafficBO {

    private String incoming;

    private String outgoing;

    public String getIncoming() {
        return incoming;
    }

    public String getOutgoing() {
        return outgoing;
    }

    public void setIncoming( String incoming ) {
        this.incoming = incoming;
    }

    public void setOutgoing( String outgoing ) {
        this.outgoing = outgoing;
    }

    @Override
    public String toString() {
        return "FacebookClientTrafficBO(incoming=" + this.getIncoming() + ", outgoing=" + this.getOutgoing() + ")";
    }
}
