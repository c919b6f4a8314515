/*
 * Starts an SMTP server (GreenMail), a TinyRadius server and two child Java processes (a syslog
 * listener and a data upload receiver) on free local ports, points the controller's properties at
 * them and boots the controller once. Each test then drives one controller service directly and
 * checks what the matching outside server received. The static fields carry the ports, the RADIUS
 * user names seen and each child's output queue from setup into the tests. The children must print
 * their ready lines, and the properties must be rewritten, before startController runs.
 */
package com.jaltatia.omada.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.jaltatia.omada.apigateway.api.service.configure.global.OmadacSettingApiService;
import com.jaltatia.omada.apigateway.api.service.device.dto.MailServerVO;
import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogDTO;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.datatrack.datacollect.handler.UploadDataHandler;
import com.jaltatia.omada.datatrack.datacollect.model.common.EventDataDTO;
import com.jaltatia.omada.datatrack.datacollect.task.UploadDataTask;
import com.jaltatia.omada.device.monitor.client.bo.AuthInfoBO;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AuthTimeoutPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalRadiusSettingPO;
import com.jaltatia.omada.domain.entity.omada.site.setting.RemoteLogSettingDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;
import com.jaltatia.omada.manager.repository.global.setting.GeneralSettingRepoService;
import com.jaltatia.omada.service.log.cache.LogSettingCache;
import com.jaltatia.omada.service.log.impl.OmadaLogServiceImpl;
import com.jaltatia.omada.service.site.portal.RadiusService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tinyradius.packet.AccessRequest;
import org.tinyradius.packet.RadiusPacket;
import org.tinyradius.util.RadiusException;
import org.tinyradius.util.RadiusServer;

/**
 * The outside servers the controller talks to, each a stand-in on this machine, reached by the
 * running controller through the services its API paths call: mail (GreenMail), syslog
 * (stubs/syslog), RADIUS (TinyRadius's server) and the data upload (stubs/dataupload). The program
 * starts once for them all.
 */
class OutsideServersTest {

    private static final String SITE = "outside-servers-site";
    /**
     * The RADIUS server answers every client with this secret, and radiusPortal passes it to the
     * controller, so a different value there breaks the reply check on the controller's side.
     */
    private static final String RADIUS_SECRET = "radius-secret";

    private static OmadaBootstrap bootstrap;
    private static GreenMail mailServer;
    private static int mailPort;
    private static RadiusServer radiusServer;
    private static int radiusPort;
    /**
     * Filled from the RADIUS server's receiving thread and read by the test thread, hence a
     * thread-safe list.
     */
    private static final List<String> radiusUsers = new CopyOnWriteArrayList<>();
    private static StandIn syslogListener;
    private static int syslogPort;
    private static StandIn dataUpload;

