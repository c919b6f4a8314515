/*
 * Maps each AP component name, spelled as the device reports it, to the highest version of that
 * component the controller accepts. The static block gathers the constants into one read-only
 * name-to-version map. ComponentCompatibilityUtil.filterApComponents compares an AP's reported
 * versions against that map. A reported version above the one listed here makes that filter reject
 * the whole report.
 */
package com.jaltatia.omada.device.monitor.device.compatible;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Component versions the controller supports for APs.
 */
public enum ApComponent {

    LAN("lan", 1),

    LAN_PORT("lanPort", 1),

    BIN_VLAN("binVlan", 1),

    LAN_INFORM("lanInform", 2),

    WLAN_BASIC("wlanBasic", 2),

    WLAN_ADV("wlanAdv", 1),

    /**
     * 多SSID
     */
    SSID("ssid", 2),

    SSID_RATELIMIT("ssidRateLimit", 2),

    SSID_INFORM("ssidInform", 2),

    WLAN_INFORM("wlanInform", 2),

    LB("lb", 1),

    RSSI_FILTER("rssiFilter", 1),

    BAND_STEER("bandSteer", 1),


    ACL("acl", 2),

    PFP("pfp", 1),

    PORTAL("portal", 2),

    PORTAL_ACT("portalAct", 2),

    /**
     * The key is all lowercase, and map lookups are case-sensitive, so a device must report
     * exactly this spelling.
     */
    MAC_FILTER("macfilter", 2),

    SCHEDULER("scheduler", 2),

    QOS("qos", 1),

    /**
     * This is the only version-3 entry: an AP reporting rogueAp at 3 or lower passes the filter,
     * but at 4 the filter rejects it.
     */
    ROGUEAP("rogueAp", 3),

    ROGUEAP_INFORM("rogueApInform", 2),

    LOG("log", 1),

    LOG_INFORM("logInform", 2),

    UPGRADE("upgrade", 1),

    CLIENT_INFORM("clientInform", 2),

    CLIENT_ACT("clientAct", 1),

    CLIENT_RATELIMIT("clientRateLimit", 1),

    MESH("mesh", 1),

    MESH_INFORM("meshInform", 2),

    ROAMING("roaming", 1),

    ROAMING_INFORM("roamingInform", 2),

    LED("led", 1),

    SSH("ssh", 1),

    MVLAN("mVlan", 1),

    USER_ACNT("userAcnt", 1),

    SYSTEM("system", 2),

    CONTROLLER_INFO("controllerInfo", 1),

    TIME("time", 1),

    DST("dst", 1),

    DEV_INFORM("devInform", 1),

    URL_FILTERING("urlFiltering", 1),

    IPGROUP("ipGroup", 1),

    IPPORT_GROUP("ipPortGroup", 1),

    SERVICE("service", 1),

    CONFIG_VERSION("configVersion", 1),

    CLIENT_CONNECTION_INFORM("clientConnectionInform", 1),

    CHANNEL_DEPLOY("channelDeploy", 1),

    RF_SCAN("rfScan", 1),

    POWER_CONTROL("powerControl", 1),
    ;


    private final String name;

    private final int version;

    /**
     * Set once by the static block, which runs after every constant is constructed; callers share
     * this one unmodifiable map, so writes through it throw.
     */
    private static final Map<String, Integer> VERSIONS;

    ApComponent(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public static Map<String, Integer> getVersions() {
        return VERSIONS;
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    static {
        Map<String, Integer> versions = new HashMap<>();
        for (ApComponent component : ApComponent.values()) {
            // values() follows declaration order, so if two constants shared a name, the later
            // one's version would win.
            versions.put(component.getName(), component.getVersion());
        }
        VERSIONS = Collections.unmodifiableMap(versions);
    }
}
