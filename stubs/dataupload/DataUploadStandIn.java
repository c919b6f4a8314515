/*
 * Stand-in for the maker's data collection server (not part of the program) that DataCloudClient
 * posts the data track events to. It takes the gzip-compressed JSON that the controller posts to
 * /api/data/app/uploadBasicData, prints it, and answers {"error_code": 0} when the body is a JSON
 * object with its event list ("el"), else {"error_code": -10000}.
 *
 * Run: java -cp "target/lib/*" stubs/dataupload/DataUploadStandIn.java [--port 8871]
 * and point the controller at it in omada.properties: datatrack.cloud.scheme=http,
 * datatrack.cloud.host=127.0.0.1:8871
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUploadStandIn {

    static final String UPLOAD_PATH = "/api/data/app/uploadBasicData";

    public static void main(String[] args) throws Exception {
        int port = 8871;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else {
                throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(UPLOAD_PATH, DataUploadStandIn::upload);
        server.start();
        System.out.println("Data upload stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + UPLOAD_PATH);
    }

    static void upload(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, new JSONObject().put("error_code", -10000));
                return;
            }
            InputStream body = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(body);
            }
            String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
            int errorCode;
            try {
                JSONObject data = new JSONObject(text);
                errorCode = data.has("el") ? 0 : -10000;
                System.out.println("upload: " + data.optJSONArray("el") + " from " + data.opt("uvi")
                        + " signed " + (exchange.getRequestHeaders().getFirst("X-Authorization") != null));
            } catch (JSONException e) {
                errorCode = -10000;
                System.out.println("upload: not JSON: " + text);
            }
            reply(exchange, 200, new JSONObject().put("error_code", errorCode));
        } finally {
            exchange.close();
        }
    }

    static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
