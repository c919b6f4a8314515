/*
 * Keeps static state for the proxy link, shared across the whole process. This is one ProxyServer
 * record for the current connection, a cache of RequestInfo entries keyed by request id, and the
 * id of the latest connect or reconnect request. Updates made here clone the record, change the
 * copy and swap the reference while holding lock, so a reader holding the old object sees a
 * consistent snapshot. Request entries are reference counted: registerRequest starts them at 1,
 * getReferCount adds a reference, and releaseRequest drops one and removes the entry at zero. Only
 * the first result per request is recorded, through updateRequestInfo.
 */
package com.jaltatia.omada.cloud.omada.proxyinfo;

import com.jaltatia.omada.cloud.omada.connectstate.ConnectAction;
import com.jaltatia.omada.cloud.omada.connectstate.ProxyConnectionStatus;
import com.jaltatia.omada.cloud.omada.proxyClient.ProxyClient;
import com.jaltatia.omada.cloud.omada.proxyClient.model.ProxyServer;
import com.jaltatia.omada.common.cache.CacheMap;
import com.jaltatia.omada.common.cache.CacheFactory;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.util.TimeUtils;

import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ProxyRegistry is used to store Proxy connection context and cloud request context
 */
public class ProxyRegistry
{
    private static final Logger logger = LoggerFactory.getLogger(ProxyRegistry.class);

    private static ProxyServer proxyServer = new ProxyServer();

    /**
     * Returns the live object, not a copy; ProxyConnector.closeConnection changes it in place
     * while holding lock.
     */
    public static ProxyServer getProxyServer()
    {
        return proxyServer;
    }

    /**
     * Returns null when ProxyServer refuses cloning; every caller in this class checks for null
     * and then skips its update.
     */
    public static ProxyServer cloneProxyServer()
    {
        try
        {
            return (ProxyServer)proxyServer.clone();
        }
        catch (CloneNotSupportedException e)
        {
            logger.error(e.toString(), e);
        }

        return null;
    }

    public static void setProxyServer(ProxyServer cpProxyServer)
    {
        proxyServer = cpProxyServer;
    }

    /**
     * Guards the server record, lastConnectingId and compound request-entry operations. Java
     * monitors are reentrant, so methods that hold it can still call getLastConnectingId or
     * setLastConnectingId, which lock again.
     */
    public final static Object lock = new Object();

    private static final CacheMap<String, RequestInfo> requestInfos = CacheFactory.createMap(64);
    private static String lastConnectingId = null;

    public static String getLastConnectingId()
    {
        String id;
        synchronized (lock)
        {
            id = lastConnectingId;
        }
        return id;
    }

    public static void setLastConnectingId(String reqId)
    {
        synchronized (lock)
        {
            lastConnectingId = reqId;
        }
    }

    public static void updateConnectionStatus(ProxyConnectionStatus connectionStatus)
    {
        synchronized (lock)
        {
            ProxyServer cpProxyServer = cloneProxyServer();
            if(cpProxyServer != null)
            {
                cpProxyServer.setConnectionStatus(connectionStatus);
                setProxyServer(cpProxyServer);
            }
        }
    }

    /**
     * The new entry starts with one reference and is not done. Only CONNECT and RECONNECT ids
     * become the last connecting id, so a RESUME_SERVER_KEY registration leaves it unchanged.
     */
    public static void registerRequest(String id, ConnectAction type)
    {
        requestInfos.put(id, new RequestInfo(type));
        if(ConnectAction.CONNECT.equals(type) || ConnectAction.RECONNECT.equals(type))
        {
            setLastConnectingId(id);
        }
    }

    /**
     * Returns null for an id that was never registered or has already been released to zero.
     */
    public static ConnectAction getRequestType(String id)
    {
        synchronized (lock)
        {
            ConnectAction type = null;
            RequestInfo info = requestInfos.get(id);
            if (info != null)
            {
                type = info.getType();
            }
            return type;
        }
    }

