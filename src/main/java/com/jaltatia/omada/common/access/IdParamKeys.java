/*
 * Generic identifier, type and search parameter keys shared across resources.
 */
package com.jaltatia.omada.common.access;

public class IdParamKeys {

    /**
     * Same text as the {idInt} placeholder in PortalPaths.freeAuthPolicyById.
     */
    public static final String idInt = "idInt";

    public static final String id = "id";
    public static final String ids = "ids";
    public static final String type = "type";
    public static final String searchKey = "searchKey";
    public static final String guestId = "guestId";
    /**
     * Same text as id, so both constants name one key.
     */
    public static final String idAlias = "id";

    public static final String radiusProfileId = "radiusProfileId";

    public static final String picId = "picId";
    public static final String picIds = "picIds";
    public static final String pageIds = "pageIds";
}
