/*
 * Serves requests over byte chunks rather than sockets. onData appends a client's bytes to its
 * session, cuts out every complete frame, and dispatches each JSON request to the handler
 * registered for its method. The framed reply goes into the session's output, which drainResponses
 * later returns and empties. Sessions are created on first data, keyed by serviceId, and locked
 * while their buffers change. The singleton must be started before onData is used, and both start
 * and stop discard all sessions. Some handlers receive this instance and share the upgrade flags.
 */
package com.jaltatia.omada.cloud.platform.pf.scm;

import com.jaltatia.omada.cloud.hwc.HwcService;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.repository.user.UserRepoService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves the SCM API to clients that reach the controller through the cloud's PF passthrough. Each
 * client (serviceId) has a session holding the bytes it sent that do not yet form a whole frame and
 * the replies not yet drained by PfManager.
 *
 * <p>A frame is a 4-byte big-endian length followed by that many bytes of UTF-8 JSON. A request is
 * {@code {"id": ..., "method": <action>, "params": {...}}}; its reply frame is the handler's result
 * object ({@code errorCode}, and {@code result} or {@code msg}) with the request's id and method.
 * An action whose handler requires login is served only when params.accountId names a user of this
 * controller.
 */
public class ScmpServer {
    static final Logger LOG = LoggerFactory.getLogger(ScmpServer.class);

    private static final int HEADER_LENGTH = 4;
    /**
     * A length of 0 or less, or above 1,048,576 bytes, is rejected as a protocol error.
     */
    private static final int MAX_FRAME_LENGTH = 1024 * 1024;

    /**
     * Created when the class loads. The constructor only registers handlers, so it needs no Spring
     * beans.
     */
    private static final ScmpServer INSTANCE = new ScmpServer();

    /**
     * Set while the hardware controller upgrades its firmware at a client's request, with the
     * result of that upgrade (an ErrorCode) in upgradeResult.
     */
    final AtomicBoolean upgrading = new AtomicBoolean(false);
    /**
     * Starts as ErrorCode.OK until an upgrade stores another result.
     */
    final AtomicReference<Object> upgradeResult = new AtomicReference<>(ErrorCode.OK);

    /**
     * Looked up from Spring in start, so it is null until the first start.
     */
    EventBusService eventBus;
    HwcService hwcService;

    /**
     * Written only in the constructor and only read afterwards.
     */
    private final Map<String, ApiHandler> handlers = new HashMap<>();
    /**
     * computeIfAbsent on this concurrent map gives two threads the same Session for one serviceId.
     */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /**
     * volatile, so onData on other threads sees start and stop without taking the server's lock.
     */
    private volatile boolean running;

    private ScmpServer() {
        handlers.put(BriefInfoHandler.BRIEF_INFO_ACTION, new BriefInfoHandler(this));
        handlers.put(CkUpgradeStatusHandler.CK_UPGRADE_STATUS_ACTION, new CkUpgradeStatusHandler(this));
        handlers.put(GetControllerDetail.GET_CONTROLLER_DETAIL, new GetControllerDetail());
        handlers.put(GetSiteListByPage.GET_SITE_LIST_BY_PAGE, new GetSiteListByPage());
        handlers.put(SetControllerDetail.SET_CONTROLLER_DETAIL, new SetControllerDetail());
    }

