/*
 * Defines the dashboard groups, each with a numeric id, a display name and the ids of the widgets
 * it shows by default. Groups are looked up by id through a map built once, when the enum is
 * loaded.
 */
package com.jaltatia.omada.service.site.dashboard;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum DashboardGroup {
    /**
     * Lists hold DashboardWidget ids, not enum constants, so OVERALL resolves to [0, 205].
     */
    OVERALL(0, "Overall", Arrays.asList(
            DashboardWidget.SYS_OMADAC_SNAPSHOT.getId(),
            DashboardWidget.CLI_ASSOCIATE_FAIL.getId()
            )

    ),

    NETWORK(1, "Network", Arrays.asList(
            DashboardWidget.NET_ALERT.getId(),
            DashboardWidget.NET_CHANNEL_DISTRIBUTION.getId(),
            DashboardWidget.NET_WIFI_SUMMARY.getId(),
            DashboardWidget.NET_TRAFFIC_ACTIVITY.getId()
            )
    ),
    CLIENTS(2, "Clients", Arrays.asList(
            DashboardWidget.CLI_MOST_ACTIVE.getId(),// Most Active Clients
            DashboardWidget.CLI_FREQ_DISTRIBUTE.getId(),
            DashboardWidget.CLI_ACTIVE.getId()
    )
    ),
    /**
     * CUSTOM has no widget list, so getWidgetIds returns null for it.
     */
    CUSTOM(3, "Custom", null);

    private int id;
    private String name;
    private List<Integer> widgetIds;

    DashboardGroup(int id, String name, List<Integer> widgetIds) {
        this.id = id;
        this.name = name;
        this.widgetIds = widgetIds;
    }

    /**
     * Filled in the static block after all constants exist; ids 0 to 3 are distinct, so no entry
     * overwrites another.
     */
    private static final Map<Integer,DashboardGroup> BY_ID = new HashMap<>(8);
    static {
        for (DashboardGroup group: values()) {
            BY_ID.put(group.getId(),group);
        }
    }
    /**
     * Returns null for a null id and also for an id with no group, such as 4.
     */
    public static DashboardGroup fromId(Integer id) {
        if (id == null) {
            return null;
        }
        return BY_ID.get(id);
    }

    public boolean isPredefined() {
        if (equals(CUSTOM)) {
            return false;
        }
        return true;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Lists built by Arrays.asList are fixed-size, so callers cannot add or remove widgets through
     * them.
     */
    public List<Integer> getWidgetIds() {
        return widgetIds;
    }
}
