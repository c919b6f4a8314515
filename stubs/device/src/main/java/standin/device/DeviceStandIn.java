/*
 * DeviceStandIn: a plain stand-in for one managed device (an access point, a gateway or a switch),
 * not the device itself. It speaks the device protocol as the controller's own encoders and
 * decoders define it, with the controller's message classes:
 *  - discovery: it sends a discovery message (length-prefixed JSON) to the controller's discovery
 *    port (UDP 29810) every interval until it is managed;
 *  - pre-adopt / adopt: on the controller's pre-adopt request it connects to the adopt port (TCP
 *    29812), says PRE_CONNECT_INFO, checks the adopt request (its hash, its signature and its
 *    credentials, with the installation's public key <home>/data/adopt.pub) against its own
 *    account and answers with its session key, or with an error when the credentials differ;
 *  - manage: it connects to the manage port (TCP 29811), says PRE_CONNECT_INFO and then speaks
 *    encrypted frames with the session key: informs with its state every interval (an access
 *    point reports one wireless client), answers to set and get requests (a set request's
 *    userAccount newUsername / newPassword becomes its account), a reboot on a set request whose
 *    system action is 0, and an upgrade request: it fetches the firmware file over the upgrade
 *    port (TCP 29813), takes the file's text as its new firmware version, answers the request
 *    (errcode 0, or 50002 when the version is its own) and reboots;
 *  - a forget request with reset drops its controller id and account and reports itself factory
 *    new; one without reset keeps them; both reboot;
 *  - a reboot closes its connections and starts over with discovery.
 * Uptimes and a client's active time go in the form TimeUtil.parseUpTime reads ("0 days 1:02:03").
 * Start: java -Deap.home=target -cp "target/lib/*" standin.device.DeviceStandIn <ap|gateway|switch> <MAC> <model> <controller address>
 * Settings (system properties): standin.username / standin.password (the device account,
 * admin / admin), standin.adoptPub (the public key file, target/data/adopt.pub), standin.interval
 * (ms between discovery and inform messages, 5000).
 * New messages (the discovery utility's own) are added in onUdpMessage / onManageMessage.
 */
package standin.device;

import com.fasterxml.jackson.databind.JsonNode;
import com.jaltatia.omada.common.constant.DefaultAccount;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.omadac.config.PortConstants;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.common.util.crypto.Base64Util;
import com.jaltatia.omada.common.util.crypto.ShaUtil;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.device.monitor.device.compatible.ComponentCompatibilityUtil;
import com.jaltatia.omada.device.message.body.eap.EapDiscoveryBody;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.body.osg.OsgDiscoveryBody;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.body.osw.OswDiscoveryBody;
import com.jaltatia.omada.device.message.body.osw.OswInformBody;
import com.jaltatia.omada.device.message.discovery.eap.EapDeviceMisc;
import com.jaltatia.omada.device.message.discovery.eap.EapDiscoveryControllerSetting;
import com.jaltatia.omada.device.message.discovery.eap.EapDiscoveryDeviceInfo;
import com.jaltatia.omada.device.message.discovery.osg.OsgDeviceMisc;
import com.jaltatia.omada.device.message.discovery.osg.OsgDiscoveryControllerSetting;
import com.jaltatia.omada.device.message.discovery.osg.OsgDiscoveryDeviceInfo;
import com.jaltatia.omada.device.message.discovery.osw.OswDeviceMisc;
import com.jaltatia.omada.device.message.discovery.osw.OswDiscoveryControllerSetting;
import com.jaltatia.omada.device.message.discovery.osw.OswDiscoveryDeviceInfo;
import com.jaltatia.omada.device.message.manage.inform.eap.ClientStats;
import com.jaltatia.omada.device.message.manage.inform.eap.EapInformDeviceInfo;
import com.jaltatia.omada.device.message.manage.inform.eap.mesh.MeshInfo;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgInformDeviceInfo;
import com.jaltatia.omada.device.message.manage.inform.osw.OswInformDeviceInfo;
import com.jaltatia.omada.device.message.constant.EcspConsts;
import com.jaltatia.omada.device.message.header.DeviceHeader;
import com.jaltatia.omada.device.net.codec.EncryptedFrameDecoder;
import com.jaltatia.omada.device.net.codec.EncryptedLengthFieldEncoder;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.MessageToByteEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

