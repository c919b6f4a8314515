/*
 * Runs a JSON request protocol that passes base64-encoded packets to the SCMP server and returns
 * that server's replies to clients that poll. handleRequest checks the version and type and hands
 * ec_scm requests to handleScmRequest. That method feeds incoming bytes to ScmpServer, drains its
 * replies into a per-service PfCache as chunks, drops chunks the client has acknowledged and
 * returns the next batch. The cache map is guarded by this object's monitor, which is shared by
 * the synchronized request path, start, stop and a background thread that expires idle services.
 * start launches that thread and the SCMP server, and stop tears both down and empties the caches.
 */
package com.jaltatia.omada.cloud.platform.pf;

import com.jaltatia.omada.cloud.platform.pf.scm.ScmpProtocolException;
import com.jaltatia.omada.cloud.platform.pf.scm.ScmpServer;
import com.jaltatia.omada.common.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PfManager {
    static final Logger LOG = LoggerFactory.getLogger(PfManager.class);

    public static final String UTF8_CHARSET = "UTF-8";
    public static final String PROTOCOL_NAME = "pfp";
    public static final String PROTOCOL_VERSION = "1.0";

    public static final String KEY_REQUEST = "request";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SERVICE_ID = "serviceId";
    public static final String KEY_METHOD = "method";
    public static final String KEY_RAW_DATA = "raw_data";
    public static final String KEY_SN = "sn";
    public static final String KEY_RESPONSE = "response";
    public static final String KEY_ERROR_CODE = "error_code";

    public static final String METHOD_TRANSFER = "transfer";
    public static final String METHOD_CLEAN_CACHE = "cleanCache";

    /**
     * 23 KiB, that is 23552 bytes: the largest chunk stored in the cache and also the largest
     * payload returned in one transfer reply.
     */
    private static final int MAX_CHUNK_SIZE = 23 * 1024;

    /**
     * Serves both as the idle time after which a service cache is dropped and as the pause between
     * sweeps of the expiry thread, so an idle cache can survive up to roughly twice this long.
     */
    private static final long CACHE_EXPIRE_SECONDS = 60L;

    //Map of <type>, <serviceId, PFCache>
    private Map<String, Map<String, PfCache>> caches = new HashMap<>();
    /**
     * Background expiry thread; null until start is first called, and replaced on a later start
     * only if it is no longer alive.
     */
    private Thread cleanThread;

    private PfManager(){
    }

    private static PfManager INSTANCE = new PfManager();

    public static PfManager getInstance() {
        return INSTANCE;
    }

    /**
     * Can be called repeatedly, because a new expiry thread is started only when none exists or
     * the previous one has ended.
     */
    public synchronized void start(){
        LOG.info("Starting PF module.");

        if(cleanThread == null || !cleanThread.isAlive()){
            startCleanThread();
        }

        ScmpServer.getInstance().start();
    }

    /**
     * The expiry thread is stopped first and waited for, so it no longer touches the caches when
     * they are cleared; stopCleanThread relies on the monitor this method holds.
     */
    public synchronized void stop(){
        LOG.info("Stopping PF module.");

        stopCleanThread();
        ScmpServer.getInstance().stop();
        caches.clear();
    }

    /**
     * Returns null, with no error reply, when "version" is missing or is not "1.0"; otherwise the
     * reply carries protocol, version and a "response" object. Example: type "ec_scm" yields
     * handleScmRequest's object, type "x" yields {"error_code":22000}, and a missing "request" or
     * "type" yields {"error_code":20001}.
     */
    public JSONObject handleRequest(JSONObject jsonObject){
        int errorCode = ErrorCode.ERROR_SUCCESS.getCode();

        String protocolVersion;
        try{
            protocolVersion = jsonObject.getString("version");
        } catch (JSONException e){
            LOG.warn(e.toString(), e);
            return null;
        }

        JSONObject response = new JSONObject();
        JSONObject res = null;
        if(protocolVersion.equals(PROTOCOL_VERSION)){
            try
            {
                response.put("protocol", PROTOCOL_NAME);
                response.put("version", PROTOCOL_VERSION);

                JSONObject req = jsonObject.getJSONObject(KEY_REQUEST);
                String type = req.getString(KEY_TYPE);
                // fromValue never returns null, so an unknown type reaches the default branch
                // instead of making the switch throw.
                switch (PfType.fromValue(type))
                {
                    case EC_SCM:
                        res = handleScmRequest(req);
                        break;
                    default:
                        errorCode = ErrorCode.ERROR_UNIDENTIFIED_TYPE.getCode();
                        break;
                }
            } catch (JSONException e)
            {
                LOG.warn(e.toString(), e);
                errorCode = ErrorCode.ERROR_PARAMS_NOT_FOUND.getCode();
            }

            // res is still null only after a failure above, so a reply holding just the chosen
            // error code is built.
            if(res == null){
                res = new JSONObject();
                res.put(KEY_ERROR_CODE, errorCode);
            }

            response.put(KEY_RESPONSE, res);
        }
        else
        {
            LOG.warn("parameter {} is in wrong range.", "version");
            return null;
        }
        return response;
    }

    /**
     * Synchronized because it reads and changes the cache map that the expiry thread also sweeps.
     * serviceId and method are required, while sn is optional here and defaults to 0 when absent.
     */
    private synchronized JSONObject handleScmRequest(JSONObject jsonObject){
        Map<String,PfCache> typeCaches = null;
        PfCache typeCache = null;

        JSONObject response = new JSONObject();

        String serviceId;
        String method;
        long sn = 0;
        String rawData;

        try
        {
            serviceId = jsonObject.getString(KEY_SERVICE_ID);
            method = jsonObject.getString(KEY_METHOD);

            if(JsonUtils.hasKey(jsonObject, KEY_SN)){
                sn = jsonObject.getInt(KEY_SN);

                //Clear PCM cache if 1st packet arrives.
                if(sn == 1){
                    LOG.debug("Clean service({})'s PCM cache when new service comes.", serviceId);
                    ScmpServer.getInstance().clearSession(serviceId);
                    clearCache(PfType.EC_SCM.getValue(), serviceId);
                }
            }

        } catch(JSONException e)
        {
            LOG.warn("Parameter is not found.");
            response.put(KEY_ERROR_CODE, ErrorCode.ERROR_PARAMS_NOT_FOUND.getCode());
            if(sn > 0){
                response.put(KEY_SN, sn);
            }
            return response;
        }

        // Checked before any cache is created, so a blank id never gets a map entry.
        if(StringUtils.isBlank(serviceId))
        {
            LOG.warn("'{}' has invalid parameter value({}).", KEY_SERVICE_ID, serviceId);
            response.put(KEY_ERROR_CODE, ErrorCode.ERROR_INVALID_PARAMS.getCode());
            return response;
        }

        // Caches are created lazily per type and per service. Every request that gets this far,
        // even one that fails later, then refreshes lastUpTime, which keeps the service from
        // expiring.
        typeCaches = caches.get(PfType.EC_SCM.getValue());
        if(typeCaches == null){
            typeCaches = new HashMap<>();
            caches.put(PfType.EC_SCM.getValue(), typeCaches);
        }

        typeCache = typeCaches.get(serviceId);
        if(typeCache == null){
            typeCache = new PfCache(PfType.EC_SCM.getValue(), serviceId);
            typeCaches.put(serviceId, typeCache);
        }

        //Update last up timestamp of cache.
        typeCache.setLastUpTime(System.currentTimeMillis() / 1000);

        if(method.equals(METHOD_TRANSFER))
        {
            //Polling method. Need to check 'sn' and cachedResponses.

            if(sn <= 0){
                // An absent sn stays 0 and is rejected here, so transfer always needs a positive
                // sn.
                LOG.warn("'Value({}) of 'method' is in wrong range.", sn);
                response.put(KEY_ERROR_CODE, ErrorCode.ERROR_PARAMS_WRONG_RANGE.getCode());
                return response;
            }
            // Stored on the cache so that replies drained during this request are tagged with it
            // in cacheResponse.
            response.put(KEY_SN, sn);
            typeCache.setSn(sn);

            //Parse request parameter, RawData. Proceed to raw data processing if 'raw_data' exists or in polling phase if empty.
            byte[] rawBytes = null;
            try
            {
                // A missing raw_data key is an error, while an empty or blank value means a plain
                // poll with nothing to forward.
                rawData = jsonObject.getString(KEY_RAW_DATA);

                if(!StringUtils.isBlank(rawData)){
                    rawBytes = Base64.getDecoder().decode(rawData.getBytes(UTF8_CHARSET));
                }
            } catch (UnsupportedEncodingException e)
            {
                LOG.error(e.toString(),e);
                response.put(KEY_ERROR_CODE, ErrorCode.ERROR_GENERIC.getCode());
                return response;
            } catch (JSONException e)
            {
                LOG.warn(e.toString(),e);
                response.put(KEY_ERROR_CODE, ErrorCode.ERROR_PARAMS_NOT_FOUND.getCode());
                return response;
            }

            try
            {
                //Received packet if 'raw_data' exists and end devices want to send data.
                //Otherwise, it is a polling request.
                if(rawBytes != null){
                    // Incoming bytes reach SCMP before drainResponses runs below, so replies they
                    // produce immediately can go back in this same response.
                    ScmpServer.getInstance().onData(serviceId , rawBytes);
                }
            } catch (ScmpProtocolException e)
            {
                LOG.warn(e.toString(),e);
                response.put(KEY_ERROR_CODE, ErrorCode.ERROR_INVALID_PACKET_FORMAT.getCode());
                return response;
            }

            LOG.debug("Print cache before getting cached responses from SCMP server.");
            printCacheState();

            response.put(KEY_ERROR_CODE, ErrorCode.ERROR_SUCCESS.getCode());

            // null means SCMP had nothing new; otherwise the bytes are split into chunks and
            // appended to the cache under this request's sn.
            byte[] responseBuffer = ScmpServer.getInstance().drainResponses(serviceId);

            if(responseBuffer != null){
                try
                {
                    LOG.debug("SCMP's current responseBuffer is {}.", new String(responseBuffer, UTF8_CHARSET));
                } catch (UnsupportedEncodingException e)
                {
                    LOG.error(e.toString(),e);
                }
                cacheResponse(PfType.EC_SCM.getValue(), serviceId, responseBuffer);
            }

            //After getting current cached response(s) from SCMP server,
            // then acknowledge the sn and clear the PF local cache which was smaller than the sn, then get new cached response.
            LOG.debug("Print cache after getting cached responses from SCMP server.");
            printCacheState();

            //Remove already ack-ed response(s) before
            removeAcknowledgedResponses(PfType.EC_SCM.getValue(), serviceId, sn);

            // A new sn acknowledges earlier replies: chunks tagged with a smaller sn and already
            // marked sent are dropped before the next batch is picked. Example: chunks sent in
            // reply to sn 5 are removed when sn 6 arrives, but are sent again if the client
            // repeats sn 5.
            LOG.debug("Print cache after clean old cached responses.");
            printCacheState();

            //Get cached response.
            byte[] getBuffer = getCachedResponse(PfType.EC_SCM.getValue(), serviceId, sn);
            // An empty string, not a missing key, tells the client that nothing is queued.
            if(getBuffer != null){
                response.put(KEY_RAW_DATA, Base64.getEncoder().encodeToString(getBuffer));
            }
            else{
                response.put(KEY_RAW_DATA, "");
            }

            LOG.debug("Print cache after get cached responses.");
            printCacheState();

            return response;
        }
        else if(method.equals(METHOD_CLEAN_CACHE))
        {
            //Clean cache method.

            LOG.debug("Clean user({})'s PCM cache.", serviceId);
            // cleanCache resets the service the same way sn 1 does, and this reply carries no sn.
            ScmpServer.getInstance().clearSession(serviceId);
            clearCache(PfType.EC_SCM.getValue(), serviceId);

            response.put(KEY_ERROR_CODE, ErrorCode.ERROR_SUCCESS.getCode());
            return response;
        }
        else
        {
            //Other methods; not supported.
            LOG.warn("'Value({}) of 'method' is not expected.", method);
            response.put(KEY_ERROR_CODE, ErrorCode.ERROR_METHOD_NOT_FOUND.getCode());
            return response;
        }
    }

    //Split the response into chunks and cache them with the current sn.
    private void cacheResponse(String type, String serviceId, byte[] response){
        int chunkSize = 0;
        Map<String, PfCache> typeCaches = null;

        typeCaches = caches.get(type);
        // Returns silently if either level of the cache is missing; when called from
        // handleScmRequest both already exist, because they were created earlier under the same
        // lock.
        if(typeCaches == null){
            LOG.info("'{}' cache is not initialized.", type);
            return;
        }

        PfCache typeCache = null;
        typeCache = typeCaches.get(serviceId);
        if(typeCache == null){
            LOG.info("'{}' cache is already cleared before, so caching operation is ignored.", type);
            return;
        }

        List<PfResponse> responses = typeCache.getResponses();

        byte[] cachePart = null;
        PfResponse pfResponse = null;

        // Every chunk gets the sn stored by the current transfer and starts unsent. Example: 50000
        // bytes become chunks of 23552, 23552 and 2896 bytes copied from offsets 0, 23552 and
        // 47104.
        long sn = typeCache.getSn();
        int respLen = response.length;
        int loop = 0;
        while (respLen > 0){
            chunkSize = respLen > MAX_CHUNK_SIZE ? MAX_CHUNK_SIZE : respLen;

            cachePart = Arrays.copyOfRange(response,
                                            loop * MAX_CHUNK_SIZE,
                                            chunkSize + loop * MAX_CHUNK_SIZE);
            respLen -= chunkSize;

            //Add each part for cache data.
            pfResponse = new PfResponse();
            pfResponse.setSn(sn);
            pfResponse.setData(cachePart);
            pfResponse.setSent(false);

            responses.add(pfResponse);
            loop += 1;
        }
    }

    //Get the current cached response(s).
    private byte[] getCachedResponse(String type, String serviceId, long sn){
        Map<String, PfCache> typeCaches = null;
        typeCaches = caches.get(type);
        if(typeCaches == null){
            return null;
        }

        PfCache typeCache = null;
        typeCache = typeCaches.get(serviceId);
        if(typeCache == null){
            return null;
        }

        List<PfResponse> responses = typeCache.getResponses();

        // The first pass sums the leading chunks that fit within MAX_CHUNK_SIZE and stops at the
        // first one that would overflow, so only a prefix of the list goes out, in order. Example:
        // chunks of 10000, 10000 and 5000 bytes give 20000, and the third waits for a later poll.
        int currentSize = 0;
        for(PfResponse pfResponse : responses){
            if(currentSize + pfResponse.getData().length > MAX_CHUNK_SIZE){
                break;
            }
            currentSize += pfResponse.getData().length;
        }
        // No data is returned when the list is empty.
        if(currentSize == 0){
            return null;
        }

        int cachedSize = 0;
        ByteBuffer buffer = ByteBuffer.allocate(currentSize);
        // The second pass copies the same prefix and marks each chunk sent, but leaves it queued
        // until removeAcknowledgedResponses sees a higher sn.
        for(PfResponse pfResponse : responses){
            if(cachedSize + pfResponse.getData().length > currentSize){
                break;
            }
            buffer.put(pfResponse.getData());
            cachedSize += pfResponse.getData().length;
            pfResponse.setSent(true);
        }

        return buffer.array();
    }

    /**
     * Walks from the front and stops at the first chunk that is unsent or whose sn is not below
     * the given one, so only a leading run is removed and the order is kept.
     */
    private void removeAcknowledgedResponses(String type, String serviceId, long sn){
        Map<String, PfCache> typeCaches = null;
        typeCaches = caches.get(type);
        if(typeCaches == null){
            return;
        }

        PfCache typeCache = null;
        typeCache = typeCaches.get(serviceId);
        if(typeCache == null){
            return;
        }

        List<PfResponse> responses = typeCache.getResponses();
        Iterator<PfResponse> iterator = responses.iterator();
        while (iterator.hasNext()) {
            PfResponse response = iterator.next();
            if(response.getSn() < sn && response.isSent()){
                iterator.remove();
            }
            else{
                break;
            }
        }
    }

    /**
     * Only the service entry is removed; the type map stays even if it becomes empty.
     */
    private void clearCache(String type, String serviceId){
        Map<String, PfCache> typeCaches = null;
        typeCaches = caches.get(type);
        if(typeCaches == null){
            return;
        }

        PfCache typeCache = null;
        typeCache = typeCaches.get(serviceId);
        if(typeCache == null){
            return;
        }

        typeCaches.remove(serviceId);
    }

    //Debug hook for the cache state; currently does nothing.
    private void printCacheState(){
    }

    /**
     * Each sweep runs under this object's monitor, and wait releases the monitor during the pause
     * so that requests can proceed.
     */
    private void startCleanThread(){
        cleanThread = new Thread(() -> {
            LOG.debug("Clean expired cache thread is started.");

            while (!Thread.currentThread().isInterrupted()){
                synchronized (this){
                    Set<Map.Entry<String,Map<String,PfCache>>> typeCaches = caches.entrySet();
                    for(Iterator<Map.Entry<String,Map<String,PfCache>>> typeIterator = typeCaches.iterator(); typeIterator.hasNext(); ) {
                        Map.Entry<String,Map<String,PfCache>> typeEntry = typeIterator.next();
                        String type = typeEntry.getKey();
                        Map<String,PfCache> serviceCaches = typeEntry.getValue();
                        if(serviceCaches == null){
                            continue;
                        }

                        for(Iterator<Map.Entry<String,PfCache>> serviceIterator = serviceCaches.entrySet().iterator(); serviceIterator.hasNext(); ) {
                            Map.Entry<String, PfCache> serviceEntry = serviceIterator.next();
                            PfCache pfCache = serviceEntry.getValue();
                            long currentTime = System.currentTimeMillis() / 1000;
                            // A cache is dropped when it has been idle longer than
                            // CACHE_EXPIRE_SECONDS or when its timestamp lies in the future, for
                            // example after the clock is set back. Example: lastUpTime 1000 and
                            // current time 1061 gives 61 > 60, so the cache is removed.
                            if( pfCache == null ||
                                    (currentTime - pfCache.getLastUpTime() > CACHE_EXPIRE_SECONDS) ||
                                    (currentTime < pfCache.getLastUpTime())){
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException during the sweep, and for ec_scm
                                // the matching SCMP session is cleared as well.
                                serviceIterator.remove();

                                //Clean SCMP server's session.
                                switch (PfType.fromValue(type))
                                {
                                    case EC_SCM:
                                        ScmpServer.getInstance().clearSession(serviceEntry.getKey());
                                        break;
                                    default:
                                        LOG.warn("Unknown type({}).", type);
                                }
                            }
                        }
                    }

                    LOG.debug("Clean expired cache periodically.");
                    printCacheState();

                    try
                    {
                        // An interrupt from stopCleanThread ends this wait with
                        // InterruptedException; restoring the flag makes the loop condition false,
                        // so the thread exits.
                        wait(CACHE_EXPIRE_SECONDS * (long)1000);
                    } catch (InterruptedException e)
                    {
                        LOG.info("cleanExpiredCacheThread is interrupted.");
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });

        cleanThread.start();
    }

    /**
     * Must run while this monitor is held, as in stop, because wait(50) requires it; each wait
     * also releases the monitor so the expiry thread can finish its sweep and end.
     */
    private void stopCleanThread(){
        if(cleanThread != null && !cleanThread.isInterrupted()){
            cleanThread.interrupt();
            while (cleanThread.isAlive())
            {
                try
                {
                    wait(50);
                } catch (InterruptedException e)
                {
                    LOG.info(e.toString(),e);
                }
            }
        }
        LOG.info("Clean expired cache thread is destroyed.");
    }
}
