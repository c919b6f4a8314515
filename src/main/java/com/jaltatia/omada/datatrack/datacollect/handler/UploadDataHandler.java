/*
 * Buffers analytics events in a deque and uploads them to DataCloudService in batches. submitEvent
 * and recordConfigEvent build events on the shared executor and hand them to addEvent. Under the
 * write lock, addEvent trims the cache to 100 events and 10 MB, splits any event over 2 MB,
 * enqueues it, and uploads once 20 events or a 2 MB payload are waiting. pollBatch takes events
 * from the head of the queue up to 2 MB. A failed upload puts the batch back at the front and sets
 * uploadFailed, after which only uploadCachedDataOnce uploads again. setDataCloudService must be
 * called before any event is added.
 */
package com.jaltatia.omada.datatrack.datacollect.handler;

import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.datatrack.DataTrackManager;
import com.jaltatia.omada.datatrack.datacloud.DataCloudService;
import com.jaltatia.omada.datatrack.datacollect.model.ConfigEventParamDTO;
import com.jaltatia.omada.datatrack.datacollect.model.common.BasicDataDTO;
import com.jaltatia.omada.datatrack.datacollect.model.common.EventDataDTO;
import com.jaltatia.omada.datatrack.datacollect.model.common.EventParamDTO;
import com.jaltatia.omada.manager.support.FormatUtils;
import com.jaltatia.omada.manager.util.ControllerMode;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.RequestEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@KeepClassNameAndSetter
public class UploadDataHandler {

    private static final Logger logger = LoggerFactory.getLogger(UploadDataHandler.class);

    /**
     * Set by a failed upload and cleared by a successful one. While it is true, uploadCachedData
     * does nothing. It is volatile so that readers of isUploadFailed outside the lock see the
     * latest value.
     */
    private volatile boolean uploadFailed = false;

    /**
     * Earliest time to try again after a failure, in milliseconds on the System.nanoTime clock, so
     * it only compares with values from that clock and not with System.currentTimeMillis.
     */
    private volatile long retryAfterTime;

    /**
     * Queue length at which addEvent, and a successful upload, trigger a further upload.
     */
    private static final int flushEventCount = 20;

    /**
     * Upper bound on one serialized upload body, 2,097,152 UTF-8 bytes, checked by pollBatch and
     * isPayloadTooLarge.
     */
    private static final int maxPayloadBytes = 2 * 1024 * 1024;

    /**
     * trimCache drops the oldest events until fewer than this many remain before each new event is
     * added.
     */
    private static final int maxCachedEvents = 100;

    /**
     * Cap on the serialized size of the whole queue, 10,485,760 bytes, enforced by trimCache
     * dropping events from the head.
     */
    private static final int maxCacheBytes = 10 * 1024 * 1024;

    /**
     * Oldest events sit at the head, and failed batches return to the head, so upload order is
     * kept.
     */
    private BlockingDeque<EventDataDTO> eventQueue = new LinkedBlockingDeque<>();

