/*
 * Stand-in for the maker's cloud platform (not part of the program, not rebuilt here): the one
 * URL that the cloud SDK stand-in (stubs/cloudsdk) posts its JSON messages to. It keeps cloud
 * accounts (given on the command line) and controllers, and serves the messages that binding,
 * unbinding, the bind status and the controller's standing connection send:
 * applySoftwareDeviceId, bindSoftwareDevice / bindDevice, checkDeviceBindStatus,
 * unbindDeviceWithAccountId, deviceAccountLogin, helloCloud, pollRequest and replyRequest. Any
 * other method is answered with error_code -20106.
 *
 * It also sends requests of its own to a connected controller, as the cloud does: a POST to
 * /stand-in/request (body {"method": ..., "params": ...}, optional ?deviceId=) is handed to the
 * controller at its next pollRequest, and the controller's answer (its replyRequest) is the reply.
 * GET /stand-in/devices lists the controllers it knows.
 *
 * Run: java -cp "target/lib/*" stubs/cloud/CloudStandIn.java --port 8870 --account owner@example.com:secret
 * and start the controller with -Dcloudsdk.url=http://127.0.0.1:8870/ (or OMADA_CLOUD_INTERNAL_HOST).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudStandIn {

    // the cloud's error codes, as the controller reads them (ErrorCode CLOUD_ERROR_*)
    static final int OK = 0;
    static final int DEVICE_ID_NOT_FOUND = -20003;
    static final int DEVICE_HAS_BIND_OTHER_ACCOUNT = -20004;
    static final int DEVICE_HAS_UNBIND = -20005;
    static final int ACCOUNT_NOT_FOUND = -20010;
    static final int PASSWORD_INCORRECT = -20011;
    static final int SOFTWARE_DEVICE_ID_ILLEGAL = -20017;
    static final int UNKNOWN_METHOD = -20106;

    /** How long a pollRequest is held open when nothing waits for the controller. */
    static final long POLL_HOLD_SECONDS = 20;
    static final long REQUEST_TIMEOUT_SECONDS = 60;

    static final class Account {
        final String id = UUID.randomUUID().toString().replace("-", "");
        final String email;
        final String password;

        Account(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    static final class Device {
        final String id;
        volatile Account owner;
        volatile long lastSeen;
        final BlockingQueue<JSONObject> requests = new LinkedBlockingQueue<>();

        Device(String id) {
            this.id = id;
        }
    }

    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, Device> devices = new ConcurrentHashMap<>();
    final Map<String, CompletableFuture<JSONObject>> pending = new ConcurrentHashMap<>();
    final AtomicLong requestIds = new AtomicLong();
    String baseUrl;

    public static void main(String[] args) throws Exception {
        CloudStandIn cloud = new CloudStandIn();
        int port = 8870;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--account":
                    String[] account = args[i + 1].split(":", 2);
                    cloud.accounts.put(account[0], new Account(account[0], account.length > 1 ? account[1] : ""));
                    break;
                default: throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", cloud::serve);
        server.start();
        cloud.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.out.println("Cloud stand-in listening on " + cloud.baseUrl + " with " + cloud.accounts.size() + " account(s)");
    }

    void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/stand-in/devices")) {
                reply(exchange, 200, listDevices());
            } else if (path.equals("/stand-in/request")) {
                sendToController(exchange);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                JSONObject message = new JSONObject(read(exchange));
                JSONObject answer = handle(message);
                System.out.println("cloud: " + message.optString("method") + " -> " + answer.optInt("error_code"));
                reply(exchange, 200, answer);
            } else {
                reply(exchange, 405, error(UNKNOWN_METHOD, "POST a JSON message"));
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, error(UNKNOWN_METHOD, e.toString()));
        } finally {
            exchange.close();
        }
    }

    JSONObject handle(JSONObject message) {
        String method = message.optString("method");
        JSONObject params = message.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        switch (method) {
            case "applySoftwareDeviceId": return applyDeviceId(params);
            case "bindSoftwareDevice":
            case "bindDevice": return bind(params);
            case "checkDeviceBindStatus": return checkBound(params, false);
            case "unbindDeviceWithAccountId": return checkBound(params, true);
            case "deviceAccountLogin": return accountLogin(params);
            case "helloCloud": return hello(message);
            case "pollRequest": return poll(message);
            case "replyRequest": return replyRequest(params);
            default: return error(UNKNOWN_METHOD, "The cloud stand-in does not serve " + method);
        }
    }

    /** A new controller ID for a software controller, given a valid cloud account. */
    JSONObject applyDeviceId(JSONObject params) {
        JSONObject login = checkAccount(params);
        if (login != null) {
            return login;
        }
        Device device = new Device(UUID.randomUUID().toString().replace("-", "").toUpperCase());
        devices.put(device.id, device);
        return ok(new JSONObject().put("deviceId", device.id).put("validateHost", baseUrl));
    }

    JSONObject bind(JSONObject params) {
        JSONObject login = checkAccount(params);
        if (login != null) {
            return login;
        }
        Device device = devices.get(params.optString("deviceId"));
        if (device == null) {
            return error(SOFTWARE_DEVICE_ID_ILLEGAL, "Unknown controller.");
        }
        Account account = accounts.get(params.getString("cloudUserName"));
        synchronized (device) {
            if (device.owner != null && device.owner != account) {
                return error(DEVICE_HAS_BIND_OTHER_ACCOUNT, "The controller is bound to another account.");
            }
            device.owner = account;
        }
        return ok(new JSONObject().put("accountId", account.id).put("email", account.email));
    }

    /** Whether the controller is bound to the account; with unbind, it is then unbound. */
    JSONObject checkBound(JSONObject params, boolean unbind) {
        Device device = devices.get(params.optString("deviceId"));
        if (device == null) {
            return error(DEVICE_ID_NOT_FOUND, "Unknown controller.");
        }
        synchronized (device) {
            if (device.owner == null) {
                return error(DEVICE_HAS_UNBIND, "The controller is not bound.");
            }
            if (!device.owner.id.equals(params.optString("accountId"))) {
                return error(DEVICE_HAS_BIND_OTHER_ACCOUNT, "The controller is bound to another account.");
            }
            if (unbind) {
                device.owner = null;
            }
        }
        return ok(null);
    }

    JSONObject accountLogin(JSONObject params) {
        JSONObject login = checkAccount(params);
        if (login != null) {
            return login;
        }
        Device device = devices.get(params.optString("deviceId"));
        if (device == null) {
            return error(DEVICE_ID_NOT_FOUND, "Unknown controller.");
        }
        return ok(new JSONObject().put("accountId", accounts.get(params.getString("cloudUserName")).id));
    }

    JSONObject hello(JSONObject message) {
        Device device = devices.get(message.optString("deviceId"));
        if (device == null) {
            return error(DEVICE_ID_NOT_FOUND, "Unknown controller.");
        }
        device.lastSeen = System.currentTimeMillis();
        return ok(new JSONObject().put("bound", device.owner != null));
    }

    /** The next request for the controller, waiting for one up to POLL_HOLD_SECONDS. */
    JSONObject poll(JSONObject message) {
        Device device = devices.get(message.optString("deviceId"));
        if (device == null) {
            return error(DEVICE_ID_NOT_FOUND, "Unknown controller.");
        }
        device.lastSeen = System.currentTimeMillis();
        try {
            JSONObject request = device.requests.poll(POLL_HOLD_SECONDS, TimeUnit.SECONDS);
            device.lastSeen = System.currentTimeMillis();
            return ok(request);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return ok(null);
        }
    }

    JSONObject replyRequest(JSONObject params) {
        CompletableFuture<JSONObject> waiting = pending.remove(String.valueOf(params.opt("id")));
        if (waiting == null) {
            return error(UNKNOWN_METHOD, "No request waits for this answer.");
        }
        waiting.complete(params.optJSONObject("response"));
        return ok(null);
    }

    void sendToController(HttpExchange exchange) throws IOException {
        JSONObject request = new JSONObject(read(exchange));
        String query = exchange.getRequestURI().getQuery();
        String deviceId = query != null && query.startsWith("deviceId=") ? query.substring("deviceId=".length()) : null;
        Device device = deviceId != null ? devices.get(deviceId) : devices.values().stream()
                .filter(d -> d.lastSeen > 0).max((a, b) -> Long.compare(a.lastSeen, b.lastSeen)).orElse(null);
        if (device == null) {
            reply(exchange, 404, error(DEVICE_ID_NOT_FOUND, "No connected controller."));
            return;
        }
        String id = String.valueOf(requestIds.incrementAndGet());
        CompletableFuture<JSONObject> answer = new CompletableFuture<>();
        pending.put(id, answer);
        request.put("id", id);
        device.requests.add(request);
        System.out.println("cloud: request " + id + " " + request.optString("method") + " for " + device.id);
        try {
            JSONObject response = answer.get(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            System.out.println("cloud: answer " + id + " " + response);
            reply(exchange, 200, response == null ? new JSONObject() : response);
        } catch (TimeoutException e) {
            pending.remove(id);
            device.requests.remove(request);
            reply(exchange, 504, error(UNKNOWN_METHOD, "The controller did not answer."));
        } catch (Exception e) {
            reply(exchange, 500, error(UNKNOWN_METHOD, e.toString()));
        }
    }

    JSONObject listDevices() {
        JSONArray list = new JSONArray();
        for (Device device : devices.values()) {
            list.put(new JSONObject().put("deviceId", device.id)
                    .put("owner", device.owner == null ? JSONObject.NULL : device.owner.email)
                    .put("lastSeen", device.lastSeen));
        }
        return new JSONObject().put("devices", list);
    }

    /** Null when the account exists and the password is its own, else the cloud's error. */
    JSONObject checkAccount(JSONObject params) {
        Account account = accounts.get(params.optString("cloudUserName"));
        if (account == null) {
            return error(ACCOUNT_NOT_FOUND, "This account does not exist.");
        }
        if (!account.password.equals(params.optString("cloudPassword"))) {
            return error(PASSWORD_INCORRECT, "Incorrect email address or password.");
        }
        return null;
    }

    static JSONObject ok(JSONObject result) {
        JSONObject answer = new JSONObject().put("error_code", OK).put("msg", "Success.");
        if (result != null) {
            answer.put("result", result);
        }
        return answer;
    }

    static JSONObject error(int code, String msg) {
        return new JSONObject().put("error_code", code).put("msg", msg);
    }

    static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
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
