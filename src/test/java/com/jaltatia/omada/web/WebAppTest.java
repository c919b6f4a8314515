package com.jaltatia.omada.web;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.cloud.common.device.cache.DeviceStatusCache;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLog;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.common.stomp.StompMessageTypeEnum;
import com.jaltatia.omada.common.stomp.message.StompMessageBuilder;
import com.jaltatia.omada.common.stomp.message.StompMessageSender;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.domain.entity.omada.global.setting.InitializationInfoDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.manager.repository.global.setting.InitializationInfoRepoService;
import com.jaltatia.omada.service.user.UserService;
import com.jaltatia.omada.start.OmadaBootstrap;
import com.jaltatia.omada.start.TestHome;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.messaging.converter.MappingJackson2MessageConverter;
import org.springframework.messaging.simp.stomp.StompFrameHandler;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.client.jetty.JettyWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

/**
 * The web app on the running program, over its real HTTP port: the first-run API, login, the login
 * status, the site list and the user API, an unserved path, the websocket, a portal, a voucher export,
 * a map upload, a portal picture download, a local-user import, the usage-data switch, an operation
 * log's listener, logout and the anonymous cloud access switch, in that order (each needs the one
 * before it). One program start for all of them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WebAppTest {

    private static final String ADMIN = "admin";
    private static final String PASSWORD = "Admin1234";

    private static final ObjectMapper JSON = new ObjectMapper();

    private static OmadaBootstrap bootstrap;
    private static String siteKey;
    private static String portalId;
    private static String base;
    /** Keeps the session cookie of the login. */
    private static HttpClient session;
    /** Sends no cookie. */
    private static HttpClient anonymous;

    @BeforeAll
    static void startTheProgram() throws Exception {
        bootstrap = TestHome.startProgram();
        // The wizard (quickSetup) cannot finish in this build: it renames the Default site's device
        // account (DeviceAccountSettingDO encrypts it through AesUtil, whose key is one of the hidden
        // strings), and the first-run data (DataInitService, a startup task) that makes the Default
        // site stops before it, at the mail server setting, encrypted the same way. The Default site
        // (TestHome.defaultSite) and the administrator are made by the calls that those two make:
        // SiteRepoService.saveDefaultSite, SiteLockManager.initSiteLock and UserService.createUser.
        SiteDO site = TestHome.defaultSite();
        UserDO admin = new UserDO();
        admin.setName(ADMIN);
        admin.setPassword(PASSWORD);
        admin.setVerified(true);
        admin.setRoleType(UserRole.SYSTEM_ROOT.getCode());
        admin.setPermissions(UserRole.getPermissions(UserRole.SYSTEM_ROOT));
        admin.setAllSite(true);
        assertEquals(0, SpringContextHolder.getBean(UserService.class)
                .createUser(admin, Collections.singletonList(site.getKey()), site.getKey()).getErrorCode());
        siteKey = site.getKey();
        base = "http://127.0.0.1:" + TestHome.httpPort;
        session = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        anonymous = HttpClient.newHttpClient();
    }

    @AfterAll
    static void stopTheProgram() {
        bootstrap.shutdown();
    }

    @Test
    @Order(1)
    void theFirstRunApiAnswers() throws Exception {
        assertEquals(false, call(anonymous, "GET", "/api/v2/anon/initialization", null).path("result").path("configured").asBoolean(true));
        JsonNode defaults = call(anonymous, "GET", "/api/v2/anon/controllerInfo", null);
        assertEquals(0, defaults.path("errorCode").asInt());
        assertTrue(defaults.path("result").has("timeZone"));

        // The setup reaches quickSetup with its form: a password without a digit is refused by its
        // own check (the full setup is blocked, see startTheProgram).
        assertEquals(ErrorCode.INVALID_PASSWORD.getCode(), call(anonymous, "POST", "/api/v2/anon/cmd/wizardConfig",
                "{\"username\":\"" + ADMIN + "\",\"password\":\"nodigits\",\"timeZone\":\"UTC\",\"scenario\":\"Office\","
                + "\"region\":\"United States\",\"controllerName\":\"Omada\"}").path("errorCode").asInt());

        // The same API over HTTPS, with the key store the build made.
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(Paths.get("target/keystore/eap.keystore").toFile())) {
            keyStore.load(in, "omada-keystore".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trust.getTrustManagers(), null);
        HttpResponse<String> https = HttpClient.newBuilder().sslContext(ssl).build().send(HttpRequest.newBuilder(
                URI.create("https://localhost:" + TestHome.httpsPort + "/api/v2/anon/initialization")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(0, JSON.readTree(https.body()).path("errorCode").asInt(-1), https.body());
    }

    @Test
    @Order(2)
    void loginChecksTheAdministratorsPassword() throws Exception {
        assertEquals(ErrorCode.INVALID_PASSWORD.getCode(), call(session, "POST", "/api/v2/login",
                "{\"username\":\"" + ADMIN + "\",\"password\":\"Wrong1234\"}").path("errorCode").asInt());
        assertEquals(ErrorCode.LOGIN_FAILED_USER_NOT_EXIST.getCode(), call(session, "POST", "/api/v2/login",
                "{\"username\":\"nobody\",\"password\":\"" + PASSWORD + "\"}").path("errorCode").asInt());

        JsonNode login = call(session, "POST", "/api/v2/login", "{\"username\":\"" + ADMIN + "\",\"password\":\"" + PASSWORD + "\"}");
        assertEquals(0, login.path("errorCode").asInt(), login.toString());
        assertNotNull(sessionCookie());
    }

    @Test
    @Order(3)
    void theLoginStatusFollowsTheSession() throws Exception {
        assertEquals(true, call(session, "GET", "/api/v2/loginStatus", null).path("result").path("login").asBoolean(false));
        assertEquals(false, call(anonymous, "GET", "/api/v2/loginStatus", null).path("result").path("login").asBoolean(true));
    }

    @Test
    @Order(4)
    void theSiteListShowsTheDefaultSite() throws Exception {
        JsonNode sites = call(session, "GET", "/api/v2/sites?currentPage=1&currentPageSize=10", null);
        assertEquals(0, sites.path("errorCode").asInt(), sites.toString());
        assertTrue(sites.toString().contains("\"Default\""), sites.toString());
        // The user API answers with the user of the session.
        JsonNode user = call(session, "GET", "/api/v2/users/current", null);
        assertTrue(user.path("errorCode").asInt() == 0 && user.toString().contains("\"" + ADMIN + "\""), user.toString());
        // Without the session the list is refused.
        assertEquals(ErrorCode.INVALID_PERMISSION.getCode(),
                call(anonymous, "GET", "/api/v2/sites?currentPage=1&currentPageSize=10", null).path("errorCode").asInt());
    }

    @Test
    @Order(5)
    void aPathThatNoServiceServesIsUnsupported() throws Exception {
        assertEquals(ErrorCode.UNSUPPORTED_REQUEST_PATH.getCode(),
                call(session, "GET", "/api/v2/no/such/path", null).path("errorCode").asInt());
    }

    @Test
    @Order(6)
    void aStompSubscriberOfTheStatusTopicReceivesTheCodesMessages() throws Exception {
        JettyWebSocketClient webSocketClient = new JettyWebSocketClient();
        webSocketClient.start();
        WebSocketStompClient stompClient = new WebSocketStompClient(webSocketClient);
        stompClient.setMessageConverter(new MappingJackson2MessageConverter());
        WebSocketHttpHeaders headers = new WebSocketHttpHeaders();
        headers.add("Cookie", sessionCookie().toString());
        StompSession stomp = stompClient.connect("ws://127.0.0.1:" + TestHome.httpPort + "/ws/status/websocket",
                headers, new StompSessionHandlerAdapter() { }).get(10, TimeUnit.SECONDS);
        BlockingQueue<Map<?, ?>> received = new LinkedBlockingQueue<>();
        stomp.subscribe("/topic/ws/status", new StompFrameHandler() {
            @Override
            public Type getPayloadType(StompHeaders stompHeaders) {
                return Map.class;
            }

            @Override
            public void handleFrame(StompHeaders stompHeaders, Object payload) {
                received.add((Map<?, ?>) payload);
            }
        });
        // The subscription is registered once the broker has it; the code's sender publishes until then.
        Map<?, ?> message = null;
        for (int i = 0; i < 20 && message == null; i++) {
            StompMessageSender.send(StompMessageBuilder.build(StompMessageTypeEnum.PENDING_DEVICE,
                    Collections.singletonList(Collections.singletonMap("mac", "AA-BB-CC-DD-EE-FF"))));
            message = received.poll(500, TimeUnit.MILLISECONDS);
        }
        stomp.disconnect();
        webSocketClient.stop();
        assertNotNull(message);
        assertEquals("deviceList", message.get("type"));
        assertEquals(Collections.singletonList(Collections.singletonMap("mac", "AA-BB-CC-DD-EE-FF")), message.get("data"));
        // The permissions that the message needs stay on the server.
        assertTrue(!message.containsKey("requires"), message.toString());
    }

    @Test
    @Order(7)
    void aPortalIsCreatedAndListed() throws Exception {
        // The services' entry validator checks the portal (it answered -1001 without a validator).
        JsonNode created = call(session, "POST", "/api/v2/sites/" + siteKey + "/setting/portals", "{\"name\":\"Lobby\",\"enable\":false,\"authType\":0}");
        assertEquals(0, created.path("errorCode").asInt(), created.toString());
        JsonNode portals = call(session, "GET", "/api/v2/sites/" + siteKey + "/setting/portals", null);
        for (JsonNode portal : portals.path("result")) {
            portalId = "Lobby".equals(portal.path("name").asText()) ? portal.path("id").asText() : portalId;
        }
        assertNotNull(portalId, portals.toString());
    }

    @Test
    @Order(8)
    void aListParameterReachesTheServiceDecoded() throws Exception {
        JsonNode added = call(session, "POST", "/api/v2/hotspot/sites/" + siteKey + "/vouchers", "{\"codeLength\":6,\"amount\":1,"
                + "\"type\":0,\"maxUsers\":1,\"duration\":60,\"trafficLimitEnable\":false,\"portals\":[\"" + portalId + "\"]}");
        assertEquals(0, added.path("errorCode").asInt(), added.toString());
        String portals = URLEncoder.encode("[\"" + portalId + "\"]", StandardCharsets.UTF_8);
        HttpResponse<String> export = session.send(HttpRequest.newBuilder(URI.create(base + "/api/v2/hotspot/sites/" + siteKey
                + "/vouchers/export?format=0&portals=" + portals)).build(), HttpResponse.BodyHandlers.ofString());
        // The title row and the voucher's row.
        assertEquals(2, export.body().trim().split("\n").length, export.body());
    }

    @Test
    @Order(9)
    void aMapUploadHandsItsFormFieldsToTheService() throws Exception {
        JsonNode upload = upload("/api/v2/files/sites/" + siteKey + "/maps", Map.of("name", "Floor1"), "floor1.png", png());
        assertEquals(0, upload.path("errorCode").asInt(-1), upload.toString());
        JsonNode maps = call(session, "GET", "/api/v2/sites/" + siteKey + "/maps", null);
        assertTrue(maps.toString().contains("\"Floor1\""), maps.toString());
    }

    @Test
    @Order(10)
    void aPortalPictureDownloadIsThePictureAlone() throws Exception {
        JsonNode upload = upload("/api/v2/files/sites/" + siteKey + "/portal/pics", Map.of("fileName", "lobby.png"), "lobby.png", png());
        assertEquals(0, upload.path("errorCode").asInt(-1), upload.toString());
        HttpResponse<byte[]> picture = session.send(HttpRequest.newBuilder(URI.create(base + "/api/v2/files/sites/" + siteKey
                + "/portal/pics/" + upload.path("result").path("id").asText())).build(), HttpResponse.BodyHandlers.ofByteArray());
        assertArrayEquals(png(), picture.body());
    }

    @Test
    @Order(11)
    void aLocalUserImportTakesItsPortalsFromAJsonArrayField() throws Exception {
        // LocalUserApiServiceImpl.importLocalUsers reads a title row, then rows of 14 or more cells (user
        // name, password, the others may be empty). No row can be stored in this build (LocalUserDO
        // encrypts the password through AesUtil, whose key is one of the hidden strings), so the file
        // holds the title row alone: the import answers 0 only with a portal list that is not empty.
        JsonNode upload = upload("/api/v2/files/hotspot/sites/" + siteKey + "/localusers", Map.of("portals", "[\"" + portalId + "\"]"),
                "users.csv", "User Name,Password,,,,,,,,,,,,\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, upload.path("errorCode").asInt(-1), upload.toString());
    }

    @Test
    @Order(12)
    void theUsageDataSwitchStartsAndStopsItsTasks() throws Exception {
        // The switch is stored in the general setting, which the first-run data stores at the start.
        assertEquals(0, call(session, "PATCH", "/api/v2/controller/expImprove", "{\"expImprove\":true}").path("errorCode").asInt());
        assertEquals(0, call(session, "PATCH", "/api/v2/controller/expImprove", "{\"expImprove\":false}").path("errorCode").asInt());
    }

    @Test
    @Order(13)
    void aDeviceConnectedLogReachesItsListener() throws Exception {
        OmadaLog.log(siteKey, LogEnum.DEV_CONN, "AP", "AA-BB-CC-00-00-35");
        // The listener runs on a pool thread.
        for (int i = 0; i < 50 && !DeviceStatusCache.getConnected().contains("AA-BB-CC-00-00-35"); i++) {
            Thread.sleep(100);
        }
        assertTrue(DeviceStatusCache.getConnected().contains("AA-BB-CC-00-00-35"));
    }

    @Test
    @Order(14)
    void logoutEndsTheSession() throws Exception {
        assertEquals(0, call(session, "POST", "/api/v2/logout", null).path("errorCode").asInt());
        assertEquals(false, call(session, "GET", "/api/v2/loginStatus", null).path("result").path("login").asBoolean(true));
    }

    @Test
    @Order(15)
    void theAnonymousCloudAccessSwitchIsRefusedOnceTheSetupIsDone() throws Exception {
        // The wizard's last step stores the setup as configured, as here.
        InitializationInfoRepoService initialization = SpringContextHolder.getBean(InitializationInfoRepoService.class);
        InitializationInfoDO info = Optional.ofNullable(initialization.getInitializationInfo()).orElseGet(InitializationInfoDO::new);
        info.setConfigured(true);
        initialization.saveInitializationInfo(info);
        try {
            assertEquals(ErrorCode.CONTROLLER_ALREADY_CONFIGURED.getCode(),
                    call(anonymous, "POST", "/api/v2/anon/cloud/status", "{\"enable\":false}").path("errorCode").asInt());
        } finally {
            info.setConfigured(false);
            initialization.saveInitializationInfo(info);
        }
    }

    private static HttpCookie sessionCookie() {
        return ((CookieManager) session.cookieHandler().get()).getCookieStore().getCookies().stream()
                .filter(cookie -> cookie.getName().equals("TPEAP_SESSIONID")).findFirst().orElse(null);
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /** Posts a multipart form of the text fields and one file, and reads its JSON answer. */
    private static JsonNode upload(String path, Map<String, String> fields, String fileName, byte[] file) throws Exception {
        String boundary = "form-part";
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            form.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                    + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        form.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        form.write(file);
        form.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return JSON.readTree(session.send(HttpRequest.newBuilder(URI.create(base + path))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(form.toByteArray())).build(), HttpResponse.BodyHandlers.ofString()).body());
    }

    private static JsonNode call(HttpClient client, String method, String path, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), path + ": " + response.body());
        return JSON.readTree(response.body());
    }
}