    /**
     * Only the write lock is taken, and it is reentrant. addEvent and handleUploadResult can
     * therefore call uploadCachedData while holding it, and its tryLock still succeeds on the same
     * thread.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private DataCloudService dataCloudService;

    private static ExecutorService getExecutor() {
        return DataCollectConstants.executor;
    }

    /**
     * Runs on an executor thread, and the enable check happens only when the task runs, so events
     * submitted before tracking was switched off are still dropped.
     */
    public void addEvent(EventDataDTO event) {
        if (!DataTrackManager.isDataTrackEnabled()) {
            return;
        }

        Lock writeLock = lock.writeLock();
        writeLock.lock();
        // Trimming first means a full queue loses its oldest event before the new one goes in. Any
        // trim also forces an upload, even below 20 events.
        try {
            // check cached data, remove early events
            boolean needUpload = trimCache();

            // 2mb check
            // split
            List<EventDataDTO> eventDataList = splitIfOversized(event);

            // add event
            for (EventDataDTO eventData : eventDataList) {
                // offer on a LinkedBlockingDeque created without a capacity does not fail here, so
                // every piece of a split event is queued.
                eventQueue.offer(eventData);
            }

            // upload
            if (needUpload || this.shouldUpload()) {
                // Re-enters the write lock held here, so the upload, including any retry sleeps,
                // blocks other addEvent calls until it returns.
                uploadCachedData();
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The timestamp is taken when the task runs, not at submission. If the executor rejects the
     * task, the event is dropped with only a warning.
     */
    public void submitEvent(EventParamDTO eventParamDTO, String eid) {
        try {
            getExecutor().execute(() -> {
                EventDataDTO event = new EventDataDTO();
                event.setEp(eventParamDTO);
                event.setEid(eid);
                event.setCt(System.currentTimeMillis());
                this.addEvent(event);
            });
        } catch (RejectedExecutionException e) {
            logger.warn("Rejected a dataTrack.");
        }
    }

    /**
     * All event fields, including the masked body and the filtered query, are read from the
     * request on the executor thread after this method has returned.
     */
    public void recordConfigEvent(ControllerApi config,
                                  RequestEntity<String> requestEntity,
                                  OperationResponse operationResponse,
                                  Method method) {
        try {
            getExecutor().execute(() -> {
                EventDataDTO event = this.buildConfigEvent(config, requestEntity, operationResponse, method);
                this.addEvent(event);
            });
        } catch (RejectedExecutionException e) {
            logger.warn("Rejected a dataTrack.");
        }
    }

    /**
     * Builds a "modifyConfig" event. The request body passes through maskSensitiveData, the query
     * passes through extractQuery, and the operation response is stored as the result.
     */
    private EventDataDTO buildConfigEvent(ControllerApi config, RequestEntity<String> requestEntity, OperationResponse operationResponse, Method method) {
        EventDataDTO event = new EventDataDTO();
        ConfigEventParamDTO eventParamDTO = new ConfigEventParamDTO();
        eventParamDTO.setAccount(ControllerMode.getCurrentUserName());
        eventParamDTO.setRole(ControllerMode.getOperatorRole());
        eventParamDTO.setBindingUrl(config.path());
        eventParamDTO.setMethod(requestEntity.getMethod().name());
        eventParamDTO.setPath(requestEntity.getUrl().getPath());
        eventParamDTO.setResult(operationResponse);
        eventParamDTO.setQuery(extractQuery(requestEntity));
        eventParamDTO.setReqBody(maskSensitiveData(requestEntity.getBody()));
        event.setEp(eventParamDTO);
        event.setEid("modifyConfig");
        event.setCt(System.currentTimeMillis());
        return event;
    }

    /**
     * Uses tryLock rather than lock: another thread arriving during an upload returns at once
     * instead of waiting to start a second upload, while the same thread re-entering from addEvent
     * gets through.
     */
    public void uploadCachedData() {
        Lock writeLock = lock.writeLock();
        if (!writeLock.tryLock()) {
            logger.warn("UploadData is ongoing, return.");
            return;
        }

        try {
            // After a failure, this path stays closed until uploadCachedDataOnce succeeds.
            if (uploadFailed) {
                return;
            }

            List<EventDataDTO> eventDataList = pollBatch();

            if (CollectionUtils.isEmpty(eventDataList)) {
                return;
            }

            logger.debug("Start to uploadData.");
            int retryCount = 0;
            boolean result = dataCloudService.uploadEvents(eventDataList);
            // Makes up to four calls in all: the first plus three retries. Each retry comes after
            // a random sleep of 5 to 30 seconds while the write lock is still held.
            while (!result && retryCount < 3) {
                try {
                    Thread.sleep((long) (5000 + (30000 - 5000) * Math.random()));
                    result = dataCloudService.uploadEvents(eventDataList);
                    retryCount++;
                } catch (InterruptedException e) {
                    logger.error(e.getMessage());
                }
            }
            // Either the batch goes back to the queue head, or, on success, more batches may
            // follow.
            handleUploadResult(result, eventDataList);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Makes a single attempt, with no uploadFailed check and no retries. It is the only path that
     * can clear uploadFailed, since uploadCachedData returns early while the flag is set.
     */
    public void uploadCachedDataOnce() {
        Lock writeLock = lock.writeLock();
        if (!writeLock.tryLock()) {
            logger.warn("UploadData is ongoing, return.");
            return;
        }

        try {
            List<EventDataDTO> eventDataList = pollBatch();

            if (CollectionUtils.isEmpty(eventDataList)) {
                return;
            }

            boolean result = dataCloudService.uploadEvents(eventDataList);
            handleUploadResult(result, eventDataList);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Returns a masked copy as a JSONObject. It returns null for an empty object, and the input
     * unchanged when it is not convertible or when any exception occurs. Example:
     * {"pwd":"x","hostName":"a.b","cfg":{"ip":"1.2"}} gives pwd null, while hostName and the
     * nested ip pass through FormatUtils.maskMiddle.
     */
    static Object maskSensitiveData(Object requestBody) {
        try {
            JSONObject jsonObject = JsonUtils.toJsonObject(requestBody);
            if (jsonObject == null) {
                return requestBody;
            }
            Map<String, Object> objectMap = jsonObject.toMap();
            // Recursive callers below treat this null as "keep the original value".
            if (CollectionUtils.isEmpty(objectMap)) {
                return null;
            }
            for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // Checked before the general key list, so these keys lose their value entirely
                // rather than being partly masked; "userAccount" becomes null.
                if (entry.getKey().toLowerCase(Locale.ROOT).contains("password")
                        || entry.getKey().toLowerCase(Locale.ROOT).contains("pwd")
                        || entry.getKey().toLowerCase(Locale.ROOT).contains("account")) {
                    entry.setValue(null);
                    continue;
                }
                // Any value under a sensitive key, even a nested object or list, is masked as its
                // toString text and is not recursed into.
                if (isSensitiveKey(entry.getKey())) {
                    entry.setValue(FormatUtils.maskMiddle(entry.getValue().toString(), 1, 1));
                    continue;
                }
                if (JsonUtils.isJsonObject(entry.getValue())) {
                    // A null result from the recursion, as for an empty nested object, leaves the
                    // original child in place.
                    Object maskSensitiveChildBody = maskSensitiveData(JsonUtils.toJsonObject(entry.getValue()));
                    if (maskSensitiveChildBody != null) {
                        entry.setValue(maskSensitiveChildBody);
                    }
                } else if (entry.getValue() instanceof List) {
                    // Only list items that are JSON objects are recursed into; scalar items are
                    // copied through unchanged.
                    List<Object> maskedItems = new ArrayList<>();
                    for (Object item : (List<?>) entry.getValue()) {
                        Object maskedItem = JsonUtils.isJsonObject(item)
                                ? maskSensitiveData(JsonUtils.toJsonObject(item)) : null;
                        maskedItems.add(maskedItem != null ? maskedItem : item);
                    }
                    entry.setValue(maskedItems);
                }
            }

            return JsonUtils.toJsonObject(objectMap);
        } catch (Exception e) {
            logger.warn("failed to sensitive information for request body.");
        }

        return requestBody;
    }

    /**
     * Substring match on the lowercased key, so "serverIp" matches "ip" and "deviceId" matches
     * "id".
     */
    private static boolean isSensitiveKey(String k) {
        for (String sensitiveKey : DataCollectConstants.sensitiveKeys) {
            if (k.toLowerCase(Locale.ROOT).contains(sensitiveKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops every parameter whose text contains "token" (case-insensitive, name or value).
     * "a=1&token=x&b=2" becomes "a=1&b=2"; "token=x" becomes null.
     */
    private String extractQuery(RequestEntity<String> requestEntity) {
        // URI.getQuery returns the decoded query, so a percent-encoded & inside a value also
        // splits it here.
        String query = requestEntity.getUrl().getQuery();
        if (!StringUtils.isEmpty(query)) {
            String[] kv = query.split("[&]");
            StringBuilder queryBuilder = new StringBuilder();
            for (String param : kv) {
                if (!param.toLowerCase(Locale.ROOT).contains("token")) {
                    queryBuilder.append(param).append("&");
                }
            }
            if (!StringUtils.isEmpty(queryBuilder.toString())) {
                // Removes the trailing '&' added after the last kept parameter.
                query = queryBuilder
                        .deleteCharAt(queryBuilder.length() - 1 < 0 ? 0 : queryBuilder.length() - 1)
                        .toString();
            } else {
                query = null;
            }
        } else {
            query = null;
        }
        return query;
    }

    private void handleUploadResult(boolean isSuccess, List<EventDataDTO> sentEvents) {
        if (!isSuccess) {
            logger.debug("UploadData failed.");
            this.uploadFailed = true;
            // Sets a retry time 30 to 90 minutes from now, on the nanoTime clock.
            this.retryAfterTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime()) + randomRetryDelay();
            // Put data back
            for (int i = sentEvents.size() - 1; i >= 0; i--) {
                // Walking backward with addFirst puts the batch, in its original order, ahead of
                // newer events: for [a,b,c] it pushes c, then b, then a.
                eventQueue.addFirst(sentEvents.get(i));
            }
        } else {
            logger.debug("UploadData success.");
            this.uploadFailed = false;
            // On success, the next batch is sent at once if 20 events or 2 MB are still waiting.
            // This recurses through uploadCachedData, re-entering the held write lock, until the
            // queue falls below both limits or an upload fails.
            if (this.shouldUpload()) {
                uploadCachedData();
            }
        }
    }

    /**
     * Drains the queue head into one batch whose serialized form, including the basic data, stays
     * within 2 MB. An event that would push past the limit goes back to the head for the next
     * batch. Example: a 1.5 MB event followed by a 1 MB event gives a batch of the first only.
     */
    private List<EventDataDTO> pollBatch() {
        // 消息体最大2mb
        BasicDataDTO basicData = dataCloudService.getBasicData();
        // Starts from the service's basic data with an empty list, so its own bytes count toward
        // the limit.
        basicData.setEl(new ArrayList<>());
        JSONObject jsonObject = new JSONObject(basicData);
        try {
            while (jsonObject.toString().getBytes("UTF-8").length < maxPayloadBytes) {
                EventDataDTO event = eventQueue.poll();
                // no data
                if (event == null) {
                    break;
                }
                basicData.getEl().add(event);
                jsonObject = new JSONObject(basicData);

                // reach max, remove
                if (jsonObject.toString().getBytes("UTF-8").length > maxPayloadBytes) {
                    basicData.getEl().remove(event);
                    if (!CollectionUtils.isEmpty(basicData.getEl())) {
                        eventQueue.addFirst(event);
                        break;
                    } else {
                        // An event too large on its own is dropped rather than requeued, since it
                        // could never fit; the loop continues with the rest of the queue.
                        logger.error("Single event more than {}, event:{}.", maxPayloadBytes, event);
                        // Single data is too large
                        jsonObject = new JSONObject(basicData);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            logger.error(e.getMessage());
        }
        return basicData.getEl();
    }

    /**
     * Returns true when anything was dropped, so the caller uploads at once.
     */
    private boolean trimCache() {
        boolean needUpload = false;
        // event num 100
        while (eventQueue.size() >= maxCachedEvents) {
            // Drops from the head until fewer than 100 remain; with exactly 100 queued, one event
            // goes.
            EventDataDTO event = eventQueue.poll();
            needUpload = true;
            logger.debug("EventData cache num > {}, poll cache {}.", maxCachedEvents, event.getEid());
        }

        // cache size 10m
        BasicDataDTO basicData = new BasicDataDTO();
        // The size check serializes the whole queue without the service's basic data and
        // re-snapshots after each drop, so every iteration costs a full serialization.
        basicData.setEl(snapshotEvents());
        JSONObject jsonObject = new JSONObject(basicData);
        try {
            while (jsonObject.toString().getBytes("UTF-8").length > maxCacheBytes) {
                EventDataDTO event = eventQueue.poll();
                needUpload = true;
                logger.debug("EventData cache size > {}, poll cache {}.", maxCacheBytes, event.getEid());
                basicData.setEl(snapshotEvents());
                jsonObject = new JSONObject(basicData);
            }
        } catch (UnsupportedEncodingException e) {
            logger.error(e.getMessage());
        }

        return needUpload;
    }

    /**
     * Either condition triggers an upload: at least 20 events, or the whole queue plus basic data
     * over 2 MB.
     */
    private boolean shouldUpload() {
        return isFlushThresholdReached() || isCacheOverPayloadLimit();
    }

    private boolean isFlushThresholdReached() {
        return eventQueue.size() >= flushEventCount;
    }

    private boolean isCacheOverPayloadLimit() {
        List<EventDataDTO> events = snapshotEvents();
        return isPayloadTooLarge(events);
    }

    private List<EventDataDTO> snapshotEvents() {
        // Copies the queue so that serialization works on a stable list.
        return new ArrayList<>(eventQueue);
    }

    /**
     * Serializes the list together with the service's basic data and compares its UTF-8 length
     * with 2 MB.
     */
    public boolean isPayloadTooLarge(List<EventDataDTO> eventDataList) {
        BasicDataDTO basicData = dataCloudService.getBasicData();
        basicData.setEl(eventDataList);
        JSONObject jsonObject = new JSONObject(basicData);
        try {
            return jsonObject.toString().getBytes("UTF-8").length > maxPayloadBytes;
        } catch (UnsupportedEncodingException e) {
            logger.error(e.getMessage());
        }
        return false;
    }

    private EventDataDTO pollEvent() {
        Lock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            return eventQueue.poll();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Returns the event alone when it fits within 2 MB with the basic data. Otherwise the pieces
     * come from the event parameter's splitData, which is handed this handler.
     */
    private List<EventDataDTO> splitIfOversized(EventDataDTO event) {
        List<EventDataDTO> candidates = Collections.singletonList(event);
        if (!isPayloadTooLarge(candidates)) {
            return candidates;
        }

        return event.getEp().splitData(event, this);
    }

    private long randomRetryDelay() {
        // Gives 1,800,000 to just under 5,400,000 ms, that is, 30 to 90 minutes.
        return (long) (30 * 60 * 1000 + Math.random() * 60 * 60 * 1000);
    }

    /**
     * Must be set before any event is processed: addEvent reaches isPayloadTooLarge and pollBatch,
     * both of which dereference it.
     */
    public void setDataCloudService(DataCloudService dataCloudService) {
        this.dataCloudService = dataCloudService;
    }

    public boolean isUploadFailed() {
        return uploadFailed;
    }

    public long getRetryAfterTime() {
        return retryAfterTime;
    }
}
