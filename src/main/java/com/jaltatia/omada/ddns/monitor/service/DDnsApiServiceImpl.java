/*
 * Serves the DDNS API by reading stored DDNS records page by page from the repository and passing
 * all writes to DDnsService. Each query builds a Grid limited to one site, with a default sort
 * when the client gives none. It then copies each record into a view object and fills in ip and
 * domain names from the live entries in DDnsCache, matched by entryId. queryDDns also adds the
 * mapped status and lastUpdated, while querySiteDDns adds the password instead.
 */
package com.jaltatia.omada.ddns.monitor.service;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.ddns.DDnsApiService;
import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.DdnsVO;
import com.jaltatia.omada.common.constant.status.StatusCodeMapper;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.obfuscate.KeepClassName;
import com.jaltatia.omada.ddns.monitor.cache.DDnsCache;
import com.jaltatia.omada.ddns.monitor.dto.OsgDDnsDTO;
import com.jaltatia.omada.ddns.monitor.vo.OsgDDnsVO;
import com.jaltatia.omada.domain.entity.omada.site.DdnsDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.site.DdnsRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Implementation of DDnsApiService
 */
@KeepClassName
public class DDnsApiServiceImpl implements DDnsApiService {

    /**
     * Reads go straight to this repository, while writes go through ddnsService.
     */
    @Autowired
    private DdnsRepository ddnsRepository;

    /**
     * Set through setdDnsService. Every add, update and delete is forwarded to it.
     */
    private DDnsService ddnsService;

    @Override
    public OperationResponse queryDDns(final String site, final QueryDataVO queryDataVO) {
        // A missing query is rejected before any repository access.
        if (queryDataVO == null) {
            return OperationResponse.PARAM_ERROR;
        }
        QueryData data = QueryDataVO.transQueryDataWithSort(queryDataVO, "ddns");
        // When the client gave no sort, records are ordered by service, then by username, both
        // ascending.
        if (CollectionUtils.isEmpty(data.getSortList())) {
            data.addQuerySort("service", SortDirection.ASC);
            data.addQuerySort("username", SortDirection.ASC);
        }

        Grid grid = new Grid(data);
        // The site filter keeps records of other sites out of the page.
        grid.initSiteFilter(site);
        Grid<DdnsDO> internetGrid = ddnsRepository.getGrid(grid);

        GridVO<OsgDDnsVO> osgDDnsVOGridVO = toDDnsVOGrid(internetGrid, site);

        return new OperationResponse(ErrorCode.OK, osgDDnsVOGridVO);
    }

    @Override
    public OperationResponse querySiteDDns(String siteKey, QueryDataVO queryDataVO) {
        if (queryDataVO == null) {
            return OperationResponse.PARAM_ERROR;
        }

        QueryData data = QueryDataVO.transQueryDataWithSort(queryDataVO, "ddns");
        // Without a client sort, records are ordered by name. With one, "name" is passed to
        // addComplianceSort on top of the client's sorts.
        if (CollectionUtils.isEmpty(data.getSortList())) {
            data.addQuerySort("name", SortDirection.ASC);
        } else {
            data.addComplianceSort("name");
        }

        Grid grid = new Grid(data);
        grid.initSiteFilter(siteKey);
        Grid<DdnsDO> ddnsGrid = ddnsRepository.getGrid(grid);

        GridVO<DdnsVO> ddnsVOGridVO = toDDnsGrid(ddnsGrid, siteKey);

        return new OperationResponse(ErrorCode.OK, ddnsVOGridVO);
    }

    @Override
    public OperationResponse deleteDDns(String site, String id) {
        return ddnsService.deleteDDns(site, id);
    }

    @Override
    public OperationResponse updateDDns(final DdnsVO ddnsVO, final String site, final String id) {
        DdnsDO ddnsDO = new DdnsDO();
        BeanUtils.copyProperties(ddnsVO, ddnsDO);
        // Id and site come from the call arguments and override any values copied from the request
        // body.
        ddnsDO.setId(id);
        ddnsDO.setSite(site);
        ddnsDO.setPassword(ddnsVO.getPassword());

        return ddnsService.saveDDns(ddnsDO);
    }

    @Override
    public OperationResponse addDDns(DdnsVO ddnsVO, String site) {
        DdnsDO ddnsDO = new DdnsDO();
        BeanUtils.copyProperties(ddnsVO, ddnsDO);
        // The id is cleared so that no id from the body carries into the new record.
        ddnsDO.setId(null);
        ddnsDO.setSite(site);
        ddnsDO.setPassword(ddnsVO.getPassword());

        return ddnsService.addDDns(ddnsDO);
    }