    /**
     * Adds a reference to the request and returns the new reference count, or 0 if the request is unknown.
     */
    public static int getReferCount(String id)
    {
        synchronized (lock)
        {
            int referCount = 0;
            RequestInfo info = requestInfos.get(id);
            if (info != null)
            {
                // Example: a fresh entry at 1 returns 2 here. Each such call needs a matching
                // releaseRequest before the entry can fall back to 0 and be removed.
                referCount = info.increaseReferCount();
            }
            return referCount;
        }
    }

    /**
     * Returns the latest connect or reconnect id only after taking a reference on it, so the
     * caller must later release it. Returns null when no id was set or its entry is gone.
     */
    public static String getActiveConnectingId()
    {
        String id = ProxyRegistry.getLastConnectingId();
        if (id == null)
        {
            logger.warn("Failed to getLastConnectingId");
            return null;
        }

        if (ProxyRegistry.getReferCount(id) > 0)
        {
            return id;
        }
        else
        {
            logger.warn("Failed refereProxyReqInfo to {}", id);
            return null;
        }
    }

    /**
     * Example: after registerRequest (count 1) and one getReferCount (count 2), the first release
     * leaves 1 and keeps the entry; the second reaches 0 and removes it. Unknown ids are ignored.
     */
    public static void releaseRequest(String id)
    {
        synchronized (lock)
        {
            RequestInfo info = requestInfos.get(id);
            if (info != null)
            {
                int referCount = info.decreaseReferCount();
                if (referCount <= 0)
                {
                    logger.debug("referCnt is {}, delete {}", referCount, id);
                    requestInfos.remove(id);
                }
                else
                {
                    logger.debug("referCnt is {}, not delete {}", referCount, id);
                }
            }
        }
    }

    /**
     * Only the first result is kept: an unknown or already done entry returns false and stays
     * unchanged. This method takes no lock itself; resetRequest and resetRequestAndStop call it
     * while holding lock.
     */
    public static boolean updateRequestInfo(String id, int statusCode, String message)
    {
        RequestInfo info = requestInfos.get(id);
        if (info == null || info.isDone())
        {
            logger.debug("ReqInfo for {} is {}", id, info);
            return false;
        }

        info.setStatusCode(statusCode);
        info.setMessage(message);
        info.setDone(true);
        return true;
    }

    /**
     * An id with no entry reports true, the same as an entry that is done.
     */
    public static boolean isRequestFinished(String id)
    {
        boolean done = true;
        RequestInfo info = requestInfos.get(id);
        if (info != null)
        {
            done = info.isDone();
        }

        return done;
    }

    /**
     * Builds a new response from the stored code and message. Before any result is recorded this
     * is status 0 with a null message; unknown ids give null.
     */
    public static OperationResponse getResponse(String id)
    {
        synchronized (lock)
        {
            OperationResponse response = null;
            RequestInfo info = requestInfos.get(id);
            if (info != null)
            {
                response = new OperationResponse(info.getStatusCode(), info.getMessage());
            }

            return response;
        }
    }

    /**
     * Writes the same TimeUtils.nowSeconds() value into both the update time and the last-receive
     * time on a copy of the record.
     */
    public static void touchServerTimes()
    {
        synchronized (lock)
        {
            ProxyServer cloneServer = cloneProxyServer();
            long nowMillis = TimeUtils.nowSeconds();
            if (cloneServer != null)
            {
                cloneServer.setUpdateTime(nowMillis);
                cloneServer.setLastRecvTime(nowMillis);
                setProxyServer(cloneServer);
            }
        }
    }

    /**
     * The disconnect check and the result update run under one lock, so no thread sees this result
     * while the record still shows this id as connecting.
     */
    public static void resetRequest(String requestId, int statusCode, String message)
    {
        synchronized (lock)
        {
            disconnectIfConnecting(requestId);
            updateRequestInfo(requestId, statusCode, message);
        }
    }

