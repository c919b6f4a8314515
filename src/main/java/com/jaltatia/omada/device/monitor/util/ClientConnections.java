package com.jaltatia.omada.device.monitor.util;

import com.jaltatia.omada.device.monitor.cache.inform.ClientConnection;
import com.jaltatia.omada.device.monitor.cache.inform.InformedClient;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientConnections {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientConnections.class);

    /**
     * Differences of up to 30 000 ms between first seen times are always accepted.
     */
    private static final long FIRST_SEEN_TOLERANCE_MS = 30 * 1000L;

    /**
     * Differences of up to 180 000 ms are accepted only for long-running connections.
     */
    private static final long SAME_CONNECTION_WINDOW_MS = 3 * 60 * 1000L;

    /**
     * Check whether an informed client still belongs to a known client connection: upload, download and duration
     * must not have decreased, and the first seen times must agree within a tolerance.
     *
     * @param oldConnection old client connection
     * @param newConnection new client connection
     * @return true if both describe the same connection; else false.
     */
    public static boolean isSameConnection(ClientConnection oldConnection, InformedClient newConnection) {
        // Any counter going backwards means a new connection, whatever the first seen times say.
        if (oldConnection.getUpload() <= newConnection.getUpload()
            && oldConnection.getDownload() <= newConnection.getDownload()
            && oldConnection.getDuration() <= newConnection.getDuration()) {
            if (Objects.equals(oldConnection.getFirstSeen(), newConnection.getFirstSeen())) {
                return true;
            }
            // small differences of first seen are tolerated; larger ones only within a window and for long durations
            long diffMs = newConnection.getFirstSeen() - oldConnection.getFirstSeen();
            LOGGER.debug("diffMs of firstSeen is {}", diffMs);
            if (Math.abs(diffMs) <= FIRST_SEEN_TOLERANCE_MS) {
                return true;
            }
            // Example: a first seen difference of 90 000 ms passes only if the new duration is at
            // least 300; with a duration of 299 the connection counts as new.
            if (Math.abs(diffMs) <= SAME_CONNECTION_WINDOW_MS && newConnection.getDuration() >= 300) {
                LOGGER.info("{}({}) is same connection with {} for client",
                            newConnection.getFirstSeen(),
                            newConnection.getDuration(),
                            oldConnection.getFirstSeen());
                return true;
            }
            LOGGER.debug("old firstSeen is {}, new firstSeen is {}",
                         oldConnection.getFirstSeen(),
                         newConnection.getFirstSeen());
            return false;
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("old upload is {}, download is {}, duration is {}",
                             oldConnection.getUpload(),
                             oldConnection.getDownload(),
                             oldConnection.getDuration());
                LOGGER.debug("new upload is {}, download is {}, duration is {}",
                             newConnection.getUpload(),
                             newConnection.getDownload(),
                             newConnection.getDuration());
            }
            return false;
        }
    }

    /**
     * Convert a null Long to 0.
     *
     * @param longs value
     * @return the value, or 0 if it is null
     */
    public static Long nullToZero(Long longs) {
        if (longs == null) {
            return 0L;
        } else {
            return longs;
        }
    }

    /**
     * Builds a connection key for provided devMac and linkType
     *
     * @param devMac deviceMac address
     * @param linkType radio id or port, may be null
     * @return clientConnectionKey
     */
    public static String buildConnectionKey(String devMac, Integer linkType) {
        // A null key is returned here, so callers must handle null.
        if (devMac == null) {
            LOGGER.error("null input: apMac is {}, radioId is {}", devMac, linkType);
            return null;
        }
        StringBuilder builder = new StringBuilder().append(devMac);
        if (linkType != null) {
            // Gateway keys have no "#" part. For example, devMac "aa" with linkType 2 gives
            // "aa#2", and with null gives "aa".
            builder.append("#").append(linkType);
        }
        return builder.toString();
    }

    /**
     * Helper method to parse clientConnectionKey for devMac and linkType
     *
     * @param clientConnectionKey Key
     * @return Array of deviceMac and linkType, or null if the key is invalid
     */
    public static String[] parseConnectionKey(String clientConnectionKey) {
        String[] tokens = clientConnectionKey.split("#");
        // Only "mac#linkType" keys are accepted, so gateway keys built without a linkType yield
        // null here.
        if (tokens == null || tokens.length != 2) {
            LOGGER.error("invalid clientConnectionKey {}", clientConnectionKey);
            return null;
        }
        return tokens;
    }

    public static String connectionKeyOf(InformedClient informedClient) {
        // AP keys use the radio id, switch keys the port, and gateway keys the MAC alone. Any
        // other device type gives a null key.
        switch (informedClient.getConnectDevType()) {
            case AP:
                return buildConnectionKey(informedClient.getApMac(), informedClient.getRadioId());

            case SWITCH:
                return buildConnectionKey(informedClient.getSwitchMac(), informedClient.getPort());

            case GATEWAY:
                return buildConnectionKey(informedClient.getGatewayMac(), null);
            default:
                LOGGER.error("Failed to get connected device from informed client.");
                return null;
        }
    }

    /**
     * Whether the connection's first seen time is at most the tolerance earlier than the informer's first seen time.
     */
    public static boolean isNotEarlierThan(long connectionFirstSeenTimestamp, long informerFirstSeenTimestamp) {
        // Example: with an informer first seen of 100 000, any connection first seen at 70 000 or
        // later passes.
        return connectionFirstSeenTimestamp >= informerFirstSeenTimestamp - FIRST_SEEN_TOLERANCE_MS;
    }
}
