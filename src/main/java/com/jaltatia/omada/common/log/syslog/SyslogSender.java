/*
 * Maps an OmadaLogDTO's module and level to a syslog facility and severity, builds an RFC 5424
 * style header around the content, and sends it as one datagram through a single shared
 * SyslogClient. The client is created on the first send under the class lock and reused
 * afterwards. An unknown module or level pushes the priority outside 0..191, so sendMessage throws
 * IllegalArgumentException instead of sending.
 */
package com.jaltatia.omada.common.log.syslog;

import com.jaltatia.omada.common.log.omadalog.OmadaLogDTO;
import com.jaltatia.omada.common.omadac.OmadacConstants;

import io.netty.buffer.Unpooled;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Sends Omada logs as syslog messages over UDP.
public class SyslogSender {
    private static final int SYSLOG_VERSION = 1;
    private static final char PRI_OPEN = '<';
    private static final char SPACE = ' ';
    private static final char PRI_CLOSE = '>';
    private static final char NIL_VALUE = '-';

    private static final Logger logger = LoggerFactory.getLogger(SyslogSender.class);

    private static SyslogClient client;

    /**
     * Module name to syslog facility; 16 to 19 are the local0 to local3 facilities.
     */
    private static Map<String, Integer> facilities = new HashMap<>();

    /**
     * Level name to syslog severity: 3 error, 4 warning, 6 informational.
     */
    private static Map<String, Integer> severities = new HashMap<>();

    static {
        facilities.put("Device", 16);
        facilities.put("Client", 17);
        facilities.put("System", 18);
        facilities.put("Operation", 19);

        severities.put("Error", 3);
        severities.put("Warning", 4);
        severities.put("Information", 6);
    }

    public static int facilityCode(String module) {
        Integer code = facilities.get(module);
        if (code == null) {
            // -1 keeps pri negative for any severity up to 7 (-8 + 7 = -1), so sendMessage rejects
            // it.
            return -1;
        }

        return code;
    }

    public static int severityCode(String level) {
        Integer code = severities.get(level);
        if (code == null) {
            // -192 keeps pri negative for every facility up to 23 (23 * 8 - 192 = -8), so
            // sendMessage rejects it.
            return -192;

        }

        return code;
    }

    public static void send(OmadaLogDTO omadaLog, String ip, int port) {
        if (omadaLog == null) {
            return;
        }
        sendMessage(omadaLog.getContent(), facilityCode(omadaLog.getModule()), severityCode(omadaLog.getLevel()), omadaLog.getTime(), ip, port);
    }

    public static void sendMessage(String msg, final int facility, final int severity, Long timestamp, String ip, int port) {
        // Example: Device (16) with Warning (4) gives 16 * 8 + 4 = 132, written as <132>.
        int pri = facility * 8 + severity;
        if ((pri < 0) || (pri > 191)) {
            logger.error("Facility and Severity are not appropriate, cannot sent syslog [ {} ].", msg);
            throw new IllegalArgumentException("Facility or severity is invalid.");
        }

        // A new formatter per call, since SimpleDateFormat is not thread-safe; fixing UTC keeps
        // the literal Z suffix correct.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(tz);
        String time;
        if (timestamp != null) {
            time =df.format(new Date(timestamp));
        } else {
            time = df.format(new Date());
        }
        // Fields in order: PRI, version 1, timestamp, '-' hostname, app name, '-' procid, '-'
        // msgid, then the content.
        String syslogMessage = PRI_OPEN + String.valueOf(pri) + PRI_CLOSE +
                String.valueOf(SYSLOG_VERSION) + SPACE +
                time + SPACE +
                NIL_VALUE + SPACE +
                OmadacConstants.PRODUCT_NAME + SPACE +
                NIL_VALUE + SPACE +
                NIL_VALUE + SPACE +
                msg;

        // The buffer is sized in UTF-8 bytes, not chars, so multibyte content fits exactly.
        getClient().send(new DatagramPacket(Unpooled.buffer(syslogMessage.getBytes(StandardCharsets.UTF_8).length).writeBytes(syslogMessage.getBytes(StandardCharsets.UTF_8)),
                new InetSocketAddress(ip, port)));
    }

    /**
     * Synchronized so concurrent first sends start only one client; a failed start leaves it null
     * and the next call tries again.
     */
    public synchronized static SyslogClient getClient() {
        if (client == null) {
            try {
                client = new SyslogClient().start();
            } catch (Exception e) {
                logger.error("Cannot create syslog client");
            }
        }
        return client;
    }
}
