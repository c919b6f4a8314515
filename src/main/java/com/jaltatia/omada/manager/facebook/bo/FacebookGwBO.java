/*
 * Holder pairing an id with a FacebookPageBO; because of NON_NULL inclusion, a null id or page is
 * left out of the serialized JSON rather than written as null.
 */
package com.jaltatia.omada.manager.facebook.bo;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude( JsonInclude.Include.NON_NULL )
public class FacebookGwBO {

    private String id;

    private FacebookPageBO page;

    public String getId() {
        return id;
    }

    public FacebookPageBO getPage() {
        return page;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public void setPage( FacebookPageBO page ) {
        this.page = page;
    }

    @Override
    public String toString() {
        return "FacebookGwBO(id=" + this.getId() + ", page=" + this.getPage() + ")";
    }
}
