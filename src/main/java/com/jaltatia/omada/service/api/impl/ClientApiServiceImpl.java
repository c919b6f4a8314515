/*
 * Serves the client-management API. It lists online clients from the in-memory
 * RealTimeClientCache, and reads client history, known clients and portal authorization records
 * from repositories. It changes client settings, authorization records and block or reconnect
 * state, mostly by delegating to ClientService and AuthService. Every grid query follows one path:
 * a QueryDataVO is translated into QueryData, with composite sort keys expanded into several
 * column sorts, then wrapped in a Grid carrying search, filter and site conditions, filled by a
 * repository or the cache, and mapped to a GridVO of view objects. Writes run inside the
 * site-level and device-level lock wrappers, and the wrapped lambda is executed by calling get().
 * Exports page through the same query methods PAGE_SIZE rows at a time, writing the header with
 * the first page and appending the rows of later pages, as CSV or Excel on the response stream.
 */
package com.jaltatia.omada.service.api.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.client.AuthedClientVO;
import com.jaltatia.omada.apigateway.api.service.client.ClientApiService;
import com.jaltatia.omada.apigateway.api.service.client.ClientBatchIpSettingVO;
import com.jaltatia.omada.apigateway.api.service.client.ClientBatchSettingVO;
import com.jaltatia.omada.apigateway.api.service.client.ClientHistoryVO;
import com.jaltatia.omada.apigateway.api.service.client.ClientIpSettingVO;
import com.jaltatia.omada.apigateway.api.service.client.ClientMacIpVO;
import com.jaltatia.omada.apigateway.api.service.client.ClientNameVO;
import com.jaltatia.omada.apigateway.api.service.client.ClientRateLimitSettingVO;
import com.jaltatia.omada.apigateway.api.service.client.ClientSettingVO;
import com.jaltatia.omada.apigateway.api.service.client.ClientStatVO;
import com.jaltatia.omada.apigateway.api.service.client.ClientVO;
import com.jaltatia.omada.apigateway.api.service.client.KnownClientVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.constant.portal.PortalAuthType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.common.util.CsvUtil;
import com.jaltatia.omada.common.util.ExcelUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.net.LocalAddressFinder;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientCache;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.data.ClientHistoryDO;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientIpSettingDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.domain.repository.data.ClientHistoryRepository;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.QueryFilter;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.domain.repository.omada.site.RateLimitProfileRepository;
import com.jaltatia.omada.manager.portal.AuthTimeoutUtil;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.util.DateFormatUtil;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.client.AuthPassedEvent;
import com.jaltatia.omada.manager.event.client.ClientEvent;
import com.jaltatia.omada.manager.repository.client.AuthRecordRepoService;
import com.jaltatia.omada.service.auth.AuthService;
import com.jaltatia.omada.service.client.ClientColumn;
import com.jaltatia.omada.service.client.ClientService;
import com.jaltatia.omada.service.client.constant.ClientConstants;
import com.jaltatia.omada.service.client.ExportHeaderUtils;
import com.jaltatia.omada.service.statistic.util.StatUnits;
import com.jaltatia.omada.service.vo.ClientGridVO;
import com.jaltatia.omada.service.vo.ClientHistoryGridVO;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Extends LockWrapperService, which supplies siteWriteLocked, deviceWriteLocked and siteRepository
 * used below; none of them is declared in this class.
 */
public class ClientApiServiceImpl extends LockWrapperService implements ClientApiService {
    private static final Logger logger = LoggerFactory.getLogger(ClientApiServiceImpl.class);
    /**
     * FORMAT_EXCEL and FORMAT_XLS share the value 1 and FORMAT_CSV is 0. exportClients compares
     * against the literals 0 and 1 instead, which select the same branches. Comparing the Integer
     * format with these int constants unboxes it, so both export entry points check format for
     * null first.
     */
    public static final int FORMAT_EXCEL = 1;
    public static final int FORMAT_CSV = 0;
    public static final int FORMAT_XLS = 1;
    /**
     * Composite sort keys sent by callers. transClientQueryData, transAuthedClientQueryData and
     * queryClientHistoryGrid replace them with several real column sorts in the same direction.
     */
    private static final String AP_OR_PORT_SORT_KEY = "apOrPort";
    private static final String SSID_OR_NETWORK_SORT_KEY = "ssidOrNetwork";
    /**
     * Header labels and map keys for the authorized-client export. buildAuthedClientRows inserts
     * them in this order, and the non-empty exports read the header back from the first row's key
     * order. The empty-export arrays therefore list them in the same order.
     */
    private static final String NAME_COLUMN = "Name";
    private static final String MAC_ADDRESS_COLUMN = "MAC ADDRESS";
    private static final String SSID_NETWORK_COLUMN = "SSID/NETWORK";
    private static final String AUTHORIZED_BY_COLUMN = "AUTHORIZED BY";
    private static final String DOWNLOAD_COLUMN = "DOWNLOAD";
    private static final String UPLOAD_COLUMN = "UPLOAD";
    private static final String START_TIME_COLUMN = "START TIME";
    private static final String STATUS_COLUMN = "STATUS";
    private static final String EXPIRATION_TIME_COLUMN = "EXPIRATION TIME";
    /**
     * Rows fetched per query while exporting. The page count is (total - 1) / PAGE_SIZE + 1, so
     * 5000 rows give 1 page, 5001 give 2 and 12001 give 3.
     */
    private static final int PAGE_SIZE = 5000;
    /**
     * The four repositories are field-injected. The five services below are set only through the
     * setters at the end of the class and stay null until those setters run.
     */
    @Autowired
    private ClientRepository clientRepository;
    @Autowired
    private AuthRecordRepository authRecordRepository;
    @Autowired
    private ClientHistoryRepository clientHistoryRepository;
    @Autowired
    private RateLimitProfileRepository rateLimitProfileRepository;
    private ClientService clientService;
    private ClientMtrService clientMtrService;
    private AuthRecordRepoService authRecordRepoService;
    private AuthService authService;
    private EventBusService eventBusService;

    /**
     * Only active clients can be listed: the request filters must contain "active" with a true
     * value, otherwise PARAM_ERROR is returned before any query runs. A null request is replaced
     * by an empty QueryDataVO, which has no "active" filter and is therefore rejected too.
     */
    @Override
    public OperationResponse listActiveClients(String siteId, QueryDataVO queryData) {
        if (queryData == null) {
            queryData = new QueryDataVO();
        }
        // The value goes through toString and then parseBoolean, so a Boolean true or the string
        // "true" in any letter case passes, while a missing key, "yes" or "1" is rejected.
        Object activeObject = queryData.getFilters().get("active");
        if (activeObject == null || !Boolean.parseBoolean(activeObject.toString())) {
            logger.debug("Does not support to query inactive clients");
            return OperationResponse.PARAM_ERROR;
        }
        // queryClientGrid reads the online clients from the real-time cache, so the "active"
        // filter only gates the call here.
        return queryClientGrid(siteId, queryData);
    }

    /**
     * blockClient, unblockClient, reconnectClient and authorizeClient each pass the MAC first and
     * the site second to ClientService and return its response unchanged.
     */
    @Override
    public OperationResponse blockClient(String siteId, String clientMac) {
        return clientService.blockClient(clientMac, siteId);
    }

    @Override
    public OperationResponse unblockClient(String siteId, String clientMac) {
        return clientService.unblockClient(clientMac, siteId);
    }

    @Override
    public OperationResponse reconnectClient(String siteId, String clientMac) {
        return clientService.reconnectClient(clientMac, siteId);
    }

    /**
     * The argument order differs from the neighbouring delegates: ClientService.forgetClient
     * receives the site id first and the MAC second.
     */
    @Override
    public OperationResponse forgetClient(String siteId, String clientMac) {
        return clientService.forgetClient(siteId, clientMac);
    }

    @Override
    public OperationResponse authorizeClient(String siteId, String clientMac) {
        return clientService.authorizeClient(clientMac, siteId);
    }

    /**
     * Reads the persisted ClientDO, not the real-time cache, so offline clients stored for the
     * site are found too. An unknown MAC, or a MAC from another site, gives CLIENT_NOT_EXIST.
     */
    @Override
    public OperationResponse getClient(String siteId, String clientMac) {
        ClientDO client = clientRepository.findByMacAndSite(clientMac, siteId);
        if (client == null) {
            logger.debug("Failed to get client: [{}]", clientMac);
            return new OperationResponse(ErrorCode.CLIENT_NOT_EXIST);
        }
        ClientVO clientVO = ClientVO.fromDO(client);
        return new OperationResponse(ErrorCode.OK, clientVO);
    }

