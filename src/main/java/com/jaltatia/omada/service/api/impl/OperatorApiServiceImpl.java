/*
 * Exposes hotspot operators through the API. Listing and single lookups query the repository
 * directly, while add, update, delete, login status, site switching and current-operator calls are
 * forwarded to hotspotOperatorService. Lists default to ascending order by name and search over
 * name and note. Of the site-scoped methods, only switchSite forwards its siteId.
 */
package com.jaltatia.omada.service.api.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.hotspot.HotspotOperatorVO;
import com.jaltatia.omada.apigateway.api.service.hotspot.OperatorApiService;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.user.HotspotOperatorDO;
import com.jaltatia.omada.domain.repository.filter.query.Grid;
import com.jaltatia.omada.domain.repository.filter.query.QueryData;
import com.jaltatia.omada.domain.repository.filter.query.QuerySort;
import com.jaltatia.omada.domain.repository.filter.query.SortDirection;
import com.jaltatia.omada.domain.repository.omada.user.HotspotOperatorRepository;
import com.jaltatia.omada.service.user.HotspotOperatorService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class OperatorApiServiceImpl implements OperatorApiService {

    @Autowired
    private HotspotOperatorRepository hotspotOperatorRepository;

    private HotspotOperatorService hotspotOperatorService;


    @Override
    public OperationResponse getOperatorList(String siteId, QueryDataVO queryDataVO) {
        QueryData queryData = QueryDataVO.transQueryDataWithSort(queryDataVO, "operator");
        // If the caller gives no sort order, the list is sorted by name ascending.
        if (CollectionUtils.isEmpty(queryData.getSortList())) {
            queryData.setSortList(Lists.newArrayList(new QuerySort[]{new QuerySort("name", SortDirection.ASC)}));
        }
        Grid grid = new Grid(queryData);
        // The search key is matched against the name and note fields.
        grid.initSearch(queryData.getSearchKey(), new String[]{"name", "note"});
        // The call's effect on grid is what matters: toGridVO afterwards reads the total row count
        // and page data from it.
        this.hotspotOperatorRepository.getGrid(grid);

        GridVO gridVO = toGridVO(grid);
        return new OperationResponse(ErrorCode.OK, gridVO);
    }


    @Override
    public OperationResponse getOperator(String siteId, String operatorId) {
        // An unknown id gives an empty Optional, which maps to null and then to
        // OPERATOR_NOT_EXIST.
        HotspotOperatorDO hodo = (HotspotOperatorDO) this.hotspotOperatorRepository.findById(operatorId).orElse(null);
        if (hodo != null) {
            HotspotOperatorVO operatorVO = HotspotOperatorVO.fromDO(hodo);
            return new OperationResponse(ErrorCode.OK, operatorVO);
        }
        return new OperationResponse(ErrorCode.OPERATOR_NOT_EXIST);
    }


    @Override
    public OperationResponse addOperator(String siteId, HotspotOperatorVO vo) {
        // A null body returns PARAM_ERROR, so toOperatorDO's null branch is never reached from
        // here.
        if (vo == null) {
            return OperationResponse.PARAM_ERROR;
        }
        // Selected sites are passed separately because toOperatorDO copies only name, note and
        // password.
        List<String> selectedSites = vo.getSelectedSites();
        HotspotOperatorDO hodo = toOperatorDO(vo);
        return this.hotspotOperatorService.saveOperator(hodo, selectedSites);
    }


    @Override
    public OperationResponse updateOperator(String siteId, String operatorId, HotspotOperatorVO vo) {
        if (vo == null) {
            return OperationResponse.PARAM_ERROR;
        }
        List<String> selectedSites = vo.getSelectedSites();
        HotspotOperatorDO hodo = toOperatorDO(vo);
        // The operator to change is identified by the operatorId argument; the VO carries no id
        // into the entity.
        return this.hotspotOperatorService.updateOperator(operatorId, hodo, selectedSites);
    }


    @Override
    public OperationResponse deleteOperator(String siteId, String operatorId) {
        return this.hotspotOperatorService.deleteOperator(operatorId);
    }


    @Override
    public OperationResponse getLoginStatus(ControlType type) {
        return this.hotspotOperatorService.getLoginStatus(type);
    }


    @Override
    public OperationResponse switchSite(String siteId, String operatorId, ControlType type) {
        return this.hotspotOperatorService.switchSite(siteId, operatorId, type);
    }


    @Override
    public OperationResponse getCurrentOperator() {
        return this.hotspotOperatorService.getCurrentOperator();
    }

    /**
     * Builds a new entity with only name, note and password; id, site selection and other fields
     * stay unset.
     */
    private HotspotOperatorDO toOperatorDO(HotspotOperatorVO vo) {
        if (vo == null) {
            return null;
        }
        HotspotOperatorDO hodo = new HotspotOperatorDO();
        hodo.setName(vo.getName());
        hodo.setNote(vo.getNote());
        hodo.setPassword(vo.getPassword());
        return hodo;
    }

    private GridVO<HotspotOperatorVO> toGridVO(Grid<HotspotOperatorDO> grid) {
        // The total comes from the grid, while the page number and page size come from the query
        // data used for the search.
        GridVO<HotspotOperatorVO> searchVO = new GridVO<>(grid.getTotalRows(), grid.getQueryData().getCurrentPage(), grid.getQueryData().getCurrentPageSize());
        List<HotspotOperatorVO> voList = new ArrayList<>(grid.getData().size());
        // Each row is cast to HotspotOperatorDO through a raw List and converted with fromDO,
        // keeping the repository's order.
        for (HotspotOperatorDO hodo : (List<HotspotOperatorDO>) (List) grid.getData()) {
            voList.add(HotspotOperatorVO.fromDO(hodo));
        }
        searchVO.setData(voList);
        return searchVO;
    }

    /**
     * Setter injection for the service that handles every write and session operation.
     */
    public void setHotspotOperatorService(HotspotOperatorService hotspotOperatorService) {
        this.hotspotOperatorService = hotspotOperatorService;
    }
}
