/*
 * Stand-in for one device as the discovery utility (com.jaltatia.omada.discovery.Launcher) meets
 * it. Written from the utility's own net code (its device servers, codecs and handlers), not
 * from any device firmware: it sends the discovery datagram to the utility's discovery port, answers
 * the pre-adopt request by opening the adopt connection, checks the credentials of the adopt
 * request against its own device password, answers with its adopt key, takes the initial setting,
 * connects to the manage port, informs once, answers the setting request (keeping the controller
 * address it carries) and the forget request. While a session runs it sends no discovery.
 *
 * Frames as the utility's codecs define them: discovery and pre-adopt are UDP datagrams of a 4-byte
 * length and the JSON message; the adopt connection carries plain 4-byte-length frames
 * (LengthFieldBasedFrameDecoder / LengthFieldPrepender), and once the key is known both ways carry an
 * RC4 length and an RC4 payload (EncryptedLengthFieldEncoder, EncryptedFrameDecoder), each
 * encrypted from the start of the key stream.
 *
 * Run: java -cp "lib/*" standin.device.UtilityResponder TYPE MAC MODEL PASSWORD [HOST] [DISCOVERY_PORT]
 * [MANAGE_PORT] [PUBLIC_KEY_FILE]   (TYPE ap, switch or gateway; HOST 127.0.0.1; ports 29810 and 29811;
 * key file <eap.home>/data/adopt.pub, the utility's adopt key pair, eap.home defaulting to ".")
 */
