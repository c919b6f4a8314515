/*
 * Stand-in for an outside RADIUS server (not part of the program), made of the served package
 * TinyRadius (org.tinyradius:tinyradius): its RadiusServer answers Access-Requests for the users
 * given here (PAP or CHAP) with Access-Accept or Access-Reject, and Accounting-Requests with
 * Accounting-Response. It prints each request it answers.
 *
 * Run: java -cp "target/lib/*" stubs/radius/RadiusStandIn.java --secret s3cret --user guest:guestpass
 *      [--auth-port 1812] [--acct-port 1813]
 * and give the portal's RADIUS profile server 127.0.0.1, those ports and that secret.
 */
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.tinyradius.packet.AccessRequest;
import org.tinyradius.packet.AccountingRequest;
import org.tinyradius.packet.RadiusPacket;
import org.tinyradius.util.RadiusException;
import org.tinyradius.util.RadiusServer;

public class RadiusStandIn {

    public static void main(String[] args) throws Exception {
        Map<String, String> users = new ConcurrentHashMap<>();
        String[] secret = {"testing123"};
        int authPort = 1812;
        int acctPort = 1813;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--secret": secret[0] = args[i + 1]; break;
                case "--auth-port": authPort = Integer.parseInt(args[i + 1]); break;
                case "--acct-port": acctPort = Integer.parseInt(args[i + 1]); break;
                case "--user":
                    String[] user = args[i + 1].split(":", 2);
                    users.put(user[0], user.length > 1 ? user[1] : "");
                    break;
                default: throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        RadiusServer server = new RadiusServer() {
            @Override
            public String getSharedSecret(InetSocketAddress client) {
                // The client argument is ignored, so every client address gets the same shared
                // secret.
                return secret[0];
            }

            @Override
            public String getUserPassword(String userName) {
                // A user not given by --user gives null here, which TinyRadius's base handler
                // answers with Access-Reject.
                return users.get(userName);
            }

            @Override
            public RadiusPacket accessRequestReceived(AccessRequest request, InetSocketAddress client) throws RadiusException {
                RadiusPacket answer = super.accessRequestReceived(request, client);
                System.out.println("radius: Access-Request " + request.getUserName() + " from " + client + " -> "
                        + (answer.getPacketType() == RadiusPacket.ACCESS_ACCEPT ? "Access-Accept" : "Access-Reject"));
                return answer;
            }

            @Override
            public RadiusPacket accountingRequestReceived(AccountingRequest request, InetSocketAddress client) throws RadiusException {
                System.out.println("radius: Accounting-Request " + request.getUserName() + " status "
                        + request.getAcctStatusType() + " from " + client);
                return super.accountingRequestReceived(request, client);
            }
        };
        // Only the loopback address is listened on, so requests from another machine never arrive.
        server.setListenAddress(InetAddress.getByName("127.0.0.1"));
        server.setAuthPort(authPort);
        server.setAcctPort(acctPort);
        server.start(true, true);
        System.out.println("RADIUS stand-in on udp://127.0.0.1:" + authPort + " (auth), " + acctPort + " (accounting), "
                + users.size() + " user(s)");
    }
}