    /**
     * Works like resetRequest, but also calls proxyClient.stop() when this request's connecting
     * state was cleared; it returns false on every path.
     */
    public static boolean resetRequestAndStop(String requestId, int statusCode, String message, ProxyClient proxyClient)
    {
        synchronized (lock)
        {
            boolean needToStop = disconnectIfConnecting(requestId);
            if (needToStop)
            {
                proxyClient.stop();
            }
            updateRequestInfo(requestId, statusCode, message);
        }

        return false;
    }

    /**
     * Closes the channel if it is open, logging any close error, then clears the context, key,
     * URL, expiry and every timestamp, and marks the copy DISCONNECTED.
     */
    public static void closeProxyConnection()
    {
        synchronized (lock)
        {
            ProxyServer cloneServer = cloneProxyServer();
            if (cloneServer == null)
            {
                logger.info("proxy clone is null");
                return;
            }

            try
            {
                if (cloneServer.getCtx() != null && cloneServer.getCtx().channel() != null
                    && cloneServer.getCtx().channel().isOpen())
                {
                    logger.info("close proxy channel");
                    // close() does not wait, so the record is replaced before the channel has
                    // finished closing.
                    cloneServer.getCtx().channel().close();
                }
            }
            catch (Exception e)
            {
                logger.info(e.toString());
            }

            logger.info("clear proxy connection info");
            cloneServer.setCtx(null);
            cloneServer.setServerKey(null);
            cloneServer.setServerUrl(null);
            cloneServer.setConnectionStatus(ProxyConnectionStatus.DISCONNECTED);
            cloneServer.setExpiresIn(0);
            cloneServer.setUpdateTime(0L);
            cloneServer.setLastRecvTime(0L);
            cloneServer.setLastHelloTime(0L);

            setProxyServer(cloneServer);
        }
    }

    /**
     * Like closeProxyConnection, but it changes only the status and keeps the key, URL, times and
     * context on the copy.
     */
    public static void disconnectProxy()
    {
        synchronized (lock)
        {
            ProxyServer cloneServer = cloneProxyServer();
            if (cloneServer == null)
            {
                logger.info("proxy clone is null");
                return;
            }

            try
            {
                if (cloneServer.getCtx() != null && cloneServer.getCtx().channel() != null
                    && cloneServer.getCtx().channel().isOpen())
                {
                    logger.info("close proxy channel");
                    cloneServer.getCtx().channel().close();
                }
            }
            catch (Exception e)
            {
                logger.info(e.toString());
            }

            cloneServer.setConnectionStatus(ProxyConnectionStatus.DISCONNECTED);

            setProxyServer(cloneServer);
        }
    }

    /**
     * Caller must hold lock, and requestId must be non-null because equals is called on it. The
     * state is cleared only for the latest connecting id while the status is CONNECTING or
     * RECONNECTING. For example, an older id, or a record already CONNECTED, returns false and
     * leaves the record untouched.
     */
    private static boolean disconnectIfConnecting(String requestId)
    {
        ProxyServer cloneServer = cloneProxyServer();
        if (cloneServer != null && requestId.equals(getLastConnectingId()) &&
            (ProxyConnectionStatus.CONNECTING.equals(cloneServer.getConnectionStatus())
                || ProxyConnectionStatus.RECONNECTING.equals(cloneServer.getConnectionStatus())))
        {
            cloneServer.setConnectionStatus(ProxyConnectionStatus.DISCONNECTED);
            setProxyServer(cloneServer);
            return true;
        }

        return false;
    }

    public static void writeMessage(ChannelHandlerContext ctx, Object msg)
    {
        // Writes and flushes; the returned future is dropped, so write failures are not seen here.
        ctx.writeAndFlush(msg);
    }

    private ProxyRegistry()
    {
    }
}
