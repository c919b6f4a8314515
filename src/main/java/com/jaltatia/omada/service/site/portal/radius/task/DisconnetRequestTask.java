/*
 * Handles one RADIUS Disconnect-Request that arrived on a local port. It decodes and checks the
 * raw packet, then finds valid auth records by a chain of repository lookups. It verifies the
 * request authenticator against the shared secrets of profiles cached for that port, and passes
 * the matching records to AuthMtrService and the repository. It then replies with a Disconnect-ACK
 * or NAK. processCycle drives the whole path: parseRequest feeds buildQueryResults,
 * findAuthRecords and buildResults, then sendAckResponse or sendErrorResponse. localPort ties
 * every step to the same RadiusProfileCache entries and the same DisconnectRequestServer channel.
 */
package com.jaltatia.omada.service.site.portal.radius.task;

import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.common.constant.RadiusTerminateCause;
import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.client.AuthMtrService;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.service.site.portal.radius.DisconnectRequestServer;
import com.jaltatia.omada.service.site.portal.radius.cache.RadiusProfileCache;
import com.jaltatia.omada.service.site.portal.radius.cache.RealTimeRadiusProfile;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.socket.DatagramPacket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.tinyradius.attribute.IntegerAttribute;
import org.tinyradius.attribute.IpAttribute;
import org.tinyradius.attribute.RadiusAttribute;
import org.tinyradius.attribute.StringAttribute;
import org.tinyradius.dictionary.AttributeType;
import org.tinyradius.dictionary.DefaultDictionary;
import org.tinyradius.dictionary.MemoryDictionary;
import org.tinyradius.packet.RadiusPacket;
import org.tinyradius.util.RadiusException;
import org.tinyradius.util.RadiusUtil;

/**
 * Scheduled task built for a single request, holding the raw bytes, the sender's address and the
 * receiving port; one processCycle call handles the whole request.
 */
@KeepClassNameAndSetter
public class DisconnetRequestTask extends ScheduledTask {

    private static final Logger logger = LoggerFactory.getLogger(DisconnetRequestTask.class);

    /**
     * Raw request bytes; parseRequest reads them through nioBuffer, so requestBuf's own reader
     * index is not advanced by this class.
     */
    private ByteBuf requestBuf;
    /**
     * Sender address: profiles are kept only if their auth or accounting server IP equals it, and
     * the reply datagram is addressed to it.
     */
    private String radiusServerIp;
    private int radiusServerPort;
    /**
     * Key for both RadiusProfileCache lookups and the DisconnectRequestServer channel that sends
     * the reply, so the reply leaves from the port the request came in on.
     */
    private int localPort;
    private AuthMtrService authMtrService;
    private AuthRecordRepository authRecordRepository;

    /**
     * The two services are fetched from the Spring context at construction; either may be null,
     * which processCycle checks before doing any work.
     */
    public DisconnetRequestTask(ByteBuf requestBuf, String radiusServerIp, int radiusServerPort, int localPort) {
        this.requestBuf = requestBuf;
        this.radiusServerIp = radiusServerIp;
        this.radiusServerPort = radiusServerPort;
        this.localPort = localPort;
        this.authMtrService = SpringContextHolder.getBean(AuthMtrService.class);
        this.authRecordRepository = SpringContextHolder.getBean(AuthRecordRepository.class);
    }

    /**
     * Returns true after the records are stored and the ACK is handed to the channel. It returns
     * false with no reply when a service is missing, parsing throws, or no secret verified the
     * request. It sends a NAK with an Error-Cause when storing throws.
     */
    public boolean processCycle() throws InterruptedException {
        if (authMtrService == null) {
            logger.error("Failed to start disconnetRequestTask, authService is null");
            return false;
        }
        if (authRecordRepository == null) {
            logger.error("Failed to start disconnetRequestTask, authRecordRepository is null");
            return false;
        }
        QueryResults queryResults;
        try {
            queryResults = parseRequest(requestBuf);
        } catch (RadiusException e) {
            logger.debug("Radius protocol error:{}", e.toString(), e);
            return false;
        } catch (Exception e) {
            logger.info("decode Request Packet failed {}.", requestBuf, e);
            return false;
        }
        // Without a verified shared secret the response authenticator cannot be computed, so such
        // requests get no reply at all; queryResults is null for Authorize Only requests or when
        // no records were found.
        if (queryResults == null || queryResults.getRadiusPacket() == null || StringUtil.isEmpty(queryResults.getSecret())) {
            return false;
        }
        if (queryResults.getRadiusProfile() == null || CollectionUtils.isEmpty(queryResults.getAuthRecords())) {
            sendErrorResponse(queryResults, "Session-Context-Not-Found");
            return false;
        }

        try {
            // The records go to the monitor service first and are then saved; an exception from
            // either call is turned into a Session-Context-Not-Removable NAK.
            authMtrService.saveAuthRecords(queryResults.getAuthRecords());
            authRecordRepository.saveAll(queryResults.getAuthRecords());
            sendAckResponse(queryResults);
            return true;
        } catch (Exception e) {
            logger.debug("Fail to cancel auth by records");
            sendErrorResponse(queryResults, "Session-Context-Not-Removable");
            return false;
        }
    }