package standin.device;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jaltatia.omada.common.util.crypto.ShaUtil;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UtilityResponder implements Closeable {

    private static final Logger logger = LoggerFactory.getLogger(UtilityResponder.class);

    private static final int DISCOVERY = 1;
    private static final int PRE_ADOPT_REQUEST = 2;
    private static final int PRE_CONNECT_INFO = 3;
    private static final int ADOPT_REQUEST = 4;
    private static final int ADOPT_RESPONSE = 5;
    private static final int INFORM_REQUEST = 6;
    private static final int SET_REQUEST = 8;
    private static final int SET_RESPONSE = 9;
    private static final int FORGET_REQUEST = 14;
    private static final int FORGET_RESPONSE = 15;
    private static final int FORGET_REQUEST_NO_RESET = 16;
    private static final int FORGET_RESPONSE_NO_RESET = 17;

    /**
     * Error code of an adopt response whose credentials did not match.
     */
    private static final int ERROR_AUTH_FAILED = 1;

    private static final long DISCOVERY_INTERVAL_MS = 2000;
    private static final int SOCKET_TIMEOUT_MS = 60000;
    private static final long PIPELINE_SWITCH_MS = 500;

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final String type;
    private final String mac;
    private final String model;
    private final String password;
    private final String host;
    private final int discoveryPort;
    private final int managePort;
    private final File publicKeyFile;

    private final DatagramSocket udp;
    private final AtomicBoolean inSession = new AtomicBoolean(false);
    private volatile boolean running = true;
    private volatile String controllerAddress;
    private volatile Socket adoptSocket;
    private volatile Socket manageSocket;

    private UtilityResponder(String type, String mac, String model, String password, String host,
            int discoveryPort, int managePort, File publicKeyFile) throws IOException {
        this.type = type;
        this.mac = mac.replace('-', ':').toLowerCase(Locale.ROOT);
        this.model = model;
        this.password = password;
        this.host = host;
        this.discoveryPort = discoveryPort;
        this.managePort = managePort;
        this.publicKeyFile = publicKeyFile;
        this.udp = new DatagramSocket(0, InetAddress.getByName(host));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: UtilityResponder TYPE MAC MODEL PASSWORD [HOST] [DISCOVERY_PORT] [MANAGE_PORT]"
                    + " [PUBLIC_KEY_FILE]");
            System.exit(2);
        }
        String host = args.length > 4 ? args[4] : "127.0.0.1";
        int discoveryPort = args.length > 5 ? Integer.parseInt(args[5]) : 29810;
        int managePort = args.length > 6 ? Integer.parseInt(args[6]) : 29811;
        File keyFile = args.length > 7 ? new File(args[7])
                : new File(new File(System.getProperty("eap.home", "."), "data"), "adopt.pub");
        start(args[0], args[1], args[2], args[3], host, discoveryPort, managePort, keyFile);
        // The device's threads are daemons; the program runs until it is stopped.
        Thread.currentThread().join();
    }

    /**
     * Starts a device of the given type (ap, switch or gateway) that makes itself known to the
     * utility at host:discoveryPort and connects to host:managePort once adopted.
     */
    public static UtilityResponder start(String type, String mac, String model, String password, String host,
            int discoveryPort, int managePort, File publicKeyFile) throws IOException {
        UtilityResponder responder = new UtilityResponder(type, mac, model, password, host, discoveryPort,
                managePort, publicKeyFile);
        Thread sender = new Thread(responder::sendDiscoveries, "responder-discovery-" + responder.mac);
        sender.setDaemon(true);
        sender.start();
        Thread receiver = new Thread(responder::receivePreAdopts, "responder-udp-" + responder.mac);
        receiver.setDaemon(true);
        receiver.start();
        logger.info("Device {} ({} {}) sends discovery to {}:{}", responder.mac, type, model, host, discoveryPort);
        return responder;
    }

    /**
     * The inform address ("ip:port") of the last setting request that reached this device, or null.
     */
    public String getControllerAddress() {
        return controllerAddress;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public void close() {
        running = false;
        udp.close();
        closeQuietly(adoptSocket);
        closeQuietly(manageSocket);
    }

    private void sendDiscoveries() {
        while (running) {
            if (!inSession.get()) {
                try {
                    byte[] frame = datagram(message(DISCOVERY, 0, discoveryBody()));
                    udp.send(new DatagramPacket(frame, frame.length, new InetSocketAddress(host, discoveryPort)));
                } catch (IOException e) {
                    if (running) {
                        logger.warn("Device {} failed to send discovery: {}", mac, e.getMessage());
                    }
                }
            }
            try {
                Thread.sleep(DISCOVERY_INTERVAL_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private ObjectNode discoveryBody() {
        ObjectNode info = MAPPER.createObjectNode();
        info.put("model", model);
        // An AP's discovery info names its fields in full, a switch's and a gateway's in short.
        info.put("ap".equals(type) ? "firmwareVersion" : "fwVer", "1.0.0");
        info.put("ip", udp.getLocalAddress().getHostAddress());
        ObjectNode body = MAPPER.createObjectNode();
        body.set("deviceInfo", info);
        return body;
    }

    private void receivePreAdopts() {
        byte[] buffer = new byte[2048];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                ByteBuffer data = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
                int length = data.getInt();
                JsonNode msg = MAPPER.readTree(new String(packet.getData(), 4, length, StandardCharsets.UTF_8));
                if (msg.path("header").path("type").asInt() != PRE_ADOPT_REQUEST) {
                    continue;
                }
                // The utility sends each pre-adopt request three times and again on each discovery;
                // one session answers them all.
                if (inSession.compareAndSet(false, true)) {
                    int adoptPort = msg.path("body").path("adoptPort").asInt();
                    logger.info("Device {} got pre adopt request, utility {}:{}", mac,
                            msg.path("body").path("ip").asText(), adoptPort);
                    Thread session = new Thread(() -> runSession(adoptPort), "responder-session-" + mac);
                    session.setDaemon(true);
                    session.start();
                }
            } catch (IOException e) {
                if (running) {
                    logger.warn("Device {} failed to read a datagram: {}", mac, e.getMessage());
                }
            }
        }
    }

    private void runSession(int adoptPort) {
        try {
            byte[] key = adopt(adoptPort);
            if (key != null) {
                manage(key);
            }
        } catch (IOException | GeneralSecurityException e) {
            logger.warn("Device {} session ended: {}", mac, e.toString());
        } finally {
            closeQuietly(adoptSocket);
            closeQuietly(manageSocket);
            inSession.set(false);
        }
    }

    /**
     * The adopt connection. Returns the device key once adopted, null when the credentials were
     * refused.
     */
    private byte[] adopt(int adoptPort) throws IOException, GeneralSecurityException {
        // The pre-adopt request names the utility's address as it sees it; the device reaches the
        // same utility through the host it was set up with.
        Socket socket = new Socket(host, adoptPort);
        adoptSocket = socket;
        socket.setSoTimeout(SOCKET_TIMEOUT_MS);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        writePlain(out, message(PRE_CONNECT_INFO, 0, MAPPER.createObjectNode()));

        JsonNode request = readPlain(in);
        if (request.path("header").path("type").asInt() != ADOPT_REQUEST) {
            throw new IOException("expected an adopt request, got " + request.path("header"));
        }
        if (!credentialsMatch(request.path("body"))) {
            logger.info("Device {} refuses adoption: wrong device password", mac);
            writePlain(out, message(ADOPT_RESPONSE, ERROR_AUTH_FAILED, MAPPER.createObjectNode()));
            return null;
        }

        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        ObjectNode info = MAPPER.createObjectNode();
        // The hardware and OEM ids here are just the MAC with a fixed prefix, AES-encrypted with
        // the session key, rather than ids read from the device itself.
        info.put("encryptedHwId", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE,
                ("hw-" + mac).getBytes(StandardCharsets.UTF_8), key)));
        info.put("encryptedOemId", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE,
                ("oem-" + mac).getBytes(StandardCharsets.UTF_8), key)));
        ObjectNode body = MAPPER.createObjectNode();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey());
        body.put("key", Base64.getEncoder().encodeToString(rsa.doFinal(key)));
        body.put("configVersion", 0);
        body.set("deviceInfo", info);
        writePlain(out, message(ADOPT_RESPONSE, 0, body));
        logger.info("Device {} adopted", mac);

        // From here on the utility writes encrypted frames on this connection: its initial setting.
        JsonNode initial = readRc4(in, key);
        logger.info("Device {} got initial setting, type {}", mac, initial.path("header").path("type").asInt());
        return key;
    }

    /**
     * Checks the adopt request as the utility builds it: auth is "username\0HASH" encrypted with
     * the utility's private key, hash the SHA-1 of auth and sign its SHA256withRSA signature; HASH
     * is the hex of the password's default digest.
     */
    private boolean credentialsMatch(JsonNode body) throws IOException, GeneralSecurityException {
        byte[] auth = Base64.getDecoder().decode(body.path("auth").asText());
        if (!Arrays.equals(MessageDigest.getInstance("SHA-1").digest(auth),
                Base64.getDecoder().decode(body.path("hash").asText()))) {
            return false;
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(publicKey());
        signature.update(auth);
        if (!signature.verify(Base64.getDecoder().decode(body.path("sign").asText()))) {
            return false;
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, publicKey());
        byte[] plain = rsa.doFinal(auth);
        int separator = 0;
        while (separator < plain.length && plain[separator] != 0) {
            separator++;
        }
        String username = new String(plain, 0, separator, StandardCharsets.UTF_8);
        String hash = new String(plain, Math.min(separator + 1, plain.length),
                Math.max(plain.length - separator - 1, 0), StandardCharsets.UTF_8);
        logger.info("Device {} adopt request from user {}", mac, username);
        return hash.equals(ShaUtil.toHex(ShaUtil.digestDefault(password.getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * The manage connection: one inform, then the setting and forget requests until the utility
     * closes it.
     */
    private void manage(byte[] key) throws IOException, GeneralSecurityException {
        Socket socket = new Socket(host, managePort);
        manageSocket = socket;
        socket.setSoTimeout(SOCKET_TIMEOUT_MS);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        writePlain(out, message(PRE_CONNECT_INFO, 0, MAPPER.createObjectNode()));
        // The utility swaps its plain frame handlers for the encrypted ones on this message; bytes
        // that arrive before the swap would reach its pre-connect handler, which closes the channel.
        pause(PIPELINE_SWITCH_MS);
        ObjectNode inform = MAPPER.createObjectNode();
        // The stub's single inform carries only needReply and none of the status a real device
        // sends about itself.
        inform.put("needReply", 0);
        writeRc4(out, message(INFORM_REQUEST, 0, inform), key);

        while (running) {
            JsonNode request;
            try {
                request = readRc4(in, key);
            } catch (IOException e) {
                logger.info("Device {} manage connection closed", mac);
                return;
            }
            int type = request.path("header").path("type").asInt();
            JsonNode body = request.path("body");
            // The stub keeps only the controller address from a setting request and applies
            // nothing else, yet it always replies with errcode 0 and echoes the request's
            // sequenceId, as a device that accepted the setting would.
            if (type == SET_REQUEST) {
                JsonNode controllerInfo = body.path("controllerInfo");
                if (!controllerInfo.isMissingNode()) {
                    controllerAddress = controllerInfo.path("ip").asText() + ":"
                            + controllerInfo.path("discoverPort").asInt();
                    logger.info("Device {} controller address set to {}", mac, controllerAddress);
                }
                ObjectNode reply = MAPPER.createObjectNode();
                reply.put("sequenceId", body.path("sequenceId").asInt());
                reply.put("errcode", 0);
                writeRc4(out, message(SET_RESPONSE, 0, reply), key);
            } else if (type == FORGET_REQUEST || type == FORGET_REQUEST_NO_RESET) {
                logger.info("Device {} forgotten by the utility", mac);
                try {
                    writeRc4(out, message(type == FORGET_REQUEST ? FORGET_RESPONSE : FORGET_RESPONSE_NO_RESET, 0,
                            MAPPER.createObjectNode()), key);
                } catch (IOException e) {
                    // The utility closes the connection as soon as its forget request is written.
                    logger.info("Device {} manage connection closed", mac);
                    return;
                }
            }
        }
    }

    private ObjectNode message(int messageType, int error, ObjectNode body) {
        ObjectNode header = MAPPER.createObjectNode();
        header.put("version", "ap".equals(type) ? "1.3.0" : "1.2.0");
        header.put("device", type);
        header.put("mac", mac);
        header.put("type", messageType);
        header.put("error", error);
        ObjectNode msg = MAPPER.createObjectNode();
        msg.set("header", header);
        msg.set("body", body);
        return msg;
    }

    private static byte[] datagram(JsonNode msg) throws IOException {
        byte[] json = MAPPER.writeValueAsBytes(msg);
        return ByteBuffer.allocate(4 + json.length).putInt(json.length).put(json).array();
    }

    private static void writePlain(OutputStream out, JsonNode msg) throws IOException {
        out.write(datagram(msg));
        out.flush();
    }

    private static JsonNode readPlain(DataInputStream in) throws IOException {
        byte[] json = new byte[in.readInt()];
        in.readFully(json);
        return MAPPER.readTree(json);
    }

    /**
     * RC4 length, then RC4 payload, each from the start of the key stream.
     */
    private static void writeRc4(OutputStream out, JsonNode msg, byte[] key)
            throws IOException, GeneralSecurityException {
        byte[] json = MAPPER.writeValueAsBytes(msg);
        out.write(rc4(ByteBuffer.allocate(4).putInt(json.length).array(), key));
        out.write(rc4(json, key));
        out.flush();
    }

    private static JsonNode readRc4(DataInputStream in, byte[] key) throws IOException, GeneralSecurityException {
        byte[] lengthField = new byte[4];
        in.readFully(lengthField);
        byte[] payload = new byte[ByteBuffer.wrap(rc4(lengthField, key)).getInt()];
        in.readFully(payload);
        return MAPPER.readTree(rc4(payload, key));
    }

    private static byte[] rc4(byte[] data, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("ARCFOUR");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        return cipher.doFinal(data);
    }

    private static byte[] aes(int mode, byte[] data, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private PublicKey publicKey() throws IOException, GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Files.readAllBytes(publicKeyFile.toPath())));
    }

    private static void pause(long millis) throws IOException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted", e);
        }
    }

    private static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                logger.debug("close: {}", e.getMessage());
            }
        }
    }
}
