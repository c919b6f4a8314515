/*
 * Holds two strings, a neighbor list key and a get-neighbor action name; the private constructor
 * blocks instances.
 */
package com.jaltatia.omada.common.constant;

public class NeighborConstants {

    public static final String NEIGHBOR_LIST_KEY = "neighborList";
    public static final String GET_NEIGHBOR_ACTION = "getNeighbor";

    private NeighborConstants(){

    }
}
