/*
 * Stand-in for MongoDB's mongod (not part of the program): it takes the mongod arguments that
 * omada.properties gives and serves the wire protocol through the served package
 * de.bwaldvogel:mongo-java-server, keeping the data in an H2 file under --dbpath.
 */
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.h2.H2Backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MongodStandIn {

    public static void main(String[] args) throws Exception {
        int port = 27017;
        // Without --dbpath this uses data/db under the working directory, unlike mongod, whose
        // default is /data/db.
        String dbPath = "data/db";
        String pidFile = null;
        String bindIp = "127.0.0.1";
        for (int i = 0; i + 1 < args.length; i++) {
            String value = args[i + 1].replace("\"", "");
            switch (args[i]) {
                case "--port": port = Integer.parseInt(value); break;
                case "--dbpath": dbPath = value; break;
                case "--pidfilepath": pidFile = value; break;
                case "--bind_ip": bindIp = value; break;
                // Unknown arguments are passed over here, unlike mongod, which refuses an
                // unrecognized option.
                default: continue;
            }
            i++;
        }
        File dbDir = new File(dbPath);
        dbDir.mkdirs();
        H2Backend backend = new H2Backend(new File(dbDir, "mongo-stand-in.mv").getPath());
        MongoServer server = new MongoServer(backend);
        // The pid is written before the port opens: MongodService reads it once the port answers.
        if (pidFile != null) {
            File pid = new File(pidFile);
            if (pid.getParentFile() != null) {
                pid.getParentFile().mkdirs();
            }
            Files.write(pid.toPath(), String.valueOf(ProcessHandle.current().pid()).getBytes(StandardCharsets.UTF_8));
        }
        server.bind(bindIp, port);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.shutdown();
        }));
        System.out.println("mongod stand-in listening on " + bindIp + ":" + port + ", data in " + dbDir.getAbsolutePath());
        Thread.currentThread().join();
    }
}
