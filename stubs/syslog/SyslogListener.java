/*
 * Stand-in for a remote syslog server (not part of the program): it listens for UDP datagrams on
 * this machine and prints each one, as the controller's SyslogSender sends them (RFC 5424 lines
 * such as "<134>1 2026-01-01T00:00:00.000Z - Omada - - - text").
 *
 * Run: java stubs/syslog/SyslogListener.java [--port 5514]
 * and set the site's remote log setting (host 127.0.0.1, that port, enabled).
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class SyslogListener {

    public static void main(String[] args) throws Exception {
        // Defaults to port 5514 rather than syslog's standard 514.
        int port = 5514;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else {
                throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        try (DatagramSocket socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("Syslog listener on udp://127.0.0.1:" + socket.getLocalPort());
            byte[] buffer = new byte[65535];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String line = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                System.out.println("syslog from " + packet.getAddress().getHostAddress() + ":" + packet.getPort() + " " + line);
            }
        }
    }
}