    @BeforeAll
    static void startStandInsAndController() throws Exception {
        // The returned home holds properties/omada.properties, which is edited below while the
        // controller is still stopped.
        Path home = TestHome.prepare();

        mailPort = TestHome.freePort();
        mailServer = new GreenMail(new ServerSetup(mailPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mailServer.start();

        radiusPort = TestHome.freePort();
        radiusServer = new RadiusServer() {
            @Override
            public String getSharedSecret(InetSocketAddress client) {
                return RADIUS_SECRET;
            }

            @Override
            public String getUserPassword(String userName) {
                // Only "guest" has a password; for any other name this returns null, and
                // TinyRadius's base handling then answers with a reject.
                return "guest".equals(userName) ? "guest-pass" : null;
            }

            @Override
            public RadiusPacket accessRequestReceived(AccessRequest request, InetSocketAddress client) throws RadiusException {
                // The name is recorded before the base class checks the password, so refused
                // requests are counted too; the RADIUS test relies on this to see that the
                // wrong-password request reached this server.
                radiusUsers.add(request.getUserName());
                return super.accessRequestReceived(request, client);
            }
        };
        radiusServer.setListenAddress(InetAddress.getByName("127.0.0.1"));
        radiusServer.setAuthPort(radiusPort);
        radiusServer.setAcctPort(TestHome.freePort());
        // Starts the authentication listener only; no accounting listener is started.
        radiusServer.start(true, false);

        syslogPort = TestHome.freePort();
        // Both children are launched before either is awaited, so they start up in parallel; each
        // await below may block for up to 60 s.
        syslogListener = new StandIn("stubs/syslog/SyslogListener.java", "--port", String.valueOf(syslogPort));
        int uploadPort = TestHome.freePort();
        dataUpload = new StandIn("stubs/dataupload/DataUploadStandIn.java", "--port", String.valueOf(uploadPort));
        syslogListener.await(line -> line.startsWith("Syslog listener on"));
        dataUpload.await(line -> line.startsWith("Data upload stand-in listening"));

        // The setting points the controller at the data upload's stand-in; the web server's other
        // ports move to free ones too.
        Path settings = home.resolve("properties/omada.properties");
        // Each replace only takes effect if the file holds that exact default line; otherwise the
        // text stays as it was and the controller keeps its default port, for example 8871 instead
        // of uploadPort for data tracking.
        String text = new String(Files.readAllBytes(settings), StandardCharsets.UTF_8)
                .replace("datatrack.cloud.host=127.0.0.1:8871", "datatrack.cloud.host=127.0.0.1:" + uploadPort)
                .replace("internal.http.port=8088", "internal.http.port=" + TestHome.freePort())
                .replace("internal.https.port=8043", "internal.https.port=" + TestHome.freePort())
                .replace("local.http.port=8089", "local.http.port=" + TestHome.freePort());
        Files.write(settings, text.getBytes(StandardCharsets.UTF_8));

        bootstrap = new OmadaBootstrap();
        // startController must answer 0 before the startup tasks run.
        assertEquals(0, bootstrap.startController());
        bootstrap.runStartupTasks();

        // The general setting is first-run data (stored at the start, data tracking off): the test mail's
        // sender name is its controller name, and data tracking follows its switch, which the setting's
        // repository service caches.
        GeneralSettingDO general = new GeneralSettingDO();
        // Saved after the startup tasks, so this record, with its controller name, is the one the
        // mail test reads.
        general.setId("generalSetting");
        general.setName("Outside Servers Controller");
        SpringContextHolder.getBean(GeneralSettingRepository.class).save(general);
        // Data tracking is switched on here, so the upload test's task has something to send.
        SpringContextHolder.getBean(GeneralSettingRepoService.class).setExpImprove(true);
    }

    @AfterAll
    static void stopAll() {
        // Each field is checked for null because a setup that failed part-way still reaches this
        // method, which stops only what was started.
        if (bootstrap != null) {
            bootstrap.shutdown();
        }
        for (StandIn standIn : new StandIn[] {syslogListener, dataUpload}) {
            if (standIn != null) {
                standIn.stop();
            }
        }
        if (radiusServer != null) {
            radiusServer.stop();
        }
        if (mailServer != null) {
            mailServer.stop();
        }
    }

    /** POST /api/v2/controller/cmd/testMail: the controller API service sends the test mail. */
    @Test
    void testMailIsDeliveredToTheMailServerAndAFailedSendIsReported() throws Exception {
        OmadacSettingApiService api = SpringContextHolder.getBean(OmadacSettingApiService.class);
        OperationResponse sent = api.sendTestMail(mailServerVO(mailPort, "admin@example.com"));
        // The response's message is the assertion text, so a failed send shows the controller's
        // reason.
        assertTrue(sent.success(), sent.getMsg());

        // Waits up to 5 s for exactly one delivered message before reading the first one.
        assertTrue(mailServer.waitForIncomingEmail(5000, 1));
        MimeMessage mail = mailServer.getReceivedMessages()[0];
        assertEquals("[Omada] Controller Test Email", mail.getSubject());
        assertTrue(GreenMailUtil.getBody(mail).contains("[Outside Servers Controller]"));
        // The sender is the address set in mailServerVO, not the controller name, which appears
        // only in the body.
        assertEquals("controller@example.com", ((InternetAddress) mail.getFrom()[0]).getAddress());

        // Nobody listens on this port: the send fails and says so.
        OperationResponse failed = api.sendTestMail(mailServerVO(TestHome.freePort(), "admin@example.com"));
        // The freshly picked port has no listener, so the SMTP connection fails and the service
        // answers with this error code.
        assertEquals(ErrorCode.EMAIL_SEND_FAILED.getCode(), failed.getErrorCode());
    }

    /**
     * A log written by the controller goes to the site's log server. The setting's stored host
     * goes through AesUtil, whose key is one of the hidden strings, so the test caches a setting
     * whose host reads as this machine.
     */
    @Test
    void aLogEventReachesTheSyslogListener() throws Exception {
        // The anonymous subclass returns the plain address from getHost whatever is stored, while
        // port and enable go through the normal setters.
        RemoteLogSettingDO remoteLog = new RemoteLogSettingDO() {
            @Override
            public String getHost() {
                return "127.0.0.1";
            }
        };
        remoteLog.setEnable(true);
        remoteLog.setPort(syslogPort);
        // Cached under SITE, the same site the log below names, so the log service finds this
        // setting for it.
        LogSettingCache.cacheRemoteLogSetting(SITE, remoteLog);

        OmadaLogDTO log = new OmadaLogDTO();
        log.setKey(LogEnum.AUTO_BK_OK.key());
        log.setModule("System");
        log.setLevel("Information");
        log.setContent("Auto backup succeeded: outside-servers-check.");
        log.setTime(System.currentTimeMillis());
        log.setSite(SITE);
        SpringContextHolder.getBean(OmadaLogServiceImpl.class).write(log);

        // Lines printed before the marker line are consumed and dropped by await.
        String line = syslogListener.await(l -> l.contains("outside-servers-check"));
        // System (facility 18) at Information (severity 6): PRI 18 * 8 + 6.
        assertTrue(line.contains(" <150>1 "), line);
    }

    /**
     * The RADIUS portal authentication's exchange with the RADIUS server: a wrong password is
     * refused there, and a reply that fails the check of a wrongly set secret is a failed
     * authentication. The profile's stored server address and secret go through AesUtil (hidden
     * key), so the profile here reads them as the stand-in's.
     */
    @Test
    void aRadiusPortalAuthenticationIsAnsweredByTheRadiusServer() {
        RadiusService radius = SpringContextHolder.getBean(RadiusService.class);

        AuthInfoBO wrong = authInfo("guest", "not-the-password");
        // A wrong password is rejected by the RADIUS server, and no accounting session id is set
        // on the refused request.
        assertEquals(ErrorCode.LOG_IN_FAILED, radius.handleAuthInfo(wrong, radiusPortal(RADIUS_SECRET)));
        assertNull(wrong.getAcctSessionId());
        // Exactly one request has reached the server at this point, which shows the first call
        // really went over the network.
        assertEquals(List.of("guest"), radiusUsers);
        // The password is right, but the controller uses "other-secret" while the server uses
        // RADIUS_SECRET, so the reply fails the controller's check and the answer is AUTH_FAILED.
        assertEquals(ErrorCode.AUTH_FAILED, radius.handleAuthInfo(authInfo("guest", "guest-pass"), radiusPortal("other-secret")));
    }

    /** The data upload task posts the cached data track events to the data collection server. */
    @Test
    void theDataUploadTaskPostsTheEventsToItsServer() throws Exception {
        UploadDataHandler handler = SpringContextHolder.getBean(UploadDataHandler.class);
        EventDataDTO event = new EventDataDTO();
        event.setEid("outsideServersCheck");
        event.setCt(System.currentTimeMillis());
        // The handler keeps the event until the task sends it.
        handler.addEvent(event);

        // Runs the task once on the test thread instead of waiting for it to be scheduled.
        SpringContextHolder.getBean(UploadDataTask.class).run();

        // The receiving process prints a line starting with "upload:" for each post; its content
        // must include the event id.
        String line = dataUpload.await(l -> l.startsWith("upload:"));
        assertTrue(line.contains("outsideServersCheck"), line);
        // The handler records whether the last upload failed; false means the post was accepted.
        assertFalse(handler.isUploadFailed());
    }

    private static MailServerVO mailServerVO(int port, String receiver) {
        // Plain SMTP with no SSL and no login, matching the plain SMTP setup GreenMail was started
        // with.
        MailServerVO vo = new MailServerVO();
        vo.setSmtpEnable(true);
        vo.setSmtpServer("127.0.0.1");
        vo.setPort(port);
        vo.setSslEnable(false);
        vo.setAuthEnable(false);
        vo.setSenderAddress("controller@example.com");
        vo.setReceiver(receiver);
        return vo;
    }

    private static PortalSettingPO radiusPortal(String secret) {
        // The anonymous profile returns the plain local address and the given secret, while the
        // port comes from the RADIUS server started in setup.
        RadiusProfileDO profile = new RadiusProfileDO() {
            @Override
            public String getRadiusServerIp() {
                return "127.0.0.1";
            }

            @Override
            public String getRadiusPwd() {
                return secret;
            }
        };
        profile.setRadiusPort(radiusPort);
        // Accounting is off, so only the authentication port is contacted.
        profile.setRadiusAccountingEnable(false);
        ExternalRadiusSettingPO externalRadius = new ExternalRadiusSettingPO();
        externalRadius.setRadiusProfile(profile);
        externalRadius.setAuthMode(1);
        externalRadius.setNasId("outside-servers");
        AuthTimeoutPO timeout = new AuthTimeoutPO();
        timeout.setAuthTimeout(60);
        PortalSettingPO portal = new PortalSettingPO();
        portal.setEnable(true);
        // The portal's auth type matches the one authInfo sets, so the request takes the external
        // RADIUS path.
        portal.setAuthType(PortalAuthTypeEnum.EXTERNAL_RADIUS.getValue());
        portal.setExternalRadius(externalRadius);
        portal.setAuthTimeout(timeout);
        return portal;
    }

    private static AuthInfoBO authInfo(String username, String password) {
        // Fixed client, AP and SSID values; only the user name and password vary between calls.
        AuthInfoBO auth = new AuthInfoBO();
        auth.setUsername(username);
        auth.setPassword(password);
        auth.setCid("AA-BB-CC-DD-EE-01");
        auth.setCip("192.168.0.100");
        auth.setAp("AA-BB-CC-DD-EE-02");
        auth.setSsid("Guest");
        auth.setAuthType(PortalAuthTypeEnum.EXTERNAL_RADIUS.getValue());
        return auth;
    }

    /** A stand-in from stubs/, run as the README runs it, with its printed lines kept. */
    static final class StandIn {
        /**
         * The child process started by the constructor and destroyed by stop.
         */
        private final Process process;
        /**
         * Filled by the reader thread and drained by await; each line can be taken only once.
         */
        private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

        StandIn(String file, String... args) throws IOException {
            List<String> command = new ArrayList<>();
            command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
            command.add("-cp");
            command.add("target/bin/lib/*");
            command.add(file);
            command.addAll(List.of(args));
            // Error output is merged into standard output, so error messages also reach the queue
            // and the failure text.
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            Thread reader = new Thread(() -> {
                try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = out.readLine()) != null; ) {
                        lines.add(line);
                    }
                } catch (IOException e) {
                    // A read failure is queued as a line of its own, so a waiting await can report
                    // it.
                    lines.add(e.toString());
                }
            }, file);
            // A daemon thread, so a child that never closes its output cannot keep the test JVM
            // running.
            reader.setDaemon(true);
            reader.start();
        }

        /** The first printed line (not taken before) that matches, waiting up to 60 s. */
        String await(Predicate<String> match) throws InterruptedException {
            // Collects the lines skipped during this wait, to report them if no match comes.
            List<String> seen = new ArrayList<>();
            long end = System.currentTimeMillis() + 60000;
            // The time left is recomputed on each pass, so the total wait stays at 60 s however
            // many lines arrive.
            for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
                String line = lines.poll(left, TimeUnit.MILLISECONDS);
                if (line == null) {
                    // poll returns null only when the time left runs out with no new line.
                    break;
                }
                if (match.test(line)) {
                    return line;
                }
                seen.add(line);
            }
            // Lists only the lines skipped during this call, not those taken by earlier calls.
            throw new AssertionError("No such line; the stand-in printed: " + seen);
        }

        void stop() {
            // Asks the process to end without waiting for it to exit.
            process.destroy();
        }
    }
}