    /**
     * Applies up to three independent changes to one stored client: name, IP setting and rate
     * limit. Each is skipped when its part of the request is blank or null. The IP and rate-limit
     * updates go through ClientService and can each abort with their own failure response. The
     * client document is saved only when every requested change succeeded, and the saved copy is
     * returned as a ClientVO.
     */
    @Override
    public OperationResponse updateClientSetting(String siteId, String clientMac, ClientSettingVO clientSetting) {
        // The device-level wrapper for this MAC is handed to the site-level wrapper, and the final
        // get() runs the lambda inside both, so concurrent writes to the same site or client go
        // through these wrappers.
        return siteWriteLocked(siteId, deviceWriteLocked(clientMac, () -> {
            ClientDO dbClient = clientRepository.findByMacAndSite(clientMac, siteId);
            if (dbClient == null) {
                return new OperationResponse(ErrorCode.CLIENT_NOT_EXIST);
            }
            // 更名
            String newName = clientSetting.getName();
            // A blank name is ignored rather than clearing the stored name, and an unchanged name
            // skips the three updates below. For example, a request carrying only a rate limit
            // leaves the name alone.
            if (!StringUtil.isBlank(newName) && !Objects.equals(dbClient.getName(), newName)) {
                dbClient.setName(newName);
                // 缓存中的实时客户端也更新名称
                RealTimeClient realTimeClient = RealTimeClientCache.getClient(siteId, clientMac);
                if (realTimeClient != null) {
                    realTimeClient.setName(newName);
                }
                // Auth records keep their own copy of the client name, which is what the
                // authorized-client grid and export show, so they are renamed along with the
                // client.
                authRecordRepoService.updateClientName(dbClient.getSite(), dbClient.getMac(), dbClient.getName());
            }

            ClientIpSettingVO ipSettingVO = clientSetting.getIpSetting();
            if (ipSettingVO != null) {
                // The null third argument means no batch fixed-IP map. batchUpdateClientSettings
                // passes the map of every requested address in that place.
                ClientIpSettingDO inputIpSettingDO = toIpSettingDO(ipSettingVO);
                OperationResponse response = clientService.updateClientIpSetting(inputIpSettingDO, dbClient, null);
                // A failed IP update returns at once, so the rate limit below is not applied and
                // the save at the end is not reached.
                if (!response.success()) {
                    return response;
                }
            }

            ClientRateLimitSettingVO rateLimitVO = clientSetting.getRateLimit();
            if (rateLimitVO != null) {
                // buildRateLimitSetting also decides the enable flag, taking into account the
                // referenced rate-limit profile of this site.
                ClientRateLimitSettingDO inputRateLimitDO = buildRateLimitSetting(siteId, rateLimitVO);
                OperationResponse response = clientService.updateClientRateLimit(inputRateLimitDO, dbClient);
                if (!response.success()) {
                    return response;
                }
            }

            // The response is built from the object returned by save rather than from dbClient.
            ClientDO updated = clientRepository.save(dbClient);
            return new OperationResponse(ErrorCode.OK, ClientVO.fromDO(updated));
        })).get();
    }

