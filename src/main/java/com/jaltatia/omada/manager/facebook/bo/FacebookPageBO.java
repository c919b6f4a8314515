/*
 * Plain id and name holder. Jackson leaves null fields out when serializing, and toString prints
 * both fields, with a null one shown as the word null.
 */
package com.jaltatia.omada.manager.facebook.bo;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Facebook page bound to a gateway.
 */
@JsonInclude( JsonInclude.Include.NON_NULL )
public class FacebookPageBO {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public void setName( String name ) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "FacebookPageBO(id=" + this.getId() + ", name=" + this.getName() + ")";
    }
}
