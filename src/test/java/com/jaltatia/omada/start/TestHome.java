/*
 * Builds one controller home per JVM and hands out its paths and ports to the tests. prepare must
 * run first: it copies the build's files from target, rewrites omada.properties with free ports
 * and home paths, and sets eap.home, and the static fields are only filled in by it. startProgram
 * starts the controller on top of that home, and defaultSite looks its beans up in the running
 * Spring context, so it can only be called after startProgram.
 */
package com.jaltatia.omada.start;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

/**
 * A controller home for the tests, made once: the built settings, key store and bin/mongod, with the data
 * and log paths moved into the home and the database and web ports moved to free ones; the web app is the
 * built one (target/webapps), its work folder in the home.
 */
public final class TestHome {

    /**
     * Null until the first prepare, which is how prepare tells a first call from a repeat one.
     */
    static Path home;
    /**
     * Zero until prepare picks it with freePort and writes it into omada.properties; the web ports
     * follow the same rule.
     */
    static int mongoPort;
    public static int httpPort;
    public static int httpsPort;

    private TestHome() {
    }

    /**
     * Synchronized so that concurrent callers get one home; a repeat call returns the same home
     * without touching files or choosing new ports.
     */
    public static synchronized Path prepare() throws IOException {
        if (home != null) {
            return home;
        }
        Path target = Paths.get("target").toAbsolutePath();
        home = Files.createTempDirectory("omada-home");
        Files.createDirectories(home.resolve("properties"));
        Files.createDirectories(home.resolve("bin"));
        Files.createDirectories(home.resolve("keystore"));
        // Each copy throws if target lacks the file, so the build must have produced target before
        // the tests run.
        Files.copy(target.resolve("keystore/eap.keystore"), home.resolve("keystore/eap.keystore"));
        Files.copy(target.resolve("properties/log4j2.properties"), home.resolve("properties/log4j2.properties"));
        for (String file : new String[] {"mongod", "MongodStandIn.java"}) {
            Files.copy(target.resolve("bin").resolve(file), home.resolve("bin").resolve(file));
        }
        // bin/lib is linked, not copied, so the home uses the build's library folder in place;
        // creating the link needs a file system that allows symbolic links.
        Files.createSymbolicLink(home.resolve("bin/lib"), target.resolve("bin/lib"));
        // Files.copy without options need not keep the execute permission, so it is set again on
        // the copied bin/mongod.
        home.resolve("bin/mongod").toFile().setExecutable(true);

        mongoPort = freePort();
        httpPort = freePort();
        httpsPort = freePort();
        // Plain text replacement: every data/ and logs/ gets the home as prefix, 27217 is replaced
        // wherever it appears, and each port line is matched with its full default, so
        // manage.https.port=8043 becomes manage.https.port= followed by httpsPort. A line whose
        // built default differs is left as it is. The internal ports share the manage ports, while
        // the portal ports get two more free ports.
        String settings = new String(Files.readAllBytes(target.resolve("properties/omada.properties")), StandardCharsets.UTF_8)
                .replace("data/", home + "/data/").replace("logs/", home + "/logs/")
                .replace("27217", String.valueOf(mongoPort))
                .replace("manage.http.port=8088", "manage.http.port=" + httpPort)
                .replace("manage.https.port=8043", "manage.https.port=" + httpsPort)
                .replace("internal.http.port=8088", "internal.http.port=" + httpPort)
                .replace("internal.https.port=8043", "internal.https.port=" + httpsPort)
                .replace("webapps=webapps", "webapps=" + target.resolve("webapps"))
                .replace("tmp.dir=work", "tmp.dir=" + home.resolve("work"))
                .replace("portal.http.port=8088", "portal.http.port=" + freePort())
                .replace("portal.https.port=8843", "portal.https.port=" + freePort());
        Files.write(home.resolve("properties/omada.properties"), settings.getBytes(StandardCharsets.UTF_8));
        // Set only after the settings file is written, so whatever reads eap.home finds a complete
        // home.
        System.setProperty("eap.home", home.toString());
        return home;
    }

    /**
     * The program started in this home as its entry point starts it: the controller, then every
     * startup task.
     */
    public static OmadaBootstrap startProgram() throws Exception {
        // Returns at once if the home already exists, so a second start reuses the same ports and
        // data paths.
        prepare();
        OmadaBootstrap bootstrap = new OmadaBootstrap();
        if (bootstrap.startController() != 0) {
            throw new IllegalStateException("the controller did not start");
        }
        // Reached only when startController returned 0; any other code throws before a single
        // startup task runs.
        bootstrap.runStartupTasks();
        return bootstrap;
    }

    /**
     * The Default site. The first-run data stops before it makes one (its settings are encrypted
     * through AesUtil, whose key is a hidden string, README), so it is made here, once, by the calls
     * that the first-run data makes: SiteRepoService.saveDefaultSite and SiteLockManager.initSiteLock,
     * with the time zone that the wizard's form gives it.
     */
    public static SiteDO defaultSite() {
        // The primary flag finds the Default site; if one is already stored, whether by an earlier
        // call or an earlier start on the same home, it is returned and no second primary site is
        // saved.
        SiteDO site = SpringContextHolder.getBean(SiteRepository.class).findByPrimary(true);
        if (site == null) {
            site = new SiteDO("Default", true);
            site.setTimeZone("UTC");
            site = SpringContextHolder.getBean(SiteRepoService.class).saveDefaultSite(site);
            // The lock uses the key of the site that saveDefaultSite returned, not of the unsaved
            // object built above.
            SiteLockManager.initSiteLock(site.getKey());
        }
        return site;
    }

    /**
     * Every port handed out in this JVM; without it two calls could get the same port, because the
     * system may offer a port again once the probing socket is closed.
     */
    private static final Set<Integer> GIVEN = new HashSet<>();

    /** A free port that this home has not handed out before. */
    static int freePort() throws IOException {
        while (true) {
            // Port 0 lets the system pick a free port, and the loop repeats until it offers one
            // not yet in GIVEN. The socket is closed before the number is returned, so the port is
            // not held for the caller.
            try (ServerSocket socket = new ServerSocket(0)) {
                if (GIVEN.add(socket.getLocalPort())) {
                    return socket.getLocalPort();
                }
            }
        }
    }
}