    /**
     * Lists the history sessions of one MAC within the site. The request's own filters and sort
     * are kept, the MAC is added as a filter, and the newest session comes first when no sort was
     * requested.
     */
    @Override
    public OperationResponse queryMacSessions(String siteId, String clientMac, QueryDataVO queryData) {
        QueryData query = QueryDataVO.transQueryDataWithSort(queryData, "clientHistory");
        query.addFilter("mac", clientMac);
        // Default order is last_seen descending, so the most recent session is on the first page.
        if (query.getSortList() == null || query.getSortList().isEmpty()) {
            query.setSortList(Lists.newArrayList(new QuerySort("last_seen", SortDirection.DESC)));
        }
        Grid<ClientHistoryDO> grid = new Grid<>(query);
        grid.initFilter();
        List<QueryFilter> filterList = grid.getFilters();
        if (CollectionUtils.isEmpty(filterList)) {
            filterList = new ArrayList<>();
        }
        filterList.add(new QueryFilter("success", true, QueryFilter.FilterType.eq));
        // The site condition is added after the request filters have been turned into
        // QueryFilters, so sessions of the same MAC on other sites are excluded.
        grid.initSiteFilter(siteId);
        clientHistoryRepository.getGrid(grid);

        GridVO<ClientHistoryVO> gridVO = buildClientHistoryGrid(grid);
        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    /**
     * Applies one batch request to many clients. Each MAC gets its own IP setting from the batch
     * IP list, while every MAC gets the same rate-limit setting. Processing follows the list order
     * and stops at the first client whose update fails, returning that response. This method has
     * no rollback for clients handled before the failure.
     */
    @Override
    public OperationResponse batchUpdateClientSettings(String siteId, ClientBatchSettingVO batchSetting) {
        List<String> macList = batchSetting.getMacList();
        if (CollectionUtils.isEmpty(macList)) {
            logger.debug("Received empty client MAC list, cannot batch config.");
            // An empty or null MAC list is a no-op reported as SUCCESS, not as a parameter error.
            return OperationResponse.SUCCESS;
        }
        ClientBatchIpSettingVO clientBatchIpSettingVO = batchSetting.getIpSetting();
        ClientRateLimitSettingVO clientRateLimitVO = batchSetting.getRateLimit();
        // The fixed-IP map is built once from the whole batch and passed to every client's update,
        // so the service sees every address requested in this batch, not only the current
        // client's.
        Map<String, String> fixedIpMap = buildFixedIpMap(batchSetting.getIpSetting());
        // The cast gives the lambda its Supplier target type for siteWriteLocked, and get() runs
        // it under the site lock.
        return siteWriteLocked(siteId, (Supplier<OperationResponse>) () -> {
            for (String clientMac : macList) {
                // Resolved before taking the device lock. A null result means this client's IP
                // setting is left unchanged.
                ClientIpSettingVO clientIpSettingVO = findIpSettingForMac(clientBatchIpSettingVO, clientMac);
                // Each client gets its own device-level wrapper nested inside the site-level one,
                // and get() runs it immediately. Clients are therefore handled one at a time in
                // list order.
                OperationResponse response = deviceWriteLocked(clientMac, () -> {
                    ClientDO dbClient = clientRepository.findByMacAndSite(clientMac, siteId);
                    if (dbClient == null) {
                        return new OperationResponse(ErrorCode.CLIENT_NOT_EXIST);
                    }
                    if (clientIpSettingVO != null) {
                        ClientIpSettingDO inputIpSettingDO = toIpSettingDO(clientIpSettingVO);
                        OperationResponse response1 = clientService.updateClientIpSetting(inputIpSettingDO, dbClient, fixedIpMap);
                        if (!response1.success()) {
                            return response1;
                        }
                    }

                    if (clientRateLimitVO != null) {
                        // Built per client, so the profile lookup repeats for each MAC and the
                        // shared VO's enable flag is rewritten with the same value each time.
                        ClientRateLimitSettingDO inputRateLimitDO = buildRateLimitSetting(siteId, clientRateLimitVO);
                        OperationResponse response1 = clientService.updateClientRateLimit(inputRateLimitDO, dbClient);
                        if (!response1.success()) {
                            return response1;
                        }
                    }
                    return OperationResponse.SUCCESS;
                }).get();
                // A missing client, shown as CLIENT_NOT_EXIST, also stops the batch; the remaining
                // MACs are not processed.
                if (!response.success()) {
                    return response;
                }
            }
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Returns only MAC and name of the stored clients of the site, sorted by name ascending unless
     * the request gives a sort. The search matches name and MAC.
     */
    @Override
    public OperationResponse queryClientNames(String siteId, QueryDataVO queryParam) {
        if (queryParam == null) {
            queryParam = new QueryDataVO();
        }
        // transClientQueryData also expands the apOrPort and ssidOrNetwork sort keys for this
        // query.
        QueryData query = transClientQueryData(queryParam);
        if (CollectionUtils.isEmpty(query.getSortList())) {
            query.addQuerySort("name", SortDirection.ASC);
        }
        Grid<ClientDO> grid = buildSiteClientGrid(siteId, query);
        clientRepository.getGrid(grid);
        GridVO<ClientNameVO> gridVO = buildClientNameGrid(grid);
        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    /**
     * Pages authorization records of a site. A search key matches client MAC and name, SSID,
     * network, admin, voucher code, local user name and RADIUS user name, and also any portal auth
     * type whose display name contains the key. The request's timeStart and timeEnd filters are
     * turned into a range on the record's start time.
     */
    @Override
    public OperationResponse queryAuthRecords(String siteId, QueryDataVO queryParam) {
        QueryData queryData = transAuthedClientQueryData(queryParam);
        Grid<AuthRecordDO> grid = new Grid<>(queryData);
        if (!StringUtil.isEmpty(queryData.getSearchKey())) {
            grid.initSearch(queryData.getSearchKey(), new String[]{"client_mac", "client_name", "ssid_name", "network_name", "auth_admin", "voucher.code", "local_user.user_name", "radius_client_info.username"});
            // Auth types are stored as codes, so the text search cannot reach them directly. Each
            // PortalAuthType whose name contains the key, in any letter case, adds an equality
            // filter on its code. For example, the key "abc" adds one auth_type condition for
            // every type whose name contains "abc".
            for (PortalAuthType portalAuthType : PortalAuthType.values()) {
                if (portalAuthType.name.toLowerCase(Locale.ROOT).contains(queryData.getSearchKey().toLowerCase(Locale.ROOT))) {
                    grid.getSearchFilters().add(new QueryFilter("auth_type", portalAuthType.code, QueryFilter.FilterType.eq));
                }
            }
        }
        grid.initFilter();
        // Both time bounds apply to the "start" column: timeStart becomes start >= value and
        // timeEnd becomes start <= value, so the range selects records that began inside it.
        for (QueryFilter queryFilter : grid.getFilters()) {
            if ("timeStart".equals(queryFilter.getFilterName())) {
                queryFilter.setFilterName("start");
                queryFilter.setFilterType(QueryFilter.FilterType.gte);
            }
            if ("timeEnd".equals(queryFilter.getFilterName())) {
                queryFilter.setFilterName("start");
                queryFilter.setFilterType(QueryFilter.FilterType.lte);
            }
        }
        // The site condition is added after the rename loop, so the loop only ever sees the
        // request's own filters.
        grid.initSiteFilter(siteId);
        authRecordRepository.getGrid(grid);
        GridVO<AuthedClientVO> gridVO = buildAuthedClientGrid(grid);
        return new OperationResponse(ErrorCode.OK, gridVO);
    }


    /**
     * Revokes one authorization under the site lock. A record that does not exist and a record of
     * another site both give PARAM_ERROR, so callers cannot tell the two apart.
     */
    @Override
    public OperationResponse revokeAuthRecord(String siteId, final String recordId) {
        return siteWriteLocked(siteId, (Supplier<OperationResponse>) () -> {
            AuthRecordDO authRecord = authRecordRepository.findById(recordId).orElse(null);
            if (authRecord == null || !Objects.equals(siteId, authRecord.getSite())) {
                return OperationResponse.PARAM_ERROR;
            }
            // When AuthService reports failure, its response is returned and the monitor state is
            // left untouched.
            OperationResponse jdResponse = authService.revokeAuthRecord(authRecord);
            if (!jdResponse.success()) {
                return jdResponse;
            }
            // The client is dropped from monitoring only after the revocation succeeded.
            clientMtrService.removeClient(siteId, authRecord.getClientMac());
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Extends an authorization by body["period"], in the same unit as the record's end time, which
     * is compared with System.currentTimeMillis. A missing body or period, or a record outside the
     * site, gives PARAM_ERROR. When the extension turns an expired record valid again, an
     * authorization event is posted. A portal log entry is written in every successful case.
     */
    @Override
    public OperationResponse extendAuthRecord(String siteId, String id, Map<String, Long> body) {
        if (CollectionUtils.isEmpty(body)) {
            return OperationResponse.PARAM_ERROR;
        }
        Long period = body.get("period");
        if (period == null) {
            return OperationResponse.PARAM_ERROR;
        }
        AuthRecordDO authRecord = authRecordRepository.findById(id).orElse(null);
        if (authRecord == null || !Objects.equals(siteId, authRecord.getSite())) {
            return OperationResponse.PARAM_ERROR;
        }
        // Worked example: end 1,000,000 and period 600,000 give a new end of 1,600,000. The record
        // counts as valid only if that moment is still in the future.
        long end = authRecord.getEnd() + period;
        boolean valid = end > System.currentTimeMillis();

        // The end value read above is passed along so the repository can match it. A null result
        // is treated as the record having been extended or deleted meanwhile, so two concurrent
        // extensions of the same record cannot both succeed here.
        AuthRecordDO savedRecord = authRecordRepository.findAndExtend(id, authRecord.getEnd(), period, valid);
        if (savedRecord == null) {
            logger.debug("Failed to extend authRecord {}, this record has been extended or deleted.", id);
            return OperationResponse.PARAM_ERROR;
        }
        // The valid flag of the returned record is taken as the state before the extension and
        // compared with the newly computed one.
        boolean oldValid = savedRecord.getValid();
        logger.debug("After extend, client {} end is {}", savedRecord, end);
        // The event is posted only on the expired-to-valid transition. Extending a record that is
        // still valid, or one that stays expired, posts nothing.
        if (valid && !oldValid) {
            //用户由过期状态变成生效状态
            ClientEvent clientEvent;
            // A record with an AP MAC was authorized on a wireless SSID and carries SSID name and
            // WLAN id. Otherwise the event is built from the VLAN id of a wired authorization.
            if (authRecord.getApMac() != null) {
                // ap-ssid-client认证
                clientEvent = new AuthPassedEvent(siteId, authRecord.getClientMac(), authRecord.getSsidName(), authRecord.getWlanId(), authRecord.getId());
            } else {
                // switch-vlan-client认证
                clientEvent = new AuthPassedEvent(siteId, authRecord.getClientMac(), authRecord.getVid(), authRecord.getId());
            }
            eventBusService.post(EventType.CLIENT_AUTHORIZED, clientEvent);
        }

        // The logged duration uses start and end as read before the extension. For example, start
        // 0 and end 3,600,000 ms log 60 minutes.
        OmadaLogger.log(siteId, LogEnum.C_PRT_EXT, new String[]{authRecord.getClientMac(), AuthTimeoutUtil.formatDuration(TimeUnit.MILLISECONDS.toMinutes(authRecord.getEnd() - authRecord.getStart())), ControllerMode.getManagerPort(), ControllerMode.getManagerProtocol()});
        return OperationResponse.SUCCESS;
    }

    /**
     * Deletes a record of this site. A record that is still valid is first revoked and its client
     * removed from monitoring, and a failed revocation aborts the deletion. Unlike
     * revokeAuthRecord, this runs without the site lock.
     */
    @Override
    public OperationResponse deleteAuthRecord(String siteId, String id) {
        AuthRecordDO authRecord = authRecordRepository.findById(id).orElse(null);
        if (authRecord == null || !Objects.equals(siteId, authRecord.getSite())) {
            return OperationResponse.PARAM_ERROR;
        }
        // Boolean.TRUE.equals treats a null valid flag as expired, so such records are deleted
        // without revocation.
        if (Boolean.TRUE.equals(authRecord.getValid())) {
            OperationResponse jdResponse = authService.revokeAuthRecord(authRecord);
            if (!jdResponse.success()) {
                return jdResponse;
            }
            clientMtrService.removeClient(authRecord.getSite(), authRecord.getClientMac());
        }
        authRecordRepository.deleteById(id);

        return OperationResponse.SUCCESS;
    }

    /**
     * Pages the stored clients of the site, sorted by name ascending by default. The search
     * matches name and MAC, and the request's time bounds are applied to the "last" column.
     */
    @Override
    public OperationResponse queryKnownClients(String siteId, QueryDataVO queryParam) {
        if (queryParam == null) {
            queryParam = new QueryDataVO();
        }
        QueryData queryData = QueryDataVO.transQueryDataWithSortAndFilter(queryParam, "knownClient", "knownClient");
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            queryData.addQuerySort("name", SortDirection.ASC);
        }


        // buildSearchGrid also adds the site condition and renames timeStart and timeEnd to the
        // "last" column.
        Grid<ClientDO> grid = buildSearchGrid(siteId, queryData, "last", "name", "mac");

        clientRepository.getGrid(grid);
        GridVO<KnownClientVO> gridVO = buildKnownClientGrid(grid);
        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    @Override
    public OperationResponse unauthorizeClient(String siteId, String macAddress) {
        return clientService.unauthorizeClient(macAddress, siteId);
    }

    /**
     * The site id arrives as the request body. External-portal authorization is delegated to
     * AuthService with no further data.
     */
    @Override
    public OperationResponse authorizeExternalPortalClient(@RequestBody String siteId) {
        return authService.authorize(siteId, PortalAuthTypeEnum.EXTERNAL_PORTAL_SERVER, null);
    }

    /**
     * Checks the arguments and looks up the site's time zone, which file names and time columns
     * use, then dispatches on format: 0 writes CSV, 1 writes Excel, and any other value gives
     * PARAM_ERROR without touching the response.
     */
    @Override
    public OperationResponse exportAuthedClients(String siteId, Integer format, ResponseAdapter response) {
        if (StringUtil.isBlank(siteId) || format == null) {
            return OperationResponse.PARAM_ERROR;
        }
        // The time zone comes from the site document, so the site id must name an existing site.
        String tz = siteRepository.findByKey(siteId).getTimeZone();
        if (format == FORMAT_CSV) {
            return writeAuthedClientCsv(siteId, response, tz);
        } else if (format == FORMAT_XLS) {
            return writeAuthedClientExcel(siteId, response, tz);
        } else {
            logger.warn("Invalid format {}, when export authed client list.", format);
            return OperationResponse.PARAM_ERROR;
        }
    }


    /**
     * type 1 means a custom column list, given in columns as comma-separated keys, which must then
     * be non-blank. Any other type exports every key of ClientColumn.COLUMN_MAP. format selects
     * CSV (0) or Excel (1), as in exportAuthedClients.
     */
    @Override
    public OperationResponse exportClients(String siteId, Integer type, Integer format, String columns, ResponseAdapter response) {
        if (StringUtil.isBlank(siteId) || type == null || format == null || (Objects.equals(type, 1) && StringUtil.isBlank(columns))) {
            return OperationResponse.PARAM_ERROR;
        }

        String tz = siteRepository.findByKey(siteId).getTimeZone();
        if (format == 0) {
            return writeClientCsv(siteId, type, columns, response, tz);
        } else if (format == 1) {
            return writeClientExcel(siteId, type, columns, response, tz);
        } else {
            logger.warn("Invalid format {}, when export client list.", format);
            return OperationResponse.PARAM_ERROR;
        }
    }

    /**
     * Streams the online clients of a site as CSV. The row count is taken once from the cache,
     * then the pages are fetched in order through queryClientGrid, which needs no "active" filter.
     * The first page is written with a header row and later pages without one. An IOException is
     * logged and gives GENERAL_ERROR.
     */
    private OperationResponse writeClientCsv(String siteId, Integer type, String columns, ResponseAdapter response, String tz) {
        OutputStream out = null;
        try {
            ExportHeaderUtils.setCsvExportHeaders(response, "ClientList_", siteId, tz);
            out = response.getOutputStream();
            // allHeads holds the column keys, and noTranslateHeads holds the COLUMN_MAP values for
            // those keys at the same positions; CsvUtil receives both.
            String[] allHeads = getExportColumns(type, columns);
            String[] noTranslateHeads = translateColumnNames(allHeads);

            // The count is read once, so the loop below always runs exactly totalPages times,
            // whatever happens in the cache meanwhile.
            long totalRows = RealTimeClientCache.countOnline(siteId);
            if (totalRows == 0) {
                return writeEmptyExport(FORMAT_CSV, noTranslateHeads, response);
            }
            long totalPages = (totalRows - 1) / PAGE_SIZE + 1;
            QueryDataVO clientQuery = new QueryDataVO();
            clientQuery.setCurrentPageSize(PAGE_SIZE);
            int currentPage = 1;
            clientQuery.setCurrentPage(currentPage);
            // queryClientGrid always puts a GridVO of ClientVO into the result, which makes this
            // cast hold. A fresh QueryDataVO carries no filters or search, so every online client
            // of the site is paged.
            List<Map<String, Object>> rows = buildClientRows(((GridVO<ClientVO>) queryClientGrid(siteId, clientQuery).getResult()).getData(), type, columns);
            out.write(CsvUtil.toCsv(rows, allHeads, noTranslateHeads).getBytes(StandardCharsets.UTF_8));
            // Example: 12001 online clients give 3 pages. Page 1 is written by toCsv with the
            // header, and pages 2 and 3 by toCsvRows without it.
            while (currentPage < totalPages) {
                clientQuery.setCurrentPage(++currentPage);
                rows = buildClientRows(((GridVO<ClientVO>) queryClientGrid(siteId, clientQuery).getResult()).getData(), type, columns);
                out.write(CsvUtil.toCsvRows(rows, allHeads).getBytes(StandardCharsets.UTF_8));
            }
            out.flush();
            return OperationResponse.SUCCESS;
        } catch (IOException e) {
            logger.warn(e.toString(), e);
        } finally {
            // A failure while closing only sets status 404. The value already chosen by the try
            // block, SUCCESS included, is still returned.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                response.setStatus(404);
            }
        }
        return OperationResponse.GENERAL_ERROR;
    }

    /**
     * Same paging as writeClientCsv, but the rows are collected into one workbook. The first page
     * creates it with headers, later pages are appended, and the whole workbook is written to the
     * stream once at the end, so the full export sits in memory until then.
     */
    private OperationResponse writeClientExcel(String siteId, Integer type, String columns, ResponseAdapter response, String tz) {
        OutputStream out = null;
        Workbook wb = null;
        try {
            ExportHeaderUtils.setXlsxExportHeaders(response, "ClientList_", siteId, tz);
            out = response.getOutputStream();
            String[] allHeads = getExportColumns(type, columns);
            String[] noTranslateHeads = translateColumnNames(allHeads);
            long totalRows = RealTimeClientCache.countOnline(siteId);
            if (totalRows == 0) {
                return writeEmptyExport(FORMAT_XLS, noTranslateHeads, response);
            }
            long totalPages = (totalRows - 1) / PAGE_SIZE + 1;
            QueryDataVO clientQuery = new QueryDataVO();
            clientQuery.setCurrentPageSize(PAGE_SIZE);
            int currentPage = 1;
            clientQuery.setCurrentPage(currentPage);
            List<Map<String, Object>> rowData = buildClientRows(((GridVO<ClientVO>) queryClientGrid(siteId, clientQuery).getResult()).getData(), type, columns);
            wb = ExcelUtil.writeExcel(rowData, allHeads, noTranslateHeads);
            while (currentPage < totalPages) {
                clientQuery.setCurrentPage(++currentPage);
                rowData = buildClientRows(((GridVO<ClientVO>) queryClientGrid(siteId, clientQuery).getResult()).getData(), type, columns);
                ExcelUtil.appendRows(rowData, wb, allHeads);
            }
            // Nothing reaches the client until this single write, so a failure on a later page
            // sends no partial spreadsheet.
            wb.write(out);
            out.flush();
            return OperationResponse.SUCCESS;
        } catch (IOException e) {
            logger.warn(e.toString(), e);
        } finally {
            try {
                if (wb != null) {
                    wb.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                response.setStatus(404);
            }
        }
        return OperationResponse.GENERAL_ERROR;
    }

    /**
     * Streams every authorization record of the site as CSV, paging through queryAuthRecords with
     * an empty query. The header row is taken from the key order of the first row and reused for
     * every later page.
     */
    private OperationResponse writeAuthedClientCsv(String siteId, ResponseAdapter response, String timezone) {
        OutputStream out = null;
        try {
            ExportHeaderUtils.setCsvExportHeaders(response, "AuthorizedClientList_", siteId, timezone);
            out = response.getOutputStream();
            // The count comes from the repository for this site, matching the site condition
            // queryAuthRecords applies to each page.
            long totalRows = authRecordRepository.countBySite(siteId);
            if (totalRows == 0) {
                // With no records there is no first row to take keys from, so the nine column
                // constants are written as a header-only file.
                String[] columnNames = {NAME_COLUMN, MAC_ADDRESS_COLUMN, SSID_NETWORK_COLUMN, AUTHORIZED_BY_COLUMN, DOWNLOAD_COLUMN, UPLOAD_COLUMN, START_TIME_COLUMN, STATUS_COLUMN, EXPIRATION_TIME_COLUMN};
                return writeEmptyExport(FORMAT_CSV, columnNames, response);
            }
            long totalPages = (totalRows - 1) / PAGE_SIZE + 1;
            QueryDataVO clientQuery = new QueryDataVO();
            clientQuery.setCurrentPageSize(PAGE_SIZE);
            int currentPage = 1;
            clientQuery.setCurrentPage(currentPage);
            List<Map<String, Object>> rowData = buildAuthedClientRows(siteId, timezone, ((GridVO<AuthedClientVO>) queryAuthRecords(siteId, clientQuery).getResult()).getData());
            // The LinkedHashMap rows keep insertion order, so this array lists the nine column
            // constants in the order buildAuthedClientRows put them. It serves both as the keys
            // and as the header labels.
            String[] columns = Arrays.copyOf(rowData.get(0).keySet().toArray(), rowData.get(0).keySet().toArray().length, String[].class);
            out.write(CsvUtil.toCsv(rowData, columns, columns).getBytes(StandardCharsets.UTF_8));
            while (currentPage < totalPages) {
                clientQuery.setCurrentPage(++currentPage);
                rowData = buildAuthedClientRows(siteId, timezone, ((GridVO<AuthedClientVO>) queryAuthRecords(siteId, clientQuery).getResult()).getData());
                out.write(CsvUtil.toCsvRows(rowData, columns).getBytes(StandardCharsets.UTF_8));
            }
            out.flush();
            return OperationResponse.SUCCESS;
        } catch (IOException e) {
            logger.warn(e.toString(), e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                response.setStatus(404);
            }
        }
        return OperationResponse.GENERAL_ERROR;
    }

    /**
     * Excel counterpart of writeAuthedClientCsv: the first page creates the workbook, later pages
     * are appended, and the workbook is written once after the last page.
     */
    private OperationResponse writeAuthedClientExcel(String siteId, ResponseAdapter response, String timezone) {
        OutputStream out = null;
        Workbook wb = null;
        try {
            ExportHeaderUtils.setXlsxExportHeaders(response, "AuthorizedClientList_", siteId, timezone);
            out = response.getOutputStream();
            long totalRows = authRecordRepository.countBySite(siteId);
            if (totalRows == 0) {
                String[] columnNames = {NAME_COLUMN, MAC_ADDRESS_COLUMN, SSID_NETWORK_COLUMN, AUTHORIZED_BY_COLUMN, DOWNLOAD_COLUMN, UPLOAD_COLUMN, START_TIME_COLUMN, STATUS_COLUMN, EXPIRATION_TIME_COLUMN};
                return writeEmptyExport(FORMAT_XLS, columnNames, response);
            }
            long totalPages = (totalRows - 1) / PAGE_SIZE + 1;
            QueryDataVO clientQuery = new QueryDataVO();
            clientQuery.setCurrentPageSize(PAGE_SIZE);
            int currentPage = 1;
            clientQuery.setCurrentPage(currentPage);
            List<Map<String, Object>> rows = buildAuthedClientRows(siteId, timezone, ((GridVO<AuthedClientVO>) queryAuthRecords(siteId, clientQuery).getResult()).getData());
            String[] columns = Arrays.copyOf(rows.get(0).keySet().toArray(), rows.get(0).keySet().toArray().length, String[].class);
            wb = ExcelUtil.writeExcel(rows, columns, columns);
            while (currentPage < totalPages) {
                clientQuery.setCurrentPage(++currentPage);
                rows = buildAuthedClientRows(siteId, timezone, ((GridVO<AuthedClientVO>) queryAuthRecords(siteId, clientQuery).getResult()).getData());
                ExcelUtil.appendRows(rows, wb, columns);
            }
            wb.write(out);
            out.flush();
            return OperationResponse.SUCCESS;
        } catch (IOException e) {
            logger.warn(e.toString(), e);
        } finally {
            try {
                if (wb != null) {
                    wb.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                response.setStatus(404);
            }
        }
        return OperationResponse.GENERAL_ERROR;
    }

    /**
     * Builds one ordered map per client with all twenty ClientColumn entries, whatever columns
     * were requested. type and columns are still passed to each getValue.
     */
    private List<Map<String, Object>> buildClientRows(List<ClientVO> clientVOList, Integer type, String columns) {
        List<Map<String, Object>> body = new ArrayList<>();
        for (ClientVO client : clientVOList) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(ClientColumn.NAME.getKey(), ClientColumn.NAME.getValue(type, columns, client));
            row.put(ClientColumn.CONNECTION_TYPE.getKey(), ClientColumn.CONNECTION_TYPE.getValue(type, columns, client));
            row.put(ClientColumn.HOST_NAME.getKey(), ClientColumn.HOST_NAME.getValue(type, columns, client));
            row.put(ClientColumn.MAC_ADDRESS.getKey(), ClientColumn.MAC_ADDRESS.getValue(type, columns, client));
            row.put(ClientColumn.IP_ADDRESS.getKey(), ClientColumn.IP_ADDRESS.getValue(type, columns, client));
            row.put(ClientColumn.AUTHENTICATION.getKey(), ClientColumn.AUTHENTICATION.getValue(type, columns, client));
            row.put(ClientColumn.VLAN.getKey(), ClientColumn.VLAN.getValue(type, columns, client));
            row.put(ClientColumn.STATUS.getKey(), ClientColumn.STATUS.getValue(type, columns, client));
            row.put(ClientColumn.SSID_NETWORK.getKey(), ClientColumn.SSID_NETWORK.getValue(type, columns, client));
            row.put(ClientColumn.AP_PORT.getKey(), ClientColumn.AP_PORT.getValue(type, columns, client));
            row.put(ClientColumn.CHANNEL.getKey(), ClientColumn.CHANNEL.getValue(type, columns, client));
            row.put(ClientColumn.WIRELESS_CONNECTION.getKey(), ClientColumn.WIRELESS_CONNECTION.getValue(type, columns, client));
            row.put(ClientColumn.SIGNAL.getKey(), ClientColumn.SIGNAL.getValue(type, columns, client));
            row.put(ClientColumn.RXRATE.getKey(), ClientColumn.RXRATE.getValue(type, columns, client));
            row.put(ClientColumn.TXRATE.getKey(), ClientColumn.TXRATE.getValue(type, columns, client));
            row.put(ClientColumn.ACTIVITY_SPEED.getKey(), ClientColumn.ACTIVITY_SPEED.getValue(type, columns, client));
            row.put(ClientColumn.DOWNLOAD.getKey(), ClientColumn.DOWNLOAD.getValue(type, columns, client));
            row.put(ClientColumn.UPLOAD.getKey(), ClientColumn.UPLOAD.getValue(type, columns, client));
            row.put(ClientColumn.UPTIME.getKey(), ClientColumn.UPTIME.getValue(type, columns, client));
            row.put(ClientColumn.DEVICE_TYPE.getKey(), ClientColumn.DEVICE_TYPE.getValue(type, columns, client));
            body.add(row);
        }
        return body;
    }

    /**
     * Builds one row per record using the nine column constants as keys. The name falls back to
     * the MAC and the SSID to the network name. The auth type code is shown by its PortalAuthType
     * name, traffic goes through StatUnits.formatBytes, and start and end are formatted in the
     * site time zone.
     */
    private List<Map<String, Object>> buildAuthedClientRows(String siteId, String timezone, List<AuthedClientVO> authedClientVOList) {
        List<Map<String, Object>> body = new ArrayList<>();
        for (AuthedClientVO authed : authedClientVOList) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(NAME_COLUMN, authed.getName() == null ? authed.getMac() : authed.getName());
            row.put(MAC_ADDRESS_COLUMN, authed.getMac());
            row.put(SSID_NETWORK_COLUMN, authed.getSsid() == null ? authed.getNetworkName() : authed.getSsid());
            row.put(AUTHORIZED_BY_COLUMN, PortalAuthType.fromCode(authed.getAuthType()).name);
            row.put(DOWNLOAD_COLUMN, StatUnits.formatBytes(authed.getDownload()));
            row.put(UPLOAD_COLUMN, StatUnits.formatBytes(authed.getUpload()));
            // Twelve-hour clock with an AM/PM marker, for example a start at 14:05:09 is shown as
            // 02:05:09 with the PM marker.
            String format = "yyyy-MM-dd hh:mm:ss a";
            row.put(START_TIME_COLUMN, DateFormatUtil.formatWithZone(siteId, timezone, format, authed.getStart()));
            // The status only shows "valid" or "expired".
            row.put(STATUS_COLUMN, authed.getValid() ? "valid" : "expired");
            row.put(EXPIRATION_TIME_COLUMN, DateFormatUtil.formatWithZone(siteId, timezone, format, authed.getEnd()));
            body.add(row);
        }
        return body;
    }


    /**
     * For type 1 the caller's comma-separated keys are split as given: "name,mac" yields ["name",
     * "mac"], and since split does not trim, "name, mac" yields "name" and " mac". Every other
     * type returns all COLUMN_MAP keys in that map's iteration order.
     */
    private String[] getExportColumns(Integer type, String columns) {
        if (Objects.equals(type, 1)) {
            return columns.split(",");
        }
        int size = ClientColumn.COLUMN_MAP.keySet().size();
        return ClientColumn.COLUMN_MAP.keySet().toArray(new String[size]);
    }

    /**
     * Maps each key to its COLUMN_MAP value at the same position. A key absent from the map yields
     * null in that position.
     */
    private String[] translateColumnNames(String[] colList) {
        List<String> res = new ArrayList<>(colList.length);
        for (String column : colList) {
            res.add(ClientColumn.COLUMN_MAP.get(column));
        }
        return res.toArray(new String[]{});
    }


    /**
     * Pages the client history of a site, sorted by name ascending by default. The search matches
     * name, MAC and SSID, the time bounds apply to last_seen, and the grid also carries user,
     * guest, success and failure counts.
     */
    @Override
    public OperationResponse queryClientHistoryGrid(String siteId, QueryDataVO queryParam) {
        if (queryParam == null) {
            queryParam = new QueryDataVO();
        }
        QueryData queryData = QueryDataVO.transQueryDataWithSortAndFilter(queryParam, "clientHistory", "clientHistory");
        List<QuerySort> sortList = queryData.getSortList();
        if (CollectionUtils.isEmpty(sortList)) {
            queryData.addQuerySort("name", SortDirection.ASC);
        } else {
            List<QuerySort> querySorts = new ArrayList<>();
            // When apOrPort appears anywhere in the sort list, the whole list is replaced by
            // device_name, ssid and port in that key's direction, and any other requested sort
            // keys are dropped. Without apOrPort the requested sorts are kept as they are.
            Optional<QuerySort> optional = sortList.stream().filter(s -> AP_OR_PORT_SORT_KEY.equals(s.getSortKey())).findFirst();
            if (optional.isPresent()) {
                SortDirection sortDirection = optional.get().getSortDirection();
                querySorts.add(new QuerySort("device_name", sortDirection));
                querySorts.add(new QuerySort("ssid", sortDirection));
                querySorts.add(new QuerySort("port", sortDirection));
                queryData.setSortList(querySorts);
            }
        }

        Grid<ClientHistoryDO> grid = buildSearchGrid(siteId, queryData, "last_seen", "name", "mac", "ssid");

        clientHistoryRepository.getGrid(grid);
        ClientHistoryGridVO<ClientHistoryVO> gridVO = buildClientHistoryGridWithCounts(grid);
        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    /**
     * Maps the page, skipping null view objects, and then runs four extra counts on the same grid
     * by rewriting its filters. The request's own guest and success filters are replaced in each
     * count, so the counts reflect only the remaining conditions. The grid is left holding
     * success=false, which nothing uses afterwards.
     */
    private ClientHistoryGridVO<ClientHistoryVO> buildClientHistoryGridWithCounts(Grid<ClientHistoryDO> grid) {
        ClientHistoryGridVO<ClientHistoryVO> gridVO = new ClientHistoryGridVO<>(grid.getTotalRows(), grid.getQueryData().getCurrentPage(), grid.getQueryData().getCurrentPageSize());
        List<ClientHistoryDO> dataList = grid.getData();
        List<ClientHistoryVO> resultData = new ArrayList<>(dataList.size());
        for (ClientHistoryDO clientHistoryDO : dataList) {
            ClientHistoryVO client = ClientHistoryVO.fromDO(clientHistoryDO);
            if (client != null) {
                resultData.add(client);
            }
        }
        gridVO.setData(resultData);
        List<QueryFilter> filters = grid.getFilters();
        // Any guest filter from the request is removed and guest=false added, so userRows counts
        // non-guest entries.
        filters = filters.stream().filter(f -> !"guest".equals(f.getFilterName())).collect(Collectors.toList());
        filters.add(new QueryFilter("guest", false, QueryFilter.FilterType.eq));
        grid.setFilters(filters);
        gridVO.setUserRows(clientHistoryRepository.count(grid));
        // The same filter object is flipped to true, so guestRows counts guests under otherwise
        // identical conditions.
        filters.forEach(f -> {
            if ("guest".equals(f.getFilterName())) {
                f.setFilterValue(true);
            }
        });
        gridVO.setGuestRows(clientHistoryRepository.count(grid));
        // Starts again from the grid's current filters, dropping both the guest=true condition and
        // any success filter, so the success and failure counts ignore the guest split.
        filters = grid.getFilters().stream().filter(f -> !"guest".equals(f.getFilterName()) && !"success".equals(f.getFilterName())).collect(Collectors.toList());
        filters.add(new QueryFilter("success", true, QueryFilter.FilterType.eq));
        grid.setFilters(filters);
        gridVO.setSuccessRows(clientHistoryRepository.count(grid));
        // Flipping the success filter to false makes failRows count failed sessions under the same
        // conditions as successRows.
        filters.forEach(f -> {
            if ("success".equals(f.getFilterName())) {
                f.setFilterValue(false);
            }
        });
        gridVO.setFailRows(clientHistoryRepository.count(grid));
        return gridVO;
    }

    /**
     * Maps stored clients to KnownClientVO and marks the controller's own host. A client is the
     * manager when its MAC is among LocalAddressFinder's host addresses. Failing that, when the
     * client is in the real-time cache and a manager IP is configured, its cached IP must equal
     * that IP. View objects that come back null are skipped.
     */
    private GridVO<KnownClientVO> buildKnownClientGrid(Grid<ClientDO> grid) {
        Set<String> managerMacs = new HashSet<>(LocalAddressFinder.getHostAddresses());
        String managerIp = ControllerMode.getManagerIp();
        GridVO<KnownClientVO> gridVO = new GridVO<>(grid.getTotalRows(), grid.getQueryData().getCurrentPage(), grid.getQueryData().getCurrentPageSize());
        List<KnownClientVO> resultData = new ArrayList<>(gridVO.getData().size());
        for (ClientDO client : grid.getData()) {
            KnownClientVO knownClient = KnownClientVO.fromDO(client);
            if (knownClient == null) {
                continue;
            }
            RealTimeClient realTimeClient = RealTimeClientCache.getClient(client.getSite(), client.getMac());
            knownClient.setManager(managerMacs.contains(client.getMac()));
            // The IP check needs the cached client, so an offline client can only be marked as
            // manager by its MAC.
            if (realTimeClient != null && !knownClient.getManager()) {
                if (managerIp != null) {
                    knownClient.setManager(Objects.equals(realTimeClient.getIp(), managerIp));
                }
            }
            resultData.add(knownClient);
        }
        gridVO.setData(resultData);
        return gridVO;
    }

    /**
     * Shared grid setup for stored collections: search on the given keys, request filters, the
     * site condition, then timeStart and timeEnd renamed to the column named by last. For example,
     * last "last_seen" turns timeStart=t into last_seen >= t and timeEnd=t into last_seen <= t.
     */
    private <T> Grid<T> buildSearchGrid(String siteId, QueryData queryData, String last, String... searchKeys) {
        Grid<T> grid = new Grid<>(queryData);
        grid.initSearch(queryData.getSearchKey(), searchKeys);
        grid.initFilter();
        grid.initSiteFilter(siteId);
        for (QueryFilter queryFilter : grid.getFilters()) {
            if ("timeStart".equals(queryFilter.getFilterName())) {
                queryFilter.setFilterName(last);
                queryFilter.setFilterType(QueryFilter.FilterType.gte);
            } else if ("timeEnd".equals(queryFilter.getFilterName())) {
                queryFilter.setFilterName(last);
                queryFilter.setFilterType(QueryFilter.FilterType.lte);
            }
        }
        return grid;
    }

    /**
     * Builds the online-client grid together with client statistics: the statistics follow the
     * device filters, then the current page is filled from the real-time cache for the site and
     * each client is mapped with its manager flag.
     */
    private OperationResponse queryClientGrid(String siteId, QueryDataVO queryParam) {
        QueryData queryData = transClientQueryData(queryParam);
        // When either the page number or the page size is 0, both are set to 0, so a request
        // giving only one of them is handled the same as one giving neither.
        if ((queryParam.getCurrentPage() == 0) || (queryParam.getCurrentPageSize() == 0)) {
            queryData.setCurrentPage(0);
            queryData.setCurrentPageSize(0);
        }
        // 1. 按筛选条件查询客户端统计数据
        ClientStatisticsDTO clientStats = queryClientStatistics(siteId, queryData);
        // The statistics depend only on the filters, so they are fetched before the default sort
        // is added.
        ClientStatVO statVo = BeanUtil.convert(clientStats, ClientStatVO.class);

        // 2. 查询当前页实时数据
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            // The default sort is added after transClientQueryData, so a plain name sort needs no
            // expansion.
            queryData.addQuerySort("name", SortDirection.ASC);
        }
        Grid<RealTimeClient> grid = buildClientGrid(queryData);
        // The grid built below carries no site condition; the site is passed to the cache directly
        // instead.
        RealTimeClientCache.fillGrid(siteId, grid);

        // 3. 组装VO
        GridVO<ClientVO> gridVO = buildClientVoGrid(grid, statVo);
        return new OperationResponse(ErrorCode.OK, gridVO);
    }

    /**
     * Picks the statistics scope from the filters in a fixed priority: apMac, then switchMac, then
     * gatewayMac, else the whole site. For example, filters holding both apMac and switchMac give
     * AP statistics only. The filter value is used through toString.
     */
    private ClientStatisticsDTO queryClientStatistics(String siteId, QueryData queryData) {
        final String AP_MAC = "apMac";
        final String SWITCH_MAC = "switchMac";
        final String GATEWAY_MAC = "gatewayMac";
        if (queryData.getFilters() != null && !queryData.getFilters().isEmpty()) {
            if (queryData.getFilters().containsKey(AP_MAC)) {
                return clientMtrService.getClientStatistics(siteId, queryData.getFilters().get(AP_MAC).toString(), DeviceTypeEnum.AP);
            } else if (queryData.getFilters().containsKey(SWITCH_MAC)) {
                return clientMtrService.getClientStatistics(siteId, queryData.getFilters().get(SWITCH_MAC).toString(), DeviceTypeEnum.SWITCH);
            } else if (queryData.getFilters().containsKey(GATEWAY_MAC)) {
                return clientMtrService.getClientStatistics(siteId, queryData.getFilters().get(GATEWAY_MAC).toString(), DeviceTypeEnum.GATEWAY);
            } else {
                return clientMtrService.getSiteClientStatistics(siteId);
            }
        } else {
            return clientMtrService.getSiteClientStatistics(siteId);
        }
    }

    /**
     * Maps every history entry of the page, adding fromDO results without a null check, unlike
     * buildClientHistoryGridWithCounts.
     */
    private GridVO<ClientHistoryVO> buildClientHistoryGrid(Grid<ClientHistoryDO> grid) {
        GridVO<ClientHistoryVO> gridVO = new GridVO<>(grid.getTotalRows(), grid.getQueryData().getCurrentPage(), grid.getQueryData().getCurrentPageSize());
        List<ClientHistoryVO> resultData = new ArrayList<>(grid.getData().size());
        for (ClientHistoryDO clientHistoryDO : grid.getData()) {
            resultData.add(ClientHistoryVO.fromDO(clientHistoryDO));
        }
        gridVO.setData(resultData);
        return gridVO;
    }

    /**
     * Copies total, page and page size from the grid and maps each record with
     * AuthedClientVO.fromAuthRecord.
     */
    private GridVO<AuthedClientVO> buildAuthedClientGrid(Grid<AuthRecordDO> grid) {
        GridVO<AuthedClientVO> gridVO = new GridVO<>(grid.getTotalRows(), grid.getQueryData().getCurrentPage(), grid.getQueryData().getCurrentPageSize());
        List<AuthedClientVO> resultData = new ArrayList<>(grid.getData().size());
        for (AuthRecordDO authRecord : grid.getData()) {
            resultData.add(AuthedClientVO.fromAuthRecord(authRecord));
        }
        gridVO.setData(resultData);
        return gridVO;
    }

    /**
     * Each row carries only MAC and name of the stored client.
     */
    private GridVO<ClientNameVO> buildClientNameGrid(Grid<ClientDO> grid) {
        GridVO<ClientNameVO> gridVO = new GridVO<>(grid.getTotalRows(), grid.getQueryData().getCurrentPage(), grid.getQueryData().getCurrentPageSize());
        List<ClientNameVO> resultData = new ArrayList<>(grid.getData().size());
        for (ClientDO clientDO : grid.getData()) {
            ClientNameVO clientNameVO = new ClientNameVO();
            clientNameVO.setMac(clientDO.getMac());
            clientNameVO.setName(clientDO.getName());
            resultData.add(clientNameVO);
        }
        gridVO.setData(resultData);
        return gridVO;
    }


    /**
     * Collects the requested MAC-to-IP pairs only when the batch asks for fixed addresses and
     * lists any. Otherwise the map is empty, never null. A MAC listed twice keeps its last IP,
     * because HashMap.put overwrites.
     */
    private Map<String, String> buildFixedIpMap(ClientBatchIpSettingVO ipSettingVO) {
        Map<String, String> fixedIpMap = new HashMap<>(32);
        if (ipSettingVO != null) {
            if (Boolean.TRUE.equals(ipSettingVO.getUseFixedAddr())) {
                if (!CollectionUtils.isEmpty(ipSettingVO.getIpList())) {
                    for (ClientMacIpVO macIp : ipSettingVO.getIpList()) {
                        fixedIpMap.put(macIp.getMac(), macIp.getIp());
                    }
                }
            }
        }
        return fixedIpMap;
    }

    /**
     * Derives one client's IP setting from the batch. A null batch gives null. An explicit false
     * useFixedAddr gives every MAC a setting that turns fixed addresses off, without looking at
     * the list. Otherwise the MAC's first list entry supplies the IP, with the batch's flag and
     * net id, and a MAC absent from the list gives null, so its IP is left alone.
     */
    private ClientIpSettingVO findIpSettingForMac(ClientBatchIpSettingVO batchSetting, String clientMac) {
        if (batchSetting == null) {
            return null;
        }
        if (Boolean.FALSE.equals(batchSetting.getUseFixedAddr())) {
            ClientIpSettingVO ipSettingOfMac = new ClientIpSettingVO();
            ipSettingOfMac.setUseFixedAddr(false);
            return ipSettingOfMac;
        }
        if (CollectionUtils.isEmpty(batchSetting.getIpList())) {
            return null;
        }
        // When a MAC is listed twice, the first entry wins here while buildFixedIpMap keeps the
        // last one. When useFixedAddr is null, the copied flag stays null and toIpSettingDO later
        // turns it into false.
        for (ClientMacIpVO macIp : batchSetting.getIpList()) {
            if (Objects.equals(macIp.getMac(), clientMac)) {
                ClientIpSettingVO ipSettingOfMac = new ClientIpSettingVO();
                ipSettingOfMac.setUseFixedAddr(batchSetting.getUseFixedAddr());
                ipSettingOfMac.setIp(macIp.getIp());
                ipSettingOfMac.setNetId(batchSetting.getNetId());
                return ipSettingOfMac;
            }
        }
        return null;
    }

    /**
     * Sets the VO's enable flag, then converts it. The flag is true when upload or download
     * limiting is enabled directly, or when the referenced profile exists in this site with either
     * limit enabled. Example: up and down both false with a profile whose download limit is on
     * gives enable true.
     */
    private ClientRateLimitSettingDO buildRateLimitSetting(String siteId, ClientRateLimitSettingVO rateLimitVO) {
        boolean isEnable = Boolean.TRUE.equals(rateLimitVO.getUpEnable()) || Boolean.TRUE.equals(rateLimitVO.getDownEnable());
        boolean validProfile = false;
        if (!StringUtil.isBlank(rateLimitVO.getRateLimitId())) {
            RateLimitPO profile = rateLimitProfileRepository.findByIdAndSite(rateLimitVO.getRateLimitId(), siteId);
            if (profile != null && (Boolean.TRUE.equals(profile.getDownLimitEnable()) || Boolean.TRUE.equals(profile.getUpLimitEnable()))) {
                validProfile = true;
            }
        }
        // This writes into the caller's VO, so in a batch the shared VO is updated on each call.
        rateLimitVO.setEnable(isEnable || validProfile);
        return BeanUtil.convert(rateLimitVO, ClientRateLimitSettingDO.class);
    }


    /**
     * Converts the API IP setting into the stored form. A null input gives null, a null
     * useFixedAddr becomes false, and the IP is copied as given even when fixed addressing is off.
     */
    private ClientIpSettingDO toIpSettingDO(ClientIpSettingVO ipSetting) {
        if (ipSetting == null) {
            return null;
        }
        ClientIpSettingDO ipSettingDO = new ClientIpSettingDO();
        ipSettingDO.setUseFixedAddr(Boolean.TRUE.equals(ipSetting.getUseFixedAddr()));
        // Only the network id is set on the LanNetworkDO reference; no other network fields are
        // filled here.
        if (ipSetting.getNetId() != null) {
            LanNetworkDO net = new LanNetworkDO();
            net.setId(ipSetting.getNetId());
            ipSettingDO.setNet(net);
        }
        ipSettingDO.setIp(ipSetting.getIp());
        return ipSettingDO;
    }

    /**
     * Search covers client, SSID, AP, switch and gateway fields. No site condition is added
     * because RealTimeClientCache.fillGrid receives the site id itself.
     */
    private Grid<RealTimeClient> buildClientGrid(QueryData queryData) {
        Grid<RealTimeClient> grid = new Grid<>(queryData);
        grid.initSearch(queryData.getSearchKey(), new String[]{"name", "mac", "ip", "channel", "ssid", "apName", "apMac", "switchMac", "switchName", "gatewayMac", "gatewayName"});
        grid.initFilter();
        return grid;
    }

    /**
     * Stored-client grid searchable by name and MAC, restricted to the site.
     */
    private Grid<ClientDO> buildSiteClientGrid(String siteId, QueryData queryData) {
        Grid<ClientDO> grid = new Grid<>(queryData);
        grid.initSearch(queryData.getSearchKey(), new String[]{"name", "mac"});
        grid.initFilter();
        grid.initSiteFilter(siteId);
        return grid;
    }

    /**
     * Translates the request and rewrites composite sort keys in place of their original position.
     * apOrPort becomes apName, switchName, port and gatewayName, and ssidOrNetwork becomes ssid
     * and networkName. Example: [apOrPort DESC, name ASC] becomes [apName DESC, switchName DESC,
     * port DESC, gatewayName DESC, name ASC].
     */
    private QueryData transClientQueryData(QueryDataVO queryParam) {
        QueryData queryData = QueryDataVO.transQueryDataWithSortAndFilter(queryParam, "client", "client");
        String apName = "apName";
        String switchName = "switchName";
        String port = "port";
        String gatewayName = "gatewayName";
        if (!CollectionUtils.isEmpty(queryData.getSortList())) {
            List<QuerySort> sortList = queryData.getSortList();
            List<QuerySort> newSortList = new ArrayList<>();
            for (QuerySort sortParam : sortList) {
                if (AP_OR_PORT_SORT_KEY.equals(sortParam.getSortKey())) {
                    // Any direction other than ASC, null included, expands to DESC.
                    if (sortParam.getSortDirection() == SortDirection.ASC) {
                        newSortList.add(new QuerySort(apName, SortDirection.ASC));
                        newSortList.add(new QuerySort(switchName, SortDirection.ASC));
                        newSortList.add(new QuerySort(port, SortDirection.ASC));
                        newSortList.add(new QuerySort(gatewayName, SortDirection.ASC));
                    } else {
                        newSortList.add(new QuerySort(apName, SortDirection.DESC));
                        newSortList.add(new QuerySort(switchName, SortDirection.DESC));
                        newSortList.add(new QuerySort(port, SortDirection.DESC));
                        newSortList.add(new QuerySort(gatewayName, SortDirection.DESC));
                    }
                } else if (SSID_OR_NETWORK_SORT_KEY.equals(sortParam.getSortKey())) {
                    if (sortParam.getSortDirection() == SortDirection.ASC) {
                        newSortList.add(new QuerySort("ssid", SortDirection.ASC));
                        newSortList.add(new QuerySort("networkName", SortDirection.ASC));
                    } else {
                        newSortList.add(new QuerySort("ssid", SortDirection.DESC));
                        newSortList.add(new QuerySort("networkName", SortDirection.DESC));
                    }
                } else {
                    newSortList.add(sortParam);
                }
            }
            queryData.setSortList(newSortList);
        }

        return queryData;
    }

    /**
     * Like transClientQueryData but for auth records: ssidOrNetwork expands to ssid_name then
     * network_name, and an auth_type sort becomes auth_type, voucher.code and local_user.user_name
     * in the same direction. Other keys, apOrPort included, pass through unchanged.
     */
    private QueryData transAuthedClientQueryData(QueryDataVO queryParam) {
        QueryData queryData = QueryDataVO.transQueryDataWithSortAndFilter(queryParam, "authedClient", "authedClient");
        String ssidName = "ssid_name";
        String networkName = "network_name";
        String authType = "auth_type";
        if (!CollectionUtils.isEmpty(queryData.getSortList())) {
            List<QuerySort> sortList = queryData.getSortList();
            List<QuerySort> newSortList = new ArrayList<>();
            for (QuerySort sortParam : sortList) {
                if (SSID_OR_NETWORK_SORT_KEY.equals(sortParam.getSortKey())) {
                    if (sortParam.getSortDirection() == SortDirection.ASC) {
                        newSortList.add(new QuerySort(ssidName, SortDirection.ASC));
                        newSortList.add(new QuerySort(networkName, SortDirection.ASC));
                    } else {
                        newSortList.add(new QuerySort(ssidName, SortDirection.DESC));
                        newSortList.add(new QuerySort(networkName, SortDirection.DESC));
                    }
                } else if (authType.equals(sortParam.getSortKey())) {
                    // The direction is copied as given, so unlike the ssidOrNetwork branch a null
                    // direction stays null.
                    newSortList.add(new QuerySort(authType, sortParam.getSortDirection()));
                    newSortList.add(new QuerySort("voucher.code", sortParam.getSortDirection()));
                    newSortList.add(new QuerySort("local_user.user_name", sortParam.getSortDirection()));
                } else {
                    newSortList.add(sortParam);
                }
            }
            queryData.setSortList(newSortList);
        }
        return queryData;
    }

    /**
     * Maps the cached clients of the page and attaches the statistics through ClientGridVO. A MAC
     * among the host addresses marks the manager. Otherwise, on a deployment that is not
     * cloud-based, an IP equal to the configured manager IP marks it, and in every other case the
     * flag is set to false.
     */
    private GridVO<ClientVO> buildClientVoGrid(Grid<RealTimeClient> grid, ClientStatVO statVo) {
        Set<String> managerMacs = new HashSet<>(LocalAddressFinder.getHostAddresses());
        ClientGridVO gridVO = new ClientGridVO(grid.getTotalRows(), grid.getQueryData().getCurrentPage(), grid.getQueryData().getCurrentPageSize(), statVo);
        // When the cache returned no data list, the grid VO is returned without data being set.
        if (grid.getData() != null) {
            List<ClientVO> resultData = new ArrayList<>(grid.getData().size());
            for (RealTimeClient client : grid.getData()) {
                ClientVO clientVO = ClientVO.fromRealTimeClient(client);
                if (clientVO != null) {
                    if (managerMacs.contains(clientVO.getMac())) {
                        clientVO.setManager(true);
                    } else {
                        if (!OmadacType.isCloudBase()) {
                            String managerIp = ControllerMode.getManagerIp();
                            if (managerIp != null && Objects.equals(managerIp, client.getIp())) {
                                clientVO.setManager(true);
                            } else {
                                clientVO.setManager(false);
                            }
                        } else {
                            clientVO.setManager(false);
                        }

                    }
                    resultData.add(clientVO);
                }
            }
            gridVO.setData(resultData);
        }
        return gridVO;
    }

    /**
     * Writes a header-only export. The CSV branch is chosen when type equals
     * ClientConstants.ZERO_BOXED, and every other value writes the workbook. The same header array
     * is passed as both column arrays. Both stream and workbook are closed by try-with-resources,
     * and the workbook is created even for CSV.
     */
    private OperationResponse writeEmptyExport(Integer type, String[] header, ResponseAdapter<?> response) {
        try (OutputStream out = response.getOutputStream(); Workbook wb = ExcelUtil.writeExcel(Collections.emptyList(), header, header)) {
            if (ClientConstants.ZERO_BOXED.equals(type)) {
                out.write(CsvUtil.toCsv(Collections.emptyList(), header, header).getBytes(StandardCharsets.UTF_8));
            } else {
                wb.write(out);
            }
            out.flush();
            return OperationResponse.SUCCESS;
        } catch (IOException e) {
            logger.warn("Failed to export empty excel.");
        }
        return OperationResponse.GENERAL_ERROR;

    }

    /**
     * Setter injection for the services used above. Each setter must have run before any method
     * that uses its service.
     */
    public void setClientService(ClientService clientService) {
        this.clientService = clientService;
    }

    public void setAuthRecordRepoService(AuthRecordRepoService authRecordRepoService) {
        this.authRecordRepoService = authRecordRepoService;
    }

    public void setAuthService(AuthService authService) {
        this.authService = authService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