/**
 * Plays one device toward the controller on a single Netty event loop thread that carries the UDP
 * socket, every TCP connection and the fixed-rate tick, so the handlers and the scheduled steps
 * run one at a time on that thread. The state field drives the tick: DISCOVERY sends a discovery
 * datagram, MANAGED sends an inform on an open manage channel, and ADOPTING sends nothing. A
 * reboot, a refused adopt request or a failed connect puts the state back to DISCOVERY, so
 * discovery starts again at the next tick. The received list keeps each controller message of a
 * known type for received(MessageType).
 */
public class DeviceStandIn {

    /** Where the stand-in is in its life: discovering, adopting, managed. */
    public enum State { DISCOVERY, ADOPTING, MANAGED }

    private static final int SWITCH_PORTS = 8;
    private static final int GATEWAY_PORTS = 5;

    private final DeviceTypeEnum type;
    private final String mac;
    private final String model;
    private final String controllerHost;

    private String username = System.getProperty("standin.username", "admin");
    private String password = System.getProperty("standin.password", "admin");
    private File adoptPub = new File(System.getProperty("standin.adoptPub", "target/data/adopt.pub"));
    private long interval = Long.getLong("standin.interval", 5000L);

    private final String clientMac;
    /**
     * Set once and never reset by reboot, so in this stub the reported uptime keeps counting
     * across reboots, whereas a device's uptime starts again from zero when it reboots.
     */
    private final long bootTime = System.currentTimeMillis();
    private final NioEventLoopGroup group = new NioEventLoopGroup(1);
    private final SecureRandom random = new SecureRandom();

    private volatile State state = State.DISCOVERY;
    private volatile Channel udp;
    private volatile Channel adoptChannel;
    private volatile Channel manageChannel;
    private volatile byte[] key;
    /** The controller that adopted it, as the controller's set requests name it. */
    private volatile String controllerId;
    private volatile ScheduledFuture<?> ticker;
    private volatile byte[] firmware;
    private volatile String firmwareVersion = "1.0.0 Build 20260101 Rel. 1";
    private volatile boolean factory;
    private final AtomicInteger reboots = new AtomicInteger();
    /** Every message the controller sent, as "TYPE json", newest last. */
    private final List<String> received = new CopyOnWriteArrayList<>();

