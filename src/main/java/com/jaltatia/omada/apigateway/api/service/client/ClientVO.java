package com.jaltatia.omada.apigateway.api.service.client;

import com.jaltatia.omada.common.util.ValidationUtil;
import com.jaltatia.omada.common.util.net.LocalAddressFinder;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientCache;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.manager.util.ControllerMode;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

/**
 * Client view for the API, built from a stored ClientDO merged with its real-time record, or from
 * a real-time record alone.
 */
@Getter
@Setter
@ToString
public class ClientVO {

    /**
     * id
     */
    private String id;

    /**
     * mac address
     */
    private String mac;

    /**
     * name
     */
    private String name;

    /**
     * hostname
     */
    private String hostName;

    /**
     * vendor
     */
    private String vendor;

    /**
     * device type
     */
    private String deviceType;

    /**
     * device category
     */
    private String deviceCategory;

    /**
     * os name
     */
    private String osName;

    /**
     * Ip address
     */
    private String ip;

    /**
     * Type to connect
     */
    private Integer connectType;

    /**
     * device type to connect
     */
    private String connectDevType;

    /**
     * wireless
     */
    private Boolean wireless;

    /**
     * ssid for wireless
     */
    private String ssid;

    /**
     * signal level
     */
    private Integer signalLevel;

    /**
     * signal rank
     */
    private Integer signalRank;

    /**
     * wifi mode
     */
    private Integer wifiMode;

    /**
     * ap name
     */
    private String apName;

    /**
     * ap mac
     */
    private String apMac;

    /**
     * radio id
     */
    private Integer radioId;

    /**
     * channel
     */
    private Integer channel;

    /**
     * rx rate
     */
    private Long rxRate;

    /**
     * tx rate
     */
    private Long txRate;

    /**
     * is power save
     */
    private Boolean powerSave;

    /**
     * rssi
     */
    private Integer rssi;

    /**
     * switch mac
     */
    private String switchMac;

    /**
     * switch name
     */
    private String switchName;

    /**
     * gateway mac
     */
    private String gatewayMac;

    /**
     * gateway name
     */
    private String gatewayName;

    /**
     * vlan id
     */
    private Integer vid;

    /**
     * network name
     */
    private String networkName;

    /**
     * dot1x identity
     */
    private String dot1xIdentity;

    /**
     * dot1x vlan
     */
    private Integer dot1xVlan;

    /**
     * port
     */
    private Integer port;

    /**
     * lag id
     */
    private Integer lagId;

    /**
     * activity
     */
    private Long activity;

    /**
     * traffic download
     */
    private Long trafficDown;

    /**
     * traffic upload
     */
    private Long trafficUp;

    /**
     * uptime
     */
    private Long uptime;

    /**
     * lastSeen
     */
    private Long lastSeen;

    /**
     * auth status
     */
    private Integer authStatus;

    /**
     * blocked
     */
    private Boolean blocked;

    /**
     * guest
     */
    private Boolean guest;

    /**
     * is active device
     */
    private Boolean active;

    /**
     * is manager device
     */
    private Boolean manager;

    /**
     * Ip settings
     */
    private ClientIpSettingVO ipSetting;

    /**
     * Download packets
     */
    private Long downPacket;

    /**
     * Upload packets
     */
    private Long upPacket;

    /**
     * Rate Limit
     */
    private ClientRateLimitSettingVO rateLimit;

    /**
     * Same as buildClientVO, plus the rate limit. buildClientVO returns null only for null input,
     * so clientDO is non-null past this check.
     */
    public static ClientVO fromDO(ClientDO clientDO) {
        ClientVO clientVO = buildClientVO(clientDO);
        if (clientVO == null) {
            return null;
        }
        clientVO.setRateLimit(ClientRateLimitSettingVO.fromDO(clientDO.getRateLimit()));
        return clientVO;
    }

    public static ClientVO fromRealTimeClient(RealTimeClient client) {
        if (client == null) {
            return null;
        }
        ClientVO clientVO = new ClientVO();
        // Copy matching properties first, so the copy cannot overwrite the renamed fields set
        // below.
        BeanUtils.copyProperties(client, clientVO);

        clientVO.setTrafficDown(client.getDownload());
        clientVO.setTrafficUp(client.getUpload());
        clientVO.setUptime(client.getDuration());
        clientVO.setDeviceType(client.getClientType());
        clientVO.setActive(Boolean.TRUE);

        // derive signal level from rssi, then rank it in steps of 20
        if (client.isWireless()){
            clientVO.setSignalLevel(ValidationUtil.rssiToPercent(client.getRssi()));
            // Null or 0 gives rank 0; otherwise levels 1-20 give rank 1, 21-40 give rank 2, and
            // 100 gives rank 5.
            clientVO.setSignalRank(clientVO.signalLevel == null || clientVO.signalLevel == 0 ? 0 : (clientVO.signalLevel - 1) / 20 + 1);
        }

        return clientVO;
    }

    public static ClientVO buildClientVO(ClientDO clientDO) {
        if (clientDO == null) {
            return null;
        }
        ClientVO clientVO = new ClientVO();

        // Live data is used only when a real-time record exists for this site and MAC and is not
        // disconnected. Otherwise only stored fields are used.
        RealTimeClient client = RealTimeClientCache.getClient(clientDO.getSite(), clientDO.getMac());
        if (client != null && !client.getDisconnected()) {
            BeanUtils.copyProperties(client, clientVO);

            // derive signal level from rssi, then rank it in steps of 20
            if (client.isWireless()){
                clientVO.setSignalLevel(ValidationUtil.rssiToPercent(client.getRssi()));
                clientVO.setSignalRank(clientVO.signalLevel == null || clientVO.signalLevel == 0 ? 0 : (clientVO.signalLevel - 1) / 20 + 1);
            }

            // Set after copyProperties so these renamed fields take precedence over anything
            // copied.
            clientVO.setTrafficDown(client.getDownload());
            clientVO.setTrafficUp(client.getUpload());
            clientVO.setUptime(client.getDuration());
            clientVO.setActive(Boolean.TRUE);
            clientVO.setDeviceType(client.getClientType());

            // Manager is true when the client MAC is in the list from LocalAddressFinder.getHostAddresses(). Otherwise it falls
            // back to comparing IPs.
            List<String> uuid = LocalAddressFinder.getHostAddresses();
            Set<String> macSet = new HashSet<>(uuid);
            if (macSet.contains(client.getMac())) {
                clientVO.setManager(true);
            } else {
                String managerIp = ControllerMode.getManagerIp();
                // The null check stops a client with no IP from matching a null manager IP, since
                // Objects.equals(null, null) is true.
                clientVO.setManager(managerIp != null && Objects.equals(managerIp, client.getIp()));
            }
        } else {
            // Offline path: only these fields come from the DO. Live-only fields such as ip, ssid,
            // wireless and traffic stay null, and manager is left null.
            clientVO.setMac(clientDO.getMac());
            clientVO.setName(clientDO.getName());
            clientVO.setActive(Boolean.FALSE);
            clientVO.setDeviceType(clientDO.getType());
        }

        // Always taken from the stored record on both paths, and set after any copy so a
        // same-named live property cannot override them.
        clientVO.setLastSeen(clientDO.getLastSeen());
        clientVO.setBlocked(clientDO.getBlock());
        clientVO.setIpSetting(ClientIpSettingVO.fromDO(clientDO.getIpSetting()));

        return clientVO;
    }
}
