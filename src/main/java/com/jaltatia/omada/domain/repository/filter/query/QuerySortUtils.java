/*
 * Turns a field-to-direction map into QuerySort objects, provided the named class has an entry in
 * a static table of field-to-column names. The table is filled once when the class loads, with
 * entries for LocalUserDO and VoucherDO.
 */
package com.jaltatia.omada.domain.repository.filter.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

public class QuerySortUtils {

    /**
     * Class name to (field name to column name); written only by the static initializers, then
     * read.
     */
    private static Map<String, Map<String, String>> dbNameMap = new HashMap<>();

    static {
        initLocalUserMap();
        initVoucherMap();
    }

    /**
     * The class's column map only gates the result: an unknown class name or an empty input gives
     * an empty list. Otherwise every entry becomes a QuerySort in the LinkedHashMap's order, with
     * keys kept as given and not checked or translated. For example, {"userName": d} with
     * "LocalUserDO" gives one sort on "userName"; the same map with "Foo" gives none.
     */
    public static List<QuerySort> filterSortList(LinkedHashMap<String, String> map, String clazzName) {
        Map<String,String> key = dbNameMap.get(clazzName);
        if (CollectionUtils.isEmpty(map) || CollectionUtils.isEmpty(key)) {
            return new ArrayList<>();
        }
        List<QuerySort> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            list.add(new QuerySort(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    private static void initLocalUserMap() {
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("userName", "user_name");
        keyMap.put("expirationTime", "expiration_time");
        dbNameMap.put("LocalUserDO", keyMap);
    }

    private static void initVoucherMap() {
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("code", "code");
        keyMap.put("createdTime", "created_time");
        keyMap.put("duration", "duration");
        dbNameMap.put("VoucherDO", keyMap);
    }

}
