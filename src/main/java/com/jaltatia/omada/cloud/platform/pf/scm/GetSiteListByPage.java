/*
 * Answers a login-required request with one page of the requesting account's sites, each paired
 * with device, client and alert summaries. handle maps the nested "params" object onto a query
 * DTO, turns its page, size, sort and search into QueryData, and fetches a site grid limited to
 * the account's site keys. Each site row is then filled by buildSiteSummary, and the page is
 * written into result under "errorCode" and "result". When parsing fails, only an invalid-params
 * error code is written.
 */
package com.jaltatia.omada.cloud.platform.pf.scm;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class GetSiteListByPage implements ApiHandler{

    private static final Logger logger = LoggerFactory.getLogger(GetSiteListByPage.class);

    public static final String GET_SITE_LIST_BY_PAGE = "getSiteListByPage";

    private static final String PAGE = "page";

    private static final String QUERY = "query";

    private static final String SORT = "sort";

    private static final String TOTAL_NUM = "totalNum";

    private static final String PAGE_SIZE = "pageSize";

    private static final String ACCOUNT_ID = "accountId";

    // maps sort fields of the request to site entity fields
    static final Map<String, String> SITE_FIELD_MAP;

    static {
        SITE_FIELD_MAP = new HashMap<>();
        SITE_FIELD_MAP.put("siteName", "name");
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public void handle(JSONObject params, JSONObject result) {
        GetSiteListQueryDTO queryDTO;
        try {
            // The request must carry a nested "params" object; if it is missing or cannot be
            // mapped, the exception is logged and result gets no "result" entry.
            queryDTO = JsonUtils.fromJson(params.getJSONObject("params").toString(), GetSiteListQueryDTO.class);
        } catch (Exception e) {
            logger.error(e.toString(), e);
            result.put("errorCode", ErrorCode.INVALID_REQUEST_PARAMS.getCode());
            return;
        }

        // A null page becomes query page 1 and page 2 becomes 3; any negative page clamps to 1, so
        // -4 gives max(1, -3) = 1.
        QueryData queryData = new QueryData();
        // request pages start at 0, query pages at 1
        queryData.setCurrentPage(Optional.ofNullable(queryDTO.getPage())
                .map(page -> Math.max(1, page + 1))
                .orElse(1)
        );
        // A null size gives 10, a negative size gives 0, and anything above 100 is capped, so 250
        // becomes 100.
        queryData.setCurrentPageSize(Optional.ofNullable(queryDTO.getPageSize())
                .map(ps -> ps < 0 ? 0 : Math.min(ps, 100))
                .orElse(10)
        );
        // A null sort leaves the sort list null; otherwise the resolved sort is wrapped in a new
        // list.
        queryData.setSortList(Optional.ofNullable(queryDTO.resolveSort())
                .map(Lists::newArrayList)
                .orElse(null)
        );

        // The search key is passed on as given, null included.
        queryData.setSearchKey(queryDTO.getQuery());

        // Only the sites of the requesting account are listed. A login-required request names an
        // existing account.
        UserDO user = ScmRepositories.userRepoService.findByAccount(queryDTO.getAccountId());
        // Sites outside the user's site keys never reach the grid, so totalNum counts only this
        // account's sites.
        Grid<SiteDO> siteGrid = ScmRepositories.siteRepoService.getSiteGrid(queryData, user.getSiteKeys());
        // The page is turned back to zero-based from the grid's own query data, so the response
        // shows the clamped values: a request for page -4 with size 250 is answered as page 0 with
        // size 100.
        SiteSummaryGridDTO siteSummaryGridDTO =
                new SiteSummaryGridDTO()
                        .setTotalNum((int) siteGrid.getTotalRows())
                        .setPage(siteGrid.getQueryData().getCurrentPage() - 1)
                        .setPageSize(siteGrid.getQueryData().getCurrentPageSize())
                        .setSiteList(
                                siteGrid.getData().stream()
                                        .map(this::buildSiteSummary)
                                        .collect(Collectors.toList())
                        );

        // The success code is set only after every row has been built.
        result.put("errorCode", ErrorCode.OK.getCode());
        result.put("result", new JSONObject(JsonUtils.toJson(siteSummaryGridDTO)));
    }

    /**
     * Builds one row with seven lookups per site (four device counts, the connected count, client
     * statistics and alerts), so a page of 100 sites makes 700 calls.
     */
    private SiteSummaryDTO buildSiteSummary(SiteDO sdo) {
        SiteSummaryDTO data = new SiteSummaryDTO();
        String siteKey = sdo.getKey();
        data.setSiteName(sdo.getName())
                .setSiteKey(siteKey);

        long routers = ScmRepositories.deviceRepository.countBySiteAndType(siteKey, DeviceTypeEnum.GATEWAY.getType());
        long switches = ScmRepositories.deviceRepository.countBySiteAndType(siteKey, DeviceTypeEnum.SWITCH.getType());
        long eaps = ScmRepositories.deviceRepository.countBySiteAndType(siteKey, DeviceTypeEnum.AP.getType());
        // WAN needs a gateway, LAN a gateway or a switch, and WLAN an AP; with 0 gateways and 2
        // switches, WAN is false and LAN is true.
        data.setWan(routers > 0)
                .setLan(routers + switches > 0)
                .setWlan(eaps > 0);

        long total = ScmRepositories.deviceRepository.countBySite(siteKey);
        long connected = DeviceQueries.countConnectedBySite(siteKey);
        // Floored at zero when more devices report connected than are stored: total 3 and
        // connected 5 give 0.
        long disconnected = total - connected < 0 ? 0 : total - connected;

        data.setTotalDeviceNum((int) total)
                .setDisconnectedDeviceNum((int) disconnected);

        long totalClients = 0;
        long guestNum = 0;
        // When no statistics exist, the client and guest counts stay 0.
        ClientStatisticsDTO status = ScmRepositories.clientMtrService.getSiteClientStatistics(siteKey);
        if (status != null) {
            totalClients = status.getTotal();
            guestNum = status.getNumGuest();
        }

        data.setClientNum((int) totalClients)
                .setGuestNum((int) guestNum);
        data.setAlertNum((int) ScmRepositories.omadaLogRepoService.countSiteAlerts(siteKey));

        return data;
    }
}
