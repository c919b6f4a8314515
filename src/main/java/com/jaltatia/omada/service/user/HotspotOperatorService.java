package com.jaltatia.omada.service.user;

import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.user.HotspotOperatorDO;

import java.util.List;

/**
 * Hotspot operators are checked and looked up by name, and deleted and controlled by id.
 */
public interface HotspotOperatorService {

  boolean exists(String operatorName);

  OperationResponse saveOperator(HotspotOperatorDO hotspotOperatorDO, List<String> siteKeys);

  /**
   * Takes the id of the operator to update as well as the site keys.
   */
  OperationResponse updateOperator(String operatorId, HotspotOperatorDO operatorDO, List<String> siteKeys);

  HotspotOperatorDO getOperator(String name);

  void deleteAllOperators();

  /**
   * 删除指定的热点操作人员
   *
   * @param operatorId 操作人员 ID
   */
  OperationResponse deleteOperator(String operatorId);

  /**
   * 修改热点操作人员密码
   *
   * @param name 操作人员名称
   */
  OperationResponse modifyPassword(String name, String password);

  boolean isMaxOperatorsReached();

  OperationResponse getCurrentOperator();

  OperationResponse getLoginStatus(ControlType controlType);

  /**
   * Unlike getLoginStatus, this takes a site key and an operator id along with the ControlType.
   */
  OperationResponse switchSite(String siteKey, String operatorId, ControlType controlType);

}
