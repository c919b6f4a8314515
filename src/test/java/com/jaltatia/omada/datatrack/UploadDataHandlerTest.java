/*
 * Drives UploadDataHandler through a refused upload and its retry against an in-memory cloud. A
 * Spring context holding a setting service that reports data tracking on is installed in
 * SpringContextHolder before DataTrackManager.initSettingRepo runs. Added events are only cached.
 * uploadCachedDataOnce sends them; a refusal marks the handler failed and sets a retry time at
 * least 30 minutes ahead. During that wait uploadCachedData sends nothing, and once the cloud
 * accepts, the same two events go out again as one batch.
 */
package com.jaltatia.omada.datatrack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.datatrack.datacloud.DataCloudService;
import com.jaltatia.omada.datatrack.datacollect.handler.UploadDataHandler;
import com.jaltatia.omada.datatrack.datacollect.model.common.BasicDataDTO;
import com.jaltatia.omada.datatrack.datacollect.model.common.EventDataDTO;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.manager.repository.global.setting.GeneralSettingRepoService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.web.context.support.StaticWebApplicationContext;

class UploadDataHandlerTest {

    /** Data tracking switched on, as the general setting reports it. */
    private static class TrackingOn implements GeneralSettingRepoService {
        public GeneralSettingDO getGeneralSetting(String id) { return null; }
        public OperationResponse saveGeneralSetting(GeneralSettingDO gsdo) { return OperationResponse.SUCCESS; }
        public Boolean isExpImprove() { return Boolean.TRUE; }
        public void setExpImprove(Boolean expImprove) { }
    }

    /** A cloud that answers with the given result and records each batch it is sent. */
    private static class FakeCloud implements DataCloudService {
        /**
         * False by default, so the first upload is refused.
         */
        boolean accept;
        final List<List<String>> batches = new ArrayList<>();
        public boolean uploadEvents(List<EventDataDTO> events) {
            // Only the event ids are kept, enough to compare each batch's contents and order.
            batches.add(events.stream().map(EventDataDTO::getEid).collect(Collectors.toList()));
            return accept;
        }
        public BasicDataDTO getBasicData() { return new BasicDataDTO(); }
    }

    private static EventDataDTO event(String eid) {
        EventDataDTO event = new EventDataDTO();
        event.setEid(eid);
        event.setCt(1L);
        return event;
    }

    @Test
    void aFailedUploadKeepsTheBatchAndStopsUploadsUntilARetrySucceeds() {
        StaticWebApplicationContext context = new StaticWebApplicationContext();
        context.getBeanFactory().registerSingleton("generalSettingRepoService", new TrackingOn());
        SpringContextHolder.setContext(context);
        DataTrackManager.initSettingRepo();
        FakeCloud cloud = new FakeCloud();
        UploadDataHandler handler = new UploadDataHandler();
        handler.setDataCloudService(cloud);
        handler.addEvent(event("a"));
        handler.addEvent(event("b"));
        // Adding events only caches them; nothing reaches the cloud yet.
        assertTrue(cloud.batches.isEmpty());

        // Monotonic nanoTime converted to milliseconds, the base the retry time is asserted
        // against below.
        long before = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
        handler.uploadCachedDataOnce();
        assertTrue(handler.isUploadFailed());
        assertTrue(handler.getRetryAfterTime() >= before + 30 * 60 * 1000);

        // Still inside the 30-minute wait, so this call must not send and the batch count stays at
        // 1.
        handler.uploadCachedData();
        assertEquals(1, cloud.batches.size());

        cloud.accept = true;
        handler.uploadCachedDataOnce();
        assertFalse(handler.isUploadFailed());
        // The kept batch of a and b was resent whole, so the cloud saw the same pair twice.
        assertEquals(List.of(List.of("a", "b"), List.of("a", "b")), cloud.batches);
    }
}
