/*
 * Extension slot with no fields; toString prints only the empty class name.
 */
package com.jaltatia.omada.datatrack.datacollect.model.common;

public class ExtendDataDTO {

    @Override
    public String toString() {
        return "ExtendDataDTO()";
    }
}
