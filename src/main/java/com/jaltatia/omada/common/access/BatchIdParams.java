package com.jaltatia.omada.common.access;

/**
 * Holds key names for identifiers in batch requests. They cover plain and integer ids, id
 * collections, type and search keys, and guest, RADIUS profile, picture, page and portal ids.
 */
public class BatchIdParams {
    private BatchIdParams() {}

    public static final String idIntKey = "idInt";
    public static final String idKey = "id";
    public static final String idsKey = "ids";
    public static final String typeKey = "type";
    public static final String searchKeyKey = "searchKey";
    public static final String guestIdKey = "guestId";
    public static final String idAltKey = "id";
    public static final String radiusProfileIdKey = "radiusProfileId";
    /**
     * picId and picIds are distinct strings, so a lookup that uses one will not match data stored
     * under the other.
     */
    public static final String picIdKey = "picId";
    public static final String picIdsKey = "picIds";
    public static final String pageIdsKey = "pageIds";
    public static final String portalIdKey = "portalId";
}
