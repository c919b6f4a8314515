/*
 * Names the two MongoDB databases that the Mongo configuration binds its factories to.
 */
package com.jaltatia.omada.domain.constant;

public class DatabaseNames {

    public static final String DATABASE = "omada";

    public static final String DATA_DATABASE = "omada_data";

}