    /**
     * Page numbers and the total come from the repository grid. A record with no cached entry, or
     * whose entryId is not in the cache, keeps only its stored fields.
     */
    private GridVO<OsgDDnsVO> toDDnsVOGrid(Grid<DdnsDO> internetGrid, String site) {
        GridVO<OsgDDnsVO> grid = new GridVO<>(internetGrid.getTotalRows(), internetGrid.getQueryData().getCurrentPage(),
                internetGrid.getQueryData().getCurrentPageSize());
        List<DdnsDO> internetDOS = internetGrid.getData();
        List<OsgDDnsVO> voList = new ArrayList<>();
        // The lookup map is built once per page. Duplicate entry ids in the cache would make toMap
        // throw.
        Map<Integer, OsgDDnsDTO> ddnsDTOMap = DDnsCache.getEntries(site).stream()
                .collect(Collectors.toMap(OsgDDnsDTO::getEntryId, Function.identity()));
        for (DdnsDO ddnsDO : internetDOS) {
            OsgDDnsVO vo = new OsgDDnsVO();
            BeanUtils.copyProperties(ddnsDO, vo);
            if (ddnsDTOMap.get(ddnsDO.getEntryId()) != null) {
                OsgDDnsDTO ddnsDTO = ddnsDTOMap.get(ddnsDO.getEntryId());
                vo.setIp(ipOrEmpty(ddnsDTO.getIp()));
                // A stored domain name takes precedence. Only when it is blank are the
                // device-reported names joined, e.g. [x, y] becomes "x; y".
                if (StringUtils.isBlank(ddnsDO.getDomainName())) {
                    vo.setDomainName(joinDomainNames(ddnsDTO.getDomainName()));
                } else {
                    vo.setDomainName(ddnsDO.getDomainName());
                }

                // The device status code is converted by StatusCodeMapper before it reaches the
                // view.
                vo.setStatus(StatusCodeMapper.mapStatus(ddnsDTO.getStatus()));
                vo.setLastUpdated(ddnsDTO.getLastUpdated());
            }
            voList.add(vo);
        }
        grid.setData(voList);
        return grid;
    }

    /**
     * Unlike toDDnsVOGrid, this carries the password and adds no status or lastUpdated. An empty
     * page returns early with only the paging numbers and skips the cache lookup.
     */
    private GridVO<DdnsVO> toDDnsGrid(Grid<DdnsDO> ddnsGrid, String siteKey) {
        GridVO<DdnsVO> grid = new GridVO<>(ddnsGrid.getTotalRows(), ddnsGrid.getQueryData().getCurrentPage(),
                ddnsGrid.getQueryData().getCurrentPageSize());
        List<DdnsDO> ddnsDOList = ddnsGrid.getData();
        if (CollectionUtils.isEmpty(ddnsDOList)) {
            return grid;
        }

        Map<Integer, OsgDDnsDTO> cachedDDnsMap = DDnsCache.getEntries(siteKey).stream()
                .collect(Collectors.toMap(OsgDDnsDTO::getEntryId, Function.identity()));

        List<DdnsVO> ddnsVOList = new ArrayList<>();
        for (DdnsDO ddnsDO : ddnsDOList) {
            DdnsVO vo = new DdnsVO();
            BeanUtils.copyProperties(ddnsDO, vo);
            // The stored password is set on the view object explicitly after the bulk copy.
            vo.setPassword(ddnsDO.getPassword());

            // Same matching as in toDDnsVOGrid: the live ip and domain names are used only when
            // the cache has this entryId.
            OsgDDnsDTO ddnsDTO = cachedDDnsMap.get(ddnsDO.getEntryId());
            if (ddnsDTO != null) {
                vo.setIp(ipOrEmpty(ddnsDTO.getIp()));
                if (StringUtils.isBlank(ddnsDO.getDomainName())) {
                    vo.setDomainName(joinDomainNames(ddnsDTO.getDomainName()));
                } else {
                    vo.setDomainName(ddnsDO.getDomainName());
                }
            }

            ddnsVOList.add(vo);
        }
        grid.setData(ddnsVOList);

        return grid;
    }

    /**
     * A null or empty list gives an empty string; otherwise names are joined with "; ".
     */
    private String joinDomainNames(final List<String> domainNames) {
        if (CollectionUtils.isEmpty(domainNames)) {
            return "";
        }
        return StringUtils.join(domainNames, "; ");
    }

    private String ipOrEmpty(String ip) {
        if (StringUtils.isBlank(ip) || StringUtils.equals(ip, "0.0.0.0")) {
            return "";
        }
        return ip;
    }

    public void setdDnsService(DDnsService dDnsService) {
        this.ddnsService = dDnsService;
    }
}