    public static ScmpServer getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        // A second start is ignored and keeps the existing sessions. A start after stop clears any
        // sessions left over.
        if (running) {
            return;
        }
        eventBus = SpringContextHolder.getBeanByType(EventBusService.class);
        sessions.clear();
        running = true;
        LOG.info("SCMP server started.");
    }

    public synchronized void stop() {
        // Not guarded, so stopping an already stopped server only clears the sessions again.
        // Unsent replies are lost, and drainResponses then returns null.
        running = false;
        sessions.clear();
        LOG.info("SCMP server stopped.");
    }

    public void setUpgrading(boolean upgrading) {
        this.upgrading.set(upgrading);
    }

    /**
     * Drops that client's buffered input and undrained replies. Its next data starts a new
     * session.
     */
    public void clearSession(String serviceId) {
        sessions.remove(serviceId);
    }

    /**
     * Takes bytes a client sent and answers every request they complete.
     */
    public void onData(String serviceId, byte[] data) throws ScmpProtocolException {
        if (!running) {
            throw new ScmpProtocolException("SCMP server is not running.");
        }
        Session session = sessions.computeIfAbsent(serviceId, id -> new Session());
        // Locking the session keeps concurrent chunks from one client in order and stops
        // drainResponses from resetting output while a reply is being written.
        synchronized (session) {
            session.input.write(data, 0, data.length);
            // A copy of everything buffered so far, earlier leftovers first. offset marks how much
            // of it complete frames have used.
            byte[] buffered = session.input.toByteArray();
            int offset = 0;
            while (buffered.length - offset >= HEADER_LENGTH) {
                // The length is big-endian, as ByteBuffer reads by default. Example: header bytes
                // 00 00 00 0A give length 10, so the whole frame needs 14 bytes.
                int length = ByteBuffer.wrap(buffered, offset, HEADER_LENGTH).getInt();
                // A bad length clears all pending input, so the client's stream restarts with its
                // next chunk. Replies already written for earlier frames in this call stay in
                // output.
                if (length <= 0 || length > MAX_FRAME_LENGTH) {
                    session.input.reset();
                    throw new ScmpProtocolException("Invalid SCMP frame length " + length + ".");
                }
                // An incomplete frame ends the loop. Its header and partial body are kept for the
                // next call.
                if (buffered.length - offset - HEADER_LENGTH < length) {
                    break;
                }
                String text = new String(buffered, offset + HEADER_LENGTH, length, StandardCharsets.UTF_8);
                // offset moves past the frame before parsing. On a parse error the whole input is
                // reset anyway.
                offset += HEADER_LENGTH + length;
                JSONObject request;
                try {
                    request = new JSONObject(text);
                } catch (JSONException e) {
                    session.input.reset();
                    throw new ScmpProtocolException("SCMP frame is no JSON object.", e);
                }
                // Requests are answered in arrival order, one at a time, on the calling thread and
                // under the session lock.
                writeFrame(session.output, handle(request));
            }
            // Keeps only the unused tail. Example: a 14-byte frame followed by 3 bytes of the next
            // header gives offset 14, and 3 bytes are kept.
            session.input.reset();
            session.input.write(buffered, offset, buffered.length - offset);
        }
    }

    /**
     * The reply frames produced since the last call, or null when there are none.
     */
    public byte[] drainResponses(String serviceId) {
        // An unknown serviceId returns null and creates no session.
        Session session = sessions.get(serviceId);
        if (session == null) {
            return null;
        }
        synchronized (session) {
            if (session.output.size() == 0) {
                return null;
            }
            // All pending replies, each already framed, come back concatenated. Output is emptied,
            // so each reply is returned once.
            byte[] responses = session.output.toByteArray();
            session.output.reset();
            return responses;
        }
    }

    /**
     * True when the account is an administrator (main or not, local or cloud) of this controller.
     */
    boolean isAdminAccount(String accountId) {
        // A missing user or a missing role type means not an administrator.
        UserDO user = findUser(accountId);
        if (user == null || user.getRoleType() == null) {
            return false;
        }
        UserRole role = UserRole.fromCode(user.getRoleType());
        // Only these four roles count; every other role returns false.
        return role == UserRole.SYSTEM_ROOT || role == UserRole.SYSTEM_ADMIN
                || role == UserRole.CLOUD_ROOT || role == UserRole.CLOUD_ADMIN;
    }

    /**
     * Builds the reply. errorCode reports an unknown method, a missing login or a handler failure;
     * on success the handler fills the response itself.
     */
    private JSONObject handle(JSONObject request) {
        String method = request.optString("method");
        JSONObject response = new JSONObject();
        ApiHandler handler = handlers.get(method);
        if (handler == null) {
            LOG.warn("Unsupported SCMP method '{}'.", method);
            response.put("errorCode", ErrorCode.OPERATION_NOT_SUPPORTED.getCode());
        } else if (handler.requiresLogin() && !isLoggedIn(request)) {
            response.put("errorCode", ErrorCode.USER_NOT_LOGIN.getCode());
        } else {
            try {
                handler.handle(request, response);
            } catch (RuntimeException e) {
                LOG.error("SCMP method '{}' failed.", method, e);
                response = new JSONObject();
                response.put("errorCode", ErrorCode.GENERAL_ERROR.getCode());
            }
        }
        // id is echoed back as sent, of any JSON type. Without one, opt gives null, and put with
        // null removes the key, so the reply has no id.
        response.put("id", request.opt("id"));
        response.put("method", method);
        return response;
    }

    private boolean isLoggedIn(JSONObject request) {
        JSONObject params = request.optJSONObject("params");
        // A missing params object or accountId means not logged in. Any existing account passes,
        // whatever its role.
        return params != null && findUser(params.optString("accountId", null)) != null;
    }

    private UserDO findUser(String accountId) {
        if (accountId == null) {
            return null;
        }
        // The bean is fetched by name from Spring on every lookup.
        UserRepoService userRepoService = (UserRepoService) SpringContextHolder.getBean("userRepoService");
        return userRepoService.findByAccount(accountId);
    }

    /**
     * Writes the framing that onData reads. The header holds the length of the UTF-8 bytes, not of
     * the string, so each non-ASCII character counts all of its bytes.
     */
    private static void writeFrame(ByteArrayOutputStream out, JSONObject message) {
        byte[] body = message.toString().getBytes(StandardCharsets.UTF_8);
        out.write(ByteBuffer.allocate(HEADER_LENGTH).putInt(body.length).array(), 0, HEADER_LENGTH);
        out.write(body, 0, body.length);
    }

    /**
     * Per-client buffers, both guarded by the Session's own monitor.
     */
    private static final class Session {
        final ByteArrayOutputStream input = new ByteArrayOutputStream();
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
    }
}
