/*
 * Answers questions about the host and acts on it: which OS runs the JVM, which ports the
 * controller needs, whether a port is already bound, how to start a command line, and how to test
 * or end a process by pid. OS_NAME is read once at class load and drives isWindows, isLinux and
 * useShell. getOccupiedPorts joins getRequiredPorts and getWebPorts, and callers can test each of
 * those ports with isPortInUse. isProcessAlive and killProcess both turn the pid into a handle
 * through process().
 */
package com.jaltatia.omada.common.util;

import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.omadac.config.PortConstants;
import com.jaltatia.omada.common.omadac.config.PropertyConfig;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * The operating system, its processes and its ports.
 */
public class SystemUtil {

    /**
     * Lower-cased with a fixed locale so the prefix tests do not depend on the default locale. A
     * missing property gives an empty string, and then isWindows and isLinux are both false.
     */
    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

    private SystemUtil() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isLinux() {
        return OS_NAME.startsWith("linux");
    }

    /**
     * The os.name of the running JVM, as "Linux" or "Windows 10".
     */
    public static String getPlatform() {
        return System.getProperty("os.name");
    }

    /**
     * A port is in use when it cannot be bound on every address. Any other I/O failure is thrown.
     */
    public static boolean isPortInUse(int port) throws IOException {
        // Binds the wildcard address, and try-with-resources closes the socket at once, so a free
        // port is released before this returns. Port 0 binds any free port and gives false, and a
        // port outside 0 to 65535 makes InetSocketAddress throw IllegalArgumentException.
        try (ServerSocket socket = new ServerSocket()) {
            // Sockets left in TIME_WAIT by closed connections do not count; a listener does.
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
            return false;
        } catch (BindException e) {
            return true;
        }
    }

    /**
     * The ports the controller binds before its web server: the local mongod's and the device
     * ports.
     */
    public static List<Integer> getRequiredPorts() {
        List<Integer> ports = new ArrayList<>();
        PropertyConfig config = ConfigLoader.getConfig("omada.properties");
        // A null config adds no mongod port. When mongod is local its port comes first, and a
        // missing or non-numeric eap.mongod.port makes parseInt throw NumberFormatException.
        if (config != null && !config.getBoolean("mongo.external")) {
            ports.add(Integer.parseInt(config.getProperty("eap.mongod.port")));
        }
        ports.addAll(Arrays.asList(PortConstants.FIRST_PORT, PortConstants.SECOND_PORT, PortConstants.THIRD_PORT,
                PortConstants.FOURTH_PORT, PortConstants.FIFTH_PORT, PortConstants.SIXTH_PORT));
        return ports;
    }

    /**
     * The manage and portal ports, HTTP and HTTPS.
     */
    public static List<Integer> getWebPorts() {
        // Arrays.asList gives a fixed-size list, so a caller that adds to it gets
        // UnsupportedOperationException. getOccupiedPorts adds these ports to a copy of the
        // required ports instead.
        return Arrays.asList(PortConfig.getManageHttpPort(), PortConfig.getManageHttpsPort(),
                PortConfig.getPortalHttpPort(), PortConfig.getPortalHttpsPort());
    }

    /**
     * Command lines are run through a shell everywhere but on Windows, so that quoted paths stay
     * one word.
     */
    public static boolean useShell() {
        return !isWindows();
    }

    public static Process exec(String command) throws IOException {
        // Splits on each single space with no quoting, so "a  b" gives the arguments a, an empty
        // string and b, and a path containing a space becomes two arguments.
        return start(new ProcessBuilder(command.split(" ")));
    }

    public static Process execWithShell(String command) throws IOException {
        return start(new ProcessBuilder("/bin/sh", "-c", command));
    }

    private static Process start(ProcessBuilder builder) throws IOException {
        // Errors are merged into the output before the output is discarded, so the child never
        // fills a pipe that nobody reads. The caller gets only the Process, to wait on or to end.
        return builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    }

    /**
     * Starts the command line through the shell and returns the process at once. Unlike
     * execWithShell, its output, with errors merged in, can be read.
     */
    public static Process runCommand(String command) throws IOException {
        return new ProcessBuilder("/bin/sh", "-c", command).redirectErrorStream(true).start();
    }

    /**
     * The ports the controller itself holds: the required ports and the web ports.
     */
    public static List<Integer> getOccupiedPorts() {
        List<Integer> ports = new ArrayList<>(getRequiredPorts());
        ports.addAll(getWebPorts());
        return ports;
    }

    /**
     * False for an empty pid.
     */
    public static boolean isProcessAlive(String pid) throws IOException {
        return process(pid).map(ProcessHandle::isAlive).orElse(false);
    }

    /**
     * Asks the process to end, or with force ends it at once. This process itself ends as a kill
     * would end it: through its shutdown hooks, or with force at once without them.
     */
    public static void killProcess(String pid, Boolean force) throws IOException {
        Optional<ProcessHandle> handle = process(pid);
        // The current process is matched first because ProcessHandle.destroy and destroyForcibly
        // throw IllegalStateException on it.
        if (handle.isPresent() && handle.get().pid() == ProcessHandle.current().pid()) {
            if (Boolean.TRUE.equals(force)) {
                // halt never returns, so the System.exit below runs only when force is false or
                // null.
                Runtime.getRuntime().halt(0);
            }
            System.exit(0);
        } else if (handle.isPresent()) {
            if (Boolean.TRUE.equals(force)) {
                handle.get().destroyForcibly();
            } else {
                handle.get().destroy();
            }
        }
    }

    private static Optional<ProcessHandle> process(String pid) throws IOException {
        if (StringUtil.isEmpty(pid)) {
            return Optional.empty();
        }
        try {
            // Surrounding whitespace is trimmed, so " 1234 " reads as 1234. When no such process
            // exists, ProcessHandle.of gives an empty handle, and the callers treat it as not
            // alive or do nothing.
            return ProcessHandle.of(Long.parseLong(pid.trim()));
        } catch (NumberFormatException e) {
            throw new IOException("Invalid process id " + pid, e);
        }
    }
}