    public DeviceStandIn(String type, String mac, String model, String controllerHost) {
        this.type = DeviceTypeEnum.fromType(type);
        if (this.type == null) {
            throw new IllegalArgumentException("type must be ap, gateway or switch: " + type);
        }
        this.mac = mac.toUpperCase().replace(':', '-');
        this.model = model;
        this.controllerHost = controllerHost;
        // the access point's one wireless client: its MAC is the device's with the first byte 02
        this.clientMac = "02" + this.mac.substring(2);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: DeviceStandIn <ap|gateway|switch> <MAC> <model> <controller address>");
            System.exit(2);
        }
        DeviceStandIn device = new DeviceStandIn(args[0], args[1], args[2], args[3]);
        device.start();
        Runtime.getRuntime().addShutdownHook(new Thread(device::stop));
        Thread.currentThread().join();
    }

    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void setAdoptPub(File adoptPub) {
        this.adoptPub = adoptPub;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getMac() {
        return mac;
    }

    public String getClientMac() {
        return clientMac;
    }

    public State getState() {
        return state;
    }

    public int getReboots() {
        return reboots.get();
    }

    public byte[] getFirmware() {
        return firmware;
    }

    /** The messages of the given type that the controller sent, as JSON, oldest first. */
    public List<String> received(MessageType messageType) {
        List<String> result = new java.util.ArrayList<>();
        for (String message : received) {
            if (message.startsWith(messageType.name() + " ")) {
                result.add(message.substring(messageType.name().length() + 1));
            }
        }
        return Collections.unmodifiableList(result);
    }

    /** Opens the UDP socket and starts the discovery / inform ticks. */
    public void start() throws InterruptedException {
        udp = new Bootstrap().group(group).channel(NioDatagramChannel.class)
                .handler(new SimpleChannelInboundHandler<DatagramPacket>() {
                    @Override
                    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) {
                        ByteBuf data = packet.content();
                        if (data.readableBytes() < 4) {
                            return;
                        }
                        data.skipBytes(4);
                        onUdpMessage(data.toString(StandardCharsets.UTF_8), packet.sender());
                    }
                }).bind(0).sync().channel();
        ticker = group.scheduleAtFixedRate(this::tick, 0, interval, TimeUnit.MILLISECONDS);
        log("started, controller " + controllerHost);
    }

    public void stop() {
        if (ticker != null) {
            ticker.cancel(false);
        }
        closeConnections();
        if (udp != null) {
            udp.close();
        }
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
    }

    private void tick() {
        try {
            if (state == State.DISCOVERY) {
                sendDiscovery();
            } else if (state == State.MANAGED && manageChannel != null && manageChannel.isActive()) {
                send(manageChannel, MessageType.INFORM_REQUEST, 0, informBody());
            }
        } catch (Exception e) {
            log("tick failed: " + e);
        }
    }

    // ---- discovery and adopt

    private void sendDiscovery() {
        byte[] json = JsonUtils.toJson(message(MessageType.DISCOVERY, 0, discoveryBody())).getBytes(StandardCharsets.UTF_8);
        ByteBuf buf = Unpooled.buffer(json.length + 4).writeInt(json.length).writeBytes(json);
        udp.writeAndFlush(new DatagramPacket(buf, new InetSocketAddress(controllerHost, PortConstants.THIRD_PORT)));
    }

    /** A message on the discovery socket: the controller's pre-adopt request. */
    protected void onUdpMessage(String json, InetSocketAddress sender) {
        JsonNode root = JsonUtils.fromJson(json, JsonNode.class);
        int messageType = root.path("header").path("type").asInt();
        if (messageType == MessageType.PRE_ADOPT_REQEUST.getValue() && state == State.DISCOVERY) {
            received.add(MessageType.PRE_ADOPT_REQEUST.name() + " " + json);
            state = State.ADOPTING;
            int port = root.path("body").path("adoptPort").asInt(PortConstants.FIFTH_PORT);
            log("pre-adopt request, connecting to the adopt port " + port);
            connect(port, ch -> send(ch, MessageType.PRE_CONNECT_INFO, 0, null));
        }
    }

    private void onAdoptRequest(Channel ch, JsonNode body) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Files.readAllBytes(adoptPub.toPath())));
        byte[] auth = Base64Util.decodeStandard(body.path("auth").asText());
        boolean valid = Arrays.equals(ShaUtil.sha1Digest(auth), Base64Util.decodeStandard(body.path("hash").asText()));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(publicKey);
        signature.update(auth);
        valid = valid && signature.verify(Base64Util.decodeStandard(body.path("sign").asText()));
        if (valid) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            byte[] plain = cipher.doFinal(auth);
            int zero = 0;
            while (zero < plain.length && plain[zero] != 0) {
                zero++;
            }
            String user = new String(plain, 0, zero, StandardCharsets.UTF_8);
            String hash = zero < plain.length ? new String(plain, zero + 1, plain.length - zero - 1, StandardCharsets.UTF_8) : "";
            String expected = ShaUtil.toHex(ShaUtil.digestDefault(password.getBytes(StandardCharsets.UTF_8)));
            valid = username.equals(user) && MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                    hash.getBytes(StandardCharsets.UTF_8));
        }
        if (!valid) {
            log("adopt request refused: wrong credentials");
            send(ch, MessageType.ADOPT_RESPONSE, -1, null);
            ch.close();
            state = State.DISCOVERY;
            return;
        }
        byte[] sessionKey = new byte[16];
        random.nextBytes(sessionKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        Map<String, Object> deviceInfo = new LinkedHashMap<>();
        deviceInfo.put("encryptedHwId", Base64Util.encodeStandard(AesUtil.encrypt(
                ("HW" + mac.replace("-", "")).getBytes(StandardCharsets.UTF_8), sessionKey)));
        deviceInfo.put("encryptedOemId", Base64Util.encodeStandard(AesUtil.encrypt(
                "STANDIN".getBytes(StandardCharsets.UTF_8), sessionKey)));
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("key", Base64Util.encodeStandard(cipher.doFinal(sessionKey)));
        response.put("configVersion", 0);
        response.put("deviceInfo", deviceInfo);
        // what the device has: an AP its two bands (2x2 each, no OFDMA), a switch its ports, a gateway
        // its ports and its WAN (port 1, DHCP)
        if (type == DeviceTypeEnum.AP) {
            Map<String, Object> devCap = new LinkedHashMap<>();
            devCap.put("meshChainNum", 2);
            devCap.put("mimo2G", 2);
            devCap.put("mimo5G", 2);
            devCap.put("supportAIRoaming", 0);
            devCap.put("supportOFDMA", 0);
            response.put("devCap", devCap);
        } else if (type == DeviceTypeEnum.SWITCH) {
            Map<String, Object> devCap = new LinkedHashMap<>();
            devCap.put("portNum", SWITCH_PORTS);
            // all ports gigabit copper: each other kind begins after them and has none
            for (String kind : new String[] {"fe", "te", "combo", "sfp", "tw", "fi"}) {
                devCap.put(kind + "BeginNum", SWITCH_PORTS + 1);
                devCap.put(kind + "Num", 0);
            }
            devCap.put("giBeginNum", 1);
            devCap.put("giNum", SWITCH_PORTS);
            devCap.put("copBeginNum", 1);
            devCap.put("copNum", SWITCH_PORTS);
            devCap.put("maxMirrorGroup", 1);
            devCap.put("maxMirroredPort", SWITCH_PORTS - 1);
            devCap.put("lagNum", 4);
            devCap.put("lagMember", 4);
            devCap.put("poePortNum", 0);
            devCap.put("poePortLimit", 0);
            devCap.put("supportClearCounters", 1);
            response.put("devCap", devCap);
        } else if (type == DeviceTypeEnum.GATEWAY) {
            List<Map<String, Object>> ports = new java.util.ArrayList<>();
            for (int port = 1; port <= GATEWAY_PORTS; port++) {
                Map<String, Object> portInfo = new LinkedHashMap<>();
                portInfo.put("port", port);
                // port 1 WAN, ports 2 and 3 WAN/LAN, the others LAN
                portInfo.put("name", "port" + port);
                portInfo.put("type", port == 1 ? 0 : port <= 3 ? 1 : 2);
                ports.add(portInfo);
            }
            response.put("devCap", Collections.singletonMap("portInfos", ports));
            Map<String, Object> wan = new LinkedHashMap<>();
            wan.put("portId", 1);
            wan.put("proto", "dhcp");
            wan.put("vlanId", 1);
            wan.put("qosTag", 0);
            response.put("wanBasicSetting", Collections.singletonMap("wanPorts", Collections.singletonList(1)));
            response.put("onlineDetection", Collections.singletonMap("interval", 10));
            response.put("wanIpv4", Collections.singletonMap("settings", Collections.singletonList(wan)));
            Map<String, Object> wanMac = new LinkedHashMap<>();
            wanMac.put("portId", 1);
            wanMac.put("method", "default");
            wanMac.put("mac", mac);
            response.put("wanMac", Collections.singletonMap("settings", Collections.singletonList(wanMac)));
        }
        // the stand-in supports each component at the version the controller knows
        response.put("components", type == DeviceTypeEnum.AP ? ComponentCompatibilityUtil.getApComponentVersions()
                : type == DeviceTypeEnum.SWITCH ? ComponentCompatibilityUtil.getSwitchComponentVersions()
                : ComponentCompatibilityUtil.getGatewayComponentVersions());
        key = sessionKey;
        send(ch, MessageType.ADOPT_RESPONSE, 0, response);
        // the controller's initial settings come on the adopt channel in encrypted frames
        ch.pipeline().replace(LengthFieldBasedFrameDecoder.class, "frames",
                new EncryptedFrameDecoder(EcspConsts.MAX_MANAGE_RX_FRAME_LENGTH, 4, 4, sessionKey));
        log("adopted, connecting to the manage port");
        // the controller takes the adopt response first, then the manage connection
        ch.eventLoop().schedule(() -> connect(PortConstants.FOURTH_PORT, manage -> {
            manageChannel = manage;
            send(manage, MessageType.PRE_CONNECT_INFO, 0, null);
            // the controller turns the channel to encrypted frames after PRE_CONNECT_INFO; so does the stand-in
            manage.eventLoop().schedule(() -> {
                ChannelPipeline pipeline = manage.pipeline();
                pipeline.replace(LengthFieldBasedFrameDecoder.class, "frames",
                        new EncryptedFrameDecoder(EcspConsts.MAX_MANAGE_RX_FRAME_LENGTH, 4, 4, sessionKey));
                pipeline.replace(LengthFieldPrepender.class, "prepender", new EncryptedLengthFieldEncoder(4, sessionKey));
                state = State.MANAGED;
                send(manage, MessageType.INFORM_REQUEST, 0, informBody());
            }, 300, TimeUnit.MILLISECONDS);
        }), 1000, TimeUnit.MILLISECONDS);
    }

    // ---- manage

    /** A message on the adopt or manage channel. */
    protected void onManageMessage(Channel ch, String json) throws Exception {
        JsonNode root = JsonUtils.fromJson(json, JsonNode.class);
        MessageType messageType = MessageType.fromInteger(root.path("header").path("type").asInt());
        if (messageType == null) {
            log("unknown message " + json);
            return;
        }
        received.add(messageType.name() + " " + json);
        JsonNode body = root.path("body");
        switch (messageType) {
            case ADOPT_REQUEST:
                onAdoptRequest(ch, body);
                break;
            case SET_REQUEST:
                if (body.path("controllerSetting").hasNonNull("controllerId")) {
                    controllerId = body.path("controllerSetting").path("controllerId").asText();
                    factory = false;
                }
                // the device account the controller gives it, its password as SiteSettingEncoder encrypts it
                if (body.path("userAccount").hasNonNull("newUsername")) {
                    String newPassword = AesUtil.decryptString(body.path("userAccount").path("newPassword").asText());
                    setCredentials(body.path("userAccount").path("newUsername").asText(), newPassword);
                }
                Map<String, Object> setReply = new LinkedHashMap<>();
                setReply.put("sequenceId", body.path("sequenceId").isMissingNode() ? null : body.path("sequenceId").asInt());
                setReply.put("errcode", 0);
                setReply.put("configVersion", body.path("configVersion").isMissingNode() ? null : body.path("configVersion").asInt());
                // the initial settings on the adopt channel are not answered
                if (ch == manageChannel) {
                    send(ch, MessageType.SET_RESPONSE, 0, setReply);
                }
                if (body.path("system").path("action").asInt(-1) == 0) {
                    log("reboot");
                    ch.eventLoop().schedule(this::reboot, 200, TimeUnit.MILLISECONDS);
                }
                break;
            case GET_REQUEST:
                Map<String, Object> getReply = new LinkedHashMap<>();
                getReply.put("sequenceId", body.path("sequenceId").isMissingNode() ? null : body.path("sequenceId").asInt());
                getReply.put("errcode", 0);
                send(ch, MessageType.GET_RESPONSE, 0, getReply);
                break;
            case UPGRADE_REQUEST:
                int length = body.path("length").asInt();
                int port = body.path("port").asInt(PortConstants.SIXTH_PORT);
                // the answer is the file check: it goes once the file has come
                fetchFirmware(ch, port, length);
                break;
            case FORGET_REQUEST:
                // a reset: factory new, with the default account and no controller
                controllerId = null;
                factory = true;
                setCredentials(DefaultAccount.DEFAULT_USERNAME, DefaultAccount.DEFAULT_PASSWORD);
                // fall through
            case FORGET_REQUEST_NO_RESET:
                send(ch, messageType == MessageType.FORGET_REQUEST ? MessageType.FORGET_RESPONSE
                        : MessageType.FORGET_RESPONSE_NO_RESET, 0, null);
                ch.eventLoop().schedule(this::reboot, 200, TimeUnit.MILLISECONDS);
                break;
            default:
                break;
        }
    }

    /**
     * Connects to the upgrade port, says who it is and reads the file of the given length; then answers
     * the upgrade request on the manage channel and, with a new version, reboots with it.
     */
    private void fetchFirmware(Channel manage, int port, int length) {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        new Bootstrap().group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                ch.pipeline().addLast(new LengthFieldPrepender(4), new JsonEncoder(), new SimpleChannelInboundHandler<ByteBuf>() {
                    @Override
                    protected void channelRead0(ChannelHandlerContext ctx, ByteBuf data) {
                        byte[] bytes = new byte[data.readableBytes()];
                        data.readBytes(bytes);
                        file.write(bytes, 0, bytes.length);
                        if (file.size() >= length) {
                            firmware = file.toByteArray();
                            String version = new String(firmware, StandardCharsets.UTF_8).trim();
                            boolean same = version.equals(firmwareVersion);
                            ctx.close();
                            // 50002: the file is the version it has
                            send(manage, MessageType.UPGRADE_RESPONSE, 0, Collections.singletonMap("errcode", same ? 50002 : 0));
                            if (!same) {
                                firmwareVersion = version;
                                log("firmware " + version + " received, " + firmware.length + " bytes; rebooting");
                                manage.eventLoop().schedule(DeviceStandIn.this::reboot, 200, TimeUnit.MILLISECONDS);
                            }
                        }
                    }
                });
            }
        }).connect(controllerHost, port).addListener(f -> {
            if (f.isSuccess()) {
                Channel ch = ((io.netty.channel.ChannelFuture) f).channel();
                send(ch, MessageType.PRE_CONNECT_INFO, 0, null);
            } else {
                log("upgrade connection failed: " + f.cause());
            }
        });
    }

    private void reboot() {
        reboots.incrementAndGet();
        closeConnections();
        key = null;
        state = State.DISCOVERY;
    }

    private void closeConnections() {
        Channel adopt = adoptChannel;
        Channel manage = manageChannel;
        if (adopt != null) {
            adopt.close();
        }
        if (manage != null) {
            manage.close();
        }
        adoptChannel = null;
        manageChannel = null;
    }

    private interface OnConnect {
        void connected(Channel ch);
    }

    private void connect(int port, OnConnect onConnect) {
        new Bootstrap().group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(EcspConsts.MAX_ADOPT_FRAME_LENGTH, 0, 4, 0, 4),
                        new LengthFieldPrepender(4), new JsonEncoder(), new SimpleChannelInboundHandler<ByteBuf>() {
                            @Override
                            protected void channelRead0(ChannelHandlerContext ctx, ByteBuf data) throws Exception {
                                onManageMessage(ctx.channel(), data.toString(StandardCharsets.UTF_8));
                            }

                            @Override
                            public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
                                log("connection error: " + cause);
                                ctx.close();
                            }
                        });
            }
        }).connect(controllerHost, port).addListener(f -> {
            if (f.isSuccess()) {
                Channel ch = ((io.netty.channel.ChannelFuture) f).channel();
                if (port == PortConstants.FOURTH_PORT) {
                    manageChannel = ch;
                } else {
                    adoptChannel = ch;
                }
                onConnect.connected(ch);
            } else {
                log("connection to port " + port + " failed: " + f.cause());
                state = State.DISCOVERY;
            }
        });
    }

    // ---- messages

    private void send(Channel ch, MessageType messageType, int error, Object body) {
        ch.writeAndFlush(message(messageType, error, body));
    }

    private Map<String, Object> message(MessageType messageType, int error, Object body) {
        DeviceHeader header = new DeviceHeader();
        header.setVersion(EcspConsts.getEcspVersion(type));
        header.setDevice(type.getType());
        header.setMac(mac);
        header.setType(messageType.getValue());
        header.setError(error);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("header", header);
        if (body != null) {
            message.put("body", body);
        }
        return message;
    }

    /** The seconds since start in the form TimeUtil.parseUpTime reads: "N days H:MM:SS". */
    private static String upTime(long seconds) {
        return String.format("%d days %d:%02d:%02d", seconds / TimeUtil.ONE_DAY_SECONDS,
                seconds % TimeUtil.ONE_DAY_SECONDS / TimeUtil.ONE_HOUR_SECONDS, seconds % TimeUtil.ONE_HOUR_SECONDS / 60, seconds % 60);
    }

    private String upTime() {
        return upTime((System.currentTimeMillis() - bootTime) / 1000);
    }

    private Object discoveryBody() {
        switch (type) {
            case AP:
                EapDiscoveryDeviceInfo apInfo = new EapDiscoveryDeviceInfo();
                apInfo.setName(mac);
                apInfo.setModel(model);
                apInfo.setModelVersion("1.0");
                apInfo.setFirmwareVersion(firmwareVersion);
                apInfo.setHardwareVersion("1.0");
                apInfo.setUpTime(upTime());
                // In this stub the device reports the controller's address as its own IP, whereas
                // a device reports its own address.
                apInfo.setIp(controllerHost);
                // CPU and memory utilisation are fixed at 1 and 10 here and in the informs,
                // whereas a device reports its measured load.
                apInfo.setCpuUtil(1);
                apInfo.setMemUtil(10);
                apInfo.setWirelessLinked(Boolean.FALSE);
                apInfo.setFactory(factory);
                EapDiscoveryControllerSetting apSetting = new EapDiscoveryControllerSetting();
                apSetting.setControllerId(controllerId);
                EapDiscoveryBody apBody = new EapDiscoveryBody();
                apBody.setDeviceInfo(apInfo);
                apBody.setControllerSetting(apSetting);
                EapDeviceMisc apMisc = new EapDeviceMisc();
                apMisc.setSupport5g(Boolean.TRUE);
                apMisc.setSupport11ac(Boolean.TRUE);
                apMisc.setSupportLag(Boolean.FALSE);
                apMisc.setSupportMesh(0);
                apMisc.setCustomizeRegion(0);
                apMisc.setSupportDfs(0);
                apMisc.setLanPortsNum(1);
                apBody.setDeviceMisc(apMisc);
                return apBody;
            case SWITCH:
                OswDiscoveryDeviceInfo swInfo = new OswDiscoveryDeviceInfo();
                swInfo.setModel(model);
                swInfo.setModelVersion("1.0");
                swInfo.setFirmwareVersion(firmwareVersion);
                swInfo.setHardwareVersion("1.0");
                swInfo.setUpTime(upTime());
                swInfo.setIp(controllerHost);
                swInfo.setFactory(factory);
                OswDiscoveryControllerSetting swSetting = new OswDiscoveryControllerSetting();
                swSetting.setControllerId(controllerId);
                OswDiscoveryBody swBody = new OswDiscoveryBody();
                swBody.setDeviceInfo(swInfo);
                swBody.setControllerSetting(swSetting);
                OswDeviceMisc swMisc = new OswDeviceMisc();
                swMisc.setPortNum(SWITCH_PORTS);
                swBody.setDeviceMisc(swMisc);
                return swBody;
            default:
                OsgDiscoveryDeviceInfo gwInfo = new OsgDiscoveryDeviceInfo();
                gwInfo.setModel(model);
                gwInfo.setModelVersion("1.0");
                gwInfo.setFirmwareVersion(firmwareVersion);
                gwInfo.setHardwareVersion("1.0");
                gwInfo.setUpTime(upTime());
                gwInfo.setIp(controllerHost);
                gwInfo.setFactory(factory);
                OsgDiscoveryControllerSetting gwSetting = new OsgDiscoveryControllerSetting();
                gwSetting.setControllerId(controllerId);
                OsgDiscoveryBody gwBody = new OsgDiscoveryBody();
                gwBody.setDeviceInfo(gwInfo);
                gwBody.setControllerSetting(gwSetting);
                OsgDeviceMisc gwMisc = new OsgDeviceMisc();
                gwMisc.setPortNum(GATEWAY_PORTS);
                gwBody.setDeviceMisc(gwMisc);
                return gwBody;
        }
    }

    private Object informBody() {
        switch (type) {
            case AP:
                EapInformDeviceInfo apInfo = new EapInformDeviceInfo();
                apInfo.setIp(controllerHost);
                apInfo.setUpTime(upTime());
                apInfo.setCpuUtil(1);
                apInfo.setMemUtil(10);
                apInfo.setWirelessLinked(Boolean.FALSE);
                ClientStats client = new ClientStats();
                client.setMac(clientMac);
                client.setRadioId(0);
                client.setSsid("StandIn");
                client.setRssi(-50);
                client.setSnr(45);
                client.setRate("144000");
                client.setIp("192.168.0.100");
                client.setDeviceName("standin-client");
                client.setActiveTime(upTime(60));
                client.setAssociationTime((int) ((System.currentTimeMillis() - bootTime) / 1000));
                client.setUp(1000L);
                client.setDown(2000L);
                client.setTxPacket(10L);
                client.setRxPacket(20L);
                client.setTxRate(144000L);
                client.setRxRate(144000L);
                client.setTxThput(0L);
                client.setCcq(100);
                client.setPhymode(4);
                client.setPs(0);
                client.setGuest(0);
                EapInformBody apBody = new EapInformBody();
                apBody.setNeedReply(1);
                apBody.setDeviceInfo(apInfo);
                apBody.setClients(Collections.singletonList(client));
                // wired to the network, not a mesh link
                MeshInfo meshInfo = new MeshInfo();
                meshInfo.setStatus(0);
                apBody.setMeshInfo(meshInfo);
                return apBody;
            case SWITCH:
                OswInformDeviceInfo swInfo = new OswInformDeviceInfo();
                swInfo.setModel(model);
                swInfo.setIp(controllerHost);
                swInfo.setUpTime(upTime());
                swInfo.setCpuUtil(1);
                swInfo.setMemUtil(10);
                OswInformBody swBody = new OswInformBody();
                swBody.setNeedReply(1);
                swBody.setDeviceInfo(swInfo);
                return swBody;
            default:
                OsgInformDeviceInfo gwInfo = new OsgInformDeviceInfo();
                gwInfo.setModel(model);
                gwInfo.setIp(controllerHost);
                gwInfo.setUpTime(upTime());
                gwInfo.setCpuUtil(1);
                gwInfo.setMemUtil(10);
                OsgInformBody gwBody = new OsgInformBody();
                gwBody.setNeedReply(1);
                gwBody.setDeviceInfo(gwInfo);
                return gwBody;
        }
    }

    private void log(String text) {
        System.out.println("[stand-in " + type.getType() + " " + mac + "] " + text);
    }

    /** Writes a message (header and body) as the JSON text the controller's decoder reads. */
    private static final class JsonEncoder extends MessageToByteEncoder<Map<String, Object>> {
        @Override
        protected void encode(ChannelHandlerContext ctx, Map<String, Object> msg, ByteBuf out) {
            out.writeBytes(JsonUtils.toJson(msg).getBytes(StandardCharsets.UTF_8));
        }
    }
}
