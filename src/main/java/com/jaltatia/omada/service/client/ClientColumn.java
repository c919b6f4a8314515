/*
 * Each constant ties a selectable key and a header to a getter that turns one ClientVO into one
 * cell. An export walks the constants in declaration order, so moving a constant moves its column
 * both in COLUMN_MAP and in the rows. Whether a cell is blanked is decided by
 * ExportHeaderUtils.isEnabledNotContained, not by the getters.
 */
package com.jaltatia.omada.service.client;

import com.jaltatia.omada.apigateway.api.service.client.ClientVO;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.service.statistic.util.StatUnits;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Columns of the client list export. The key is the field name a caller selects (type 1 sends
 * them comma-separated), the header is the column title. COLUMN_MAP holds every key with its
 * header in export order. Names fall back to the MAC and the SSID to the network name, as in the
 * authorized client export; traffic is written with StatUnits.formatBytes.
 */
public enum ClientColumn {
    /**
     * Only a null name falls back; an empty name is kept as it is.
     */
    NAME("name", "Name", c -> c.getName() == null ? c.getMac() : c.getName()),
    /**
     * A null wireless flag counts as Wired, because only Boolean.TRUE gives Wireless.
     */
    CONNECTION_TYPE("connectionType", "Connection Type", c -> Boolean.TRUE.equals(c.getWireless()) ? "Wireless" : "Wired"),
    HOST_NAME("hostName", "Host Name", ClientVO::getHostName),
    MAC_ADDRESS("mac", "MAC Address", ClientVO::getMac),
    IP_ADDRESS("ip", "IP Address", ClientVO::getIp),
    AUTHENTICATION("authStatus", "Authentication", ClientVO::getAuthStatus),
    VLAN("vid", "VLAN", ClientVO::getVid),
    /**
     * A null active flag is shown as Disconnected.
     */
    STATUS("active", "Status", c -> Boolean.TRUE.equals(c.getActive()) ? "Connected" : "Disconnected"),
    SSID_NETWORK("ssidOrNetwork", "SSID/Network", c -> c.getSsid() == null ? c.getNetworkName() : c.getSsid()),
    /**
     * The AP name is used first. Otherwise the switch name is used, or else the gateway name,
     * followed by a space and the port when a port is set. For example, no AP, switch SW1 and port
     * 5 give "SW1 5"; with no port the cell is just "SW1".
     */
    AP_PORT("apOrPort", "AP/Port", c -> c.getApName() != null ? c.getApName()
            : (c.getSwitchName() != null ? c.getSwitchName() : c.getGatewayName()) + (c.getPort() == null ? "" : " " + c.getPort())),
    CHANNEL("channel", "Channel", ClientVO::getChannel),
    WIRELESS_CONNECTION("wifiMode", "Wireless Connection", ClientVO::getWifiMode),
    SIGNAL("rssi", "Signal", ClientVO::getRssi),
    RXRATE("rxRate", "Rx Rate", ClientVO::getRxRate),
    TXRATE("txRate", "Tx Rate", ClientVO::getTxRate),
    /**
     * Null traffic stays null instead of becoming a formatted zero. Activity also gets a "/s"
     * suffix because it is a rate.
     */
    ACTIVITY_SPEED("activity", "Activity", c -> c.getActivity() == null ? null : StatUnits.formatBytes(c.getActivity()) + "/s"),
    DOWNLOAD("trafficDown", "Download", c -> c.getTrafficDown() == null ? null : StatUnits.formatBytes(c.getTrafficDown())),
    UPLOAD("trafficUp", "Upload", c -> c.getTrafficUp() == null ? null : StatUnits.formatBytes(c.getTrafficUp())),
    /**
     * Unlike the traffic columns, the uptime value is passed to TimeUtil.formatUptimeDhm without a
     * null check.
     */
    UPTIME("uptime", "Uptime", c -> TimeUtil.formatUptimeDhm(c.getUptime())),
    DEVICE_TYPE("deviceType", "Device Type", ClientVO::getDeviceType);

    /**
     * Every column key with its header, in export order.
     */
    public static final Map<String, String> COLUMN_MAP;

    static {
        // LinkedHashMap keeps declaration order, and the unmodifiable wrapper keeps callers from
        // changing the shared map. An enum's static block runs after all its constants exist, so
        // values() is complete here.
        Map<String, String> map = new LinkedHashMap<>();
        for (ClientColumn column : values()) {
            // If two constants ever shared a key, the map would keep the first one's position but
            // the later one's header.
            map.put(column.key, column.header);
        }
        COLUMN_MAP = Collections.unmodifiableMap(map);
    }

    private final String key;
    private final String header;
    private final Function<ClientVO, Object> getter;

    ClientColumn(String key, String header, Function<ClientVO, Object> getter) {
        this.key = key;
        this.header = header;
        this.getter = getter;
    }

    public String getKey() {
        return key;
    }

    public String getHeader() {
        return header;
    }

    /**
     * The cell for one client. With type 1 a column whose key is not among the selected columns
     * is left null.
     */
    public Object getValue(Integer type, String columns, ClientVO client) {
        // For a blanked column the getter is never called, so its null checks do not matter there.
        if (ExportHeaderUtils.isEnabledNotContained(type, key, columns)) {
            return null;
        }
        return getter.apply(client);
    }
}
