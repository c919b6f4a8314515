package com.jaltatia.omada.service.user;

import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.user.HotspotOperatorDO;

import java.util.List;

/**
 * Hotspot operators are looked up, deleted and modified by operatorName.
 */
public interface HotspotOperatorService {

  boolean exists(String operatorName);

  OperationResponse saveOperator(HotspotOperatorDO hotspotOperatorDO, List<String> siteIdList);

  /**
   * Takes a single siteId as well as a siteIdList.
   */
  OperationResponse saveOperatorForSite(String siteId, HotspotOperatorDO hotspotOperatorDO, List<String> siteIdList);

  HotspotOperatorDO getOperator(String operatorName);

  void clearCache();

  /**
   * 删除指定的热点操作人员
   *
   * @param operatorName 操作人员名称
   */
  OperationResponse deleteOperator(String operatorName);

  /**
   * 修改热点操作人员密码
   *
   * @param operatorName 操作人员名称
   */
  OperationResponse modifyPassword(String operatorName, String newPassword);

  boolean hasOperators();

  OperationResponse deleteAllOperators();

  OperationResponse control(ControlType controlType);

  /**
   * Unlike control, this takes an owner and an operator name along with the ControlType.
   */
  OperationResponse controlByName(String owner, String name, ControlType controlType);

}