    /**
     * Code 42 reply; Error-Cause is added by attribute name, so the tinyradius dictionary resolves
     * its type.
     */
    private RadiusPacket createErrorPacket(String errorCause) {
        // Disconnect-NAK
        RadiusPacket rp = new RadiusPacket(42);
        rp.addAttribute("Error-Cause", errorCause);
        return rp;
    }

    private RadiusPacket createAckPacket() {
        // Disconnect-ACK
        return new RadiusPacket(41);
    }

    /**
     * The request's identifier is copied so the sender can pair the NAK with its request, and the
     * request packet is passed on because its authenticator feeds the response authenticator.
     */
    private void sendErrorResponse(QueryResults queryResults, String errorCause) {
        RadiusPacket errorPacket = createErrorPacket(errorCause);
        errorPacket.setPacketIdentifier(queryResults.getRadiusPacket().getPacketIdentifier());
        sendResponse(queryResults.getSecret(), errorPacket, queryResults.getRadiusPacket());
    }

    private void sendAckResponse(QueryResults queryResults) {
        RadiusPacket ackPacket = createAckPacket();
        ackPacket.setPacketIdentifier(queryResults.getRadiusPacket().getPacketIdentifier());
        // The ADMIN_RESET code is added as a string and converted by the attribute type the
        // dictionary assigns to Acct-Terminate-Cause.
        ackPacket.addAttribute("Acct-Terminate-Cause", String.valueOf(RadiusTerminateCause.ADMIN_RESET.getCode()));
        sendResponse(queryResults.getSecret(), ackPacket, queryResults.getRadiusPacket());
    }

    /**
     * If the server channel for localPort is gone, the reply is dropped with a debug log. All
     * exceptions are logged and swallowed, so a failed send does not change what processCycle
     * returns.
     */
    private void sendResponse(String sharedSecret, RadiusPacket responseRp, RadiusPacket requestRp) {
        try {
            if (DisconnectRequestServer.getChannelFuture(localPort) == null) {
                logger.debug("Channel of DisconnectRequestServer is shutdown, port:{}.", localPort);
                return;
            }
            DatagramPacket datagramPacket = buildDatagramPacket(responseRp, radiusServerPort, radiusServerIp, sharedSecret, requestRp);
            DisconnectRequestServer.getChannelFuture(localPort).channel().writeAndFlush(datagramPacket);
        } catch (SocketTimeoutException t) {
            logger.debug("Connect Radius timeout:{}", t.toString(), t);
        } catch (IOException e) {
            logger.debug("IOException occurs when connecting Radius server:{}", e.toString(), e);
        } catch (Exception e) {
            logger.debug("Exception occurs when connecting Radius server:{}", e.toString(), e);
        }
    }

    /**
     * encodeResponsePacket signs the reply with the request authenticator and the secret. The host
     * is resolved on every call, and an UnknownHostException is logged and rethrown, landing in
     * sendResponse's IOException branch.
     */
    private DatagramPacket buildDatagramPacket(RadiusPacket responseRp, int port, String server, String sharedSecret,
                                               RadiusPacket requestRp) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        responseRp.encodeResponsePacket(baos, sharedSecret, requestRp);
        byte[] packetBytes = baos.toByteArray();
        ByteBuf buffer = Unpooled.buffer();
        buffer.writeBytes(packetBytes);
        InetAddress addr = null;
        InetSocketAddress socketAddress;
        try {
            addr = InetAddress.getByName(server);
            socketAddress = new InetSocketAddress(addr, port);
        } catch (UnknownHostException e) {
            logger.debug("UnknownHostException occurs when makeDatagramPacket:{},{},{}",
                    server, addr, port);
            throw e;
        }
        return new DatagramPacket(buffer, socketAddress);
    }

    /**
     * Reads the header by hand: byte 0 is the type, byte 1 the identifier, bytes 2-3 the
     * big-endian length and bytes 4-19 the authenticator, with the attributes after that. A buffer
     * shorter than the header throws a BufferUnderflowException, which processCycle catches as a
     * generic decode failure.
     */
    private QueryResults parseRequest(ByteBuf requestBuf) throws RadiusException {
        ByteBuffer packet = requestBuf.nioBuffer();
        // packet type
        int type = Byte.toUnsignedInt(packet.get());
        if (!isDisconnectRequestType(type)) {
            throw new RadiusException("bad packet: type is not Disconnet-Request, type:" + type);
        }
        // packet identifier
        int identifier = Byte.toUnsignedInt(packet.get());
        // packet length
        short packetLength = packet.getShort();
        // Length is read as a signed short, so values above 32767 come out negative and are
        // rejected here as too short.
        if (packetLength < 20) {
            throw new RadiusException("bad packet: packet too short (" + packetLength + " bytes)");
        }
        if (packetLength > 4096) {
            throw new RadiusException("bad packet: packet too long (" + packetLength + " bytes)");
        }
        // authenticator
        byte[] authenticator = new byte[16];
        byte[] attrs = new byte[packetLength - 20];
        packet.get(authenticator);
        // Both trailing bytes and a short buffer are rejected. For example, a length of 38
        // requires exactly 18 bytes after the authenticator.
        if (packet.remaining() != packetLength - 20) {
            throw new RadiusException("bad packet: packet length mismatch");
        }
        // read attributes
        packet.get(attrs);
        // verify attribute length
        int pos = 0;
        // First pass checks only the type/length framing before anything is decoded. For example,
        // 18 attribute bytes split 6 + 12 end with pos at 18 and pass. If the last attribute
        // claims 14, pos overshoots to 20 and fails the check after the loop.
        while (pos < attrs.length) {
            // A single leftover type byte with no length byte after it is caught here.
            if (pos + 1 >= attrs.length) {
                throw new RadiusException("bad packet: attribute length mismatch");
            }
            int len = Byte.toUnsignedInt(attrs[pos + 1]);
            // A length below 2 would leave pos stuck or moving backwards, so the loop could never
            // finish.
            if (len < 2) {
                throw new RadiusException("bad packet: invalid attribute length");
            }
            pos += len;
        }
        // pos should be just over the end
        if (pos != attrs.length) {
            throw new RadiusException("bad packet: attribute length mismatch");
        }

        RadiusPacket rp = new RadiusPacket();
        rp.setPacketType(type);
        rp.setPacketIdentifier(identifier);
        rp.setAuthenticator(authenticator);
        pos = 0;
        // Safe to index pos + 1 without checks because the first pass proved every attribute
        // boundary.
        while (pos < attrs.length) {
            int attrType = Byte.toUnsignedInt(attrs[pos]);
            int attrLength = Byte.toUnsignedInt(attrs[pos + 1]);
            // Vendor id -1 selects the standard, non-vendor attribute codes in the dictionary.
            RadiusAttribute attr = createAttribute(attrType, -1);
            attr.readAttribute(attrs, pos, attrLength);
            rp.addAttribute(attr);
            pos += attrLength;
        }
        logger.debug("Disconnect-Request packet:{}", rp);
        // The original packet length and attribute bytes are passed on so the authenticator is
        // checked over the bytes as received, not a re-encoded packet.
        QueryResults queryResults = buildQueryResults(rp, packetLength, attrs);
        if (queryResults == null || queryResults.getRadiusProfile() == null) {
            logger.debug("Invalid Disconnect-Request packet:{}", rp);
        }
        return queryResults;
    }

    private QueryResults buildQueryResults(RadiusPacket rp, int packetLength, byte[] attrs) {
        // The cast relies on the dictionary mapping Service-Type to IntegerAttribute; the value 8
        // is treated as Authorize Only and the request is then dropped without a reply.
        IntegerAttribute serviceTypeAttr = (IntegerAttribute) rp.getAttribute("Service-Type");
        if (serviceTypeAttr != null && Objects.equals(serviceTypeAttr.getAttributeValueInt(), 8)) {
            logger.debug("Contain Authorize Only Attribute");
            return null;
        }
        List<AuthRecordDO> authRecords = findAuthRecords(rp);
        if (CollectionUtils.isEmpty(authRecords)) {
            return null;
        }
        return buildResults(rp, packetLength, attrs, authRecords);
    }

    /**
     * Tries the session id (44), then the calling station id (31) against the client MAC, then the
     * framed IP (8), then the user name (1). It stops at the first non-empty result, so later
     * attributes are not queried. For example, if the session id finds nothing but the MAC finds
     * two records, those two are kept. The result is then cut to portals that have a profile
     * cached for localPort.
     */
    private List<AuthRecordDO> findAuthRecords(RadiusPacket rp) {
        List<AuthRecordDO> authRecords = null;
        StringAttribute acctSessionIdAttr = (StringAttribute) rp.getAttribute(44);
        if (acctSessionIdAttr != null && !StringUtil.isEmpty(acctSessionIdAttr.getAttributeValue())) {
            authRecords = authRecordRepository.findByValidIsTrueAndRadiusClientInfo_AcctSessionId(
                    acctSessionIdAttr.getAttributeValue());
        }
        if (CollectionUtils.isEmpty(authRecords)) {
            StringAttribute callingStationIdAttr = (StringAttribute) rp.getAttribute(31);
            if (callingStationIdAttr != null && !StringUtil.isEmpty(callingStationIdAttr.getAttributeValue())) {
                // The attribute value is used as it arrives, so it matches only if it has the same
                // format as the stored client MAC.
                authRecords = authRecordRepository.findByClientMacAndValidIsTrue(callingStationIdAttr.getAttributeValue());
            }
        }
        if (CollectionUtils.isEmpty(authRecords)) {
            IpAttribute framedIpAttr = (IpAttribute) rp.getAttribute(8);
            if (framedIpAttr != null && !StringUtil.isEmpty(framedIpAttr.getAttributeValue())) {
                authRecords = authRecordRepository.findByIpAndValidIsTrue(framedIpAttr.getAttributeValue());
            }
        }
        if (CollectionUtils.isEmpty(authRecords)) {
            StringAttribute userNameAttr = (StringAttribute) rp.getAttribute(1);
            if (userNameAttr != null && !StringUtil.isEmpty(userNameAttr.getAttributeValue())) {
                authRecords = authRecordRepository.findByValidIsTrueAndRadiusClientInfo_Username(
                        userNameAttr.getAttributeValue());
            }
        }
        if (CollectionUtils.isEmpty(authRecords)) {
            return Collections.emptyList();
        }
        // With no profiles cached for this port, no record could be verified, so an empty list is
        // returned early.
        if (CollectionUtils.isEmpty(RadiusProfileCache.getSiteProfiles(
                localPort))) {
            return Collections.emptyList();
        }
        authRecords = filterByPortalIds(authRecords,
                RadiusProfileCache.getSiteProfiles(localPort).keySet());
        return authRecords;
    }

    /**
     * Keeps the records whose portal id is a key of the given set and returns them in a new list,
     * in the same order.
     */
    static List<AuthRecordDO> filterByPortalIds(List<AuthRecordDO> authRecords, Set<String> portalIds) {
        return authRecords.stream().filter(ardo -> portalIds.contains(ardo.getPortalId()))
                .collect(Collectors.toList());
    }

    /**
     * For each record, it skips one with no portal id, no valid flag, no cached profile or a
     * server IP that does not match. It then tests the auth secret and the accounting secret. When
     * both verify, the record is added twice and the accounting secret is kept. The profile and
     * secret returned are those of the last match, and that secret signs the reply.
     */
    private QueryResults buildResults(RadiusPacket rp, int packetLength, byte[] attrs, List<AuthRecordDO> authRecords) {
        // verify Authenticator
        List<AuthRecordDO> targetRecords = new ArrayList<>();
        RealTimeRadiusProfile realTimeRadiusProfile = null;
        String sharedSecret = null;
        for (AuthRecordDO ardo : authRecords) {
            String portalId = ardo.getPortalId();
            if (portalId == null || !Boolean.TRUE.equals(ardo.getValid())) {
                continue;
            }
            RealTimeRadiusProfile _realTimeRadiusProfile =
                    RadiusProfileCache.getProfile(localPort,
                            portalId);
            if (_realTimeRadiusProfile == null) {
                continue;
            }
            if (!matchesServerIp(_realTimeRadiusProfile)) {
                continue;
            }
            if (verifyAuthenticator(_realTimeRadiusProfile.getRadiusPwd(),
                    packetLength, attrs, rp)) {
                targetRecords.add(ardo);
                realTimeRadiusProfile = _realTimeRadiusProfile;
                sharedSecret = _realTimeRadiusProfile.getRadiusPwd();
            }
            if (verifyAuthenticator(_realTimeRadiusProfile.getAccountingServerPwd(),
                    packetLength, attrs, rp)) {
                targetRecords.add(ardo);
                realTimeRadiusProfile = _realTimeRadiusProfile;
                sharedSecret = _realTimeRadiusProfile.getAccountingServerPwd();
            }
        }
        return new QueryResults(rp, realTimeRadiusProfile, targetRecords, sharedSecret);
    }

    /**
     * Uses the concrete class the default dictionary registers for the code. It falls back to a
     * plain RadiusAttribute when the code is unknown or instantiation fails, and in both cases the
     * type and vendor are set afterwards.
     */
    private static RadiusAttribute createAttribute(int type, int vendorId) {
        RadiusAttribute radiusAttribute = new RadiusAttribute();
        MemoryDictionary dictionary = (MemoryDictionary) DefaultDictionary.getDefaultDictionary();
        AttributeType attributeType = dictionary.getAttributeTypeByCode(vendorId, type);
        if (attributeType != null && attributeType.getAttributeClass() != null) {
            try {
                radiusAttribute = (RadiusAttribute) attributeType.getAttributeClass().newInstance();
            } catch (Exception e) {
                logger.warn(e.toString(), e);
            }
        }
        radiusAttribute.setAttributeType(type);
        radiusAttribute.setVendorId(vendorId);
        return radiusAttribute;
    }

    /**
     * An empty secret never verifies, so a profile with only one secret configured can match only
     * through that one. The 16-byte loop matches the length of an MD5 digest.
     */
    private boolean verifyAuthenticator(String serverSrcSecret, int packetLength,
                                        byte[] attrs, RadiusPacket rp) {
        if (StringUtil.isEmpty(serverSrcSecret)) {
            logger.debug("no shared secret has been set");
            return false;
        }
        byte[] expectedAuth = computeAuthenticator(serverSrcSecret, packetLength, attrs, rp);
        byte[] actualAuth = rp.getAuthenticator();
        for (int i = 0; i < 16; i++) {
            if (expectedAuth[i] != actualAuth[i]) {
                logger.debug("request authenticator invalid");
                return false;
            }
        }
        return true;
    }

    /**
     * Matches when the sender equals either the authentication or the accounting server IP of the
     * profile.
     */
    private boolean matchesServerIp(RealTimeRadiusProfile realTimeRadiusProfile) {
        if (StringUtil.isEqual(realTimeRadiusProfile.getRadiusServerIp(), radiusServerIp)) {
            return true;
        }
        if (StringUtil.isEqual(realTimeRadiusProfile.getAccountingServerIp(), radiusServerIp)) {
            return true;
        }
        return false;
    }

    /**
     * Request Authenticator: MD5 over the header with a zeroed authenticator, the attributes and the shared secret.
     */
    private byte[] computeAuthenticator(String sharedSecret, int packetLength, byte[] attributes, RadiusPacket rp) {
        byte[] NULL_AUTHENTICATOR = new byte[16];
        for (int i = 0; i < 16; i++) {
            NULL_AUTHENTICATOR[i] = (byte) 0;
        }
        MessageDigest md5 = DigestUtils.getMd5Digest();
        md5.reset();
        // Type and identifier are each written as one byte.
        md5.update((byte) rp.getPacketType());
        md5.update((byte) rp.getPacketIdentifier());
        // Length goes in as two big-endian bytes; for example, 38 becomes 0x00 then 0x26, matching
        // the wire header.
        md5.update((byte) (packetLength >> 8));
        md5.update((byte) (packetLength & 0xff));
        md5.update(NULL_AUTHENTICATOR, 0, NULL_AUTHENTICATOR.length);
        md5.update(attributes, 0, attributes.length);
        // The secret is appended after the attributes as UTF-8 bytes.
        md5.update(RadiusUtil.getUtf8Bytes(sharedSecret));

        return md5.digest();
    }

    private boolean isDisconnectRequestType(int type) {
        // Disconnect-Request
        return type == 40;
    }

    /**
     * Carries the parsed request, the last matching profile, the verified records and the secret
     * that verified them, so the reply can be signed with that same secret.
     */
    @KeepClass
    @Getter
    @Setter
    @Builder
    @ToString
    static class QueryResults {
        private RadiusPacket radiusPacket;
        private RealTimeRadiusProfile radiusProfile;
        private List<AuthRecordDO> authRecords;
        private String secret;
    }

}
