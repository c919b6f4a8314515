package com.jaltatia.omada.service.user;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.user.UserVO;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.datatrack.datacollect.model.UserAccountDTO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;

import java.util.List;

/**
 * Controller user accounts, looked up by name.
 */
public interface UserService {
  boolean existsByName(String email);

  OperationResponse createUser(UserDO userDO, List<String> siteKeys, String defaultKey);

  OperationResponse mergeUser(UserDO existUserDO, UserDO userDO, String token);

  OperationResponse importUsers(QueryDataVO queryDataVO);

  long countUsers();

  /**
   * Takes the user's email and an optional account id.
   */
  String encryptPassword(String email, String userId);

  boolean isEmailUsed(String email);

  OperationResponse removeUser(UserDO userDO);

  UserDO getUserByControl(ControlType controlType);

  OperationResponse setUserStatus(UserDO userDO, boolean skipSessionId, ControlType controlType);

  OperationResponse changePassword(String email, String code, String userId);

  OperationResponse updateUser(UserVO userVO, ControlType controlType);

  OperationResponse updateUserByName(String userName, UserVO userVO, ControlType controlType);

  /**
   * Takes the user entity, the ControlType and a password together.
   */
  OperationResponse controlUser(UserDO userDO, ControlType controlType, String password);

  OperationResponse control(ControlType controlType);

  /**
   * Unlike HotspotOperatorService.controlByName, this takes only a user name and no site key.
   */
  OperationResponse controlByName(String userName, ControlType controlType);

  OperationResponse deleteUser(String email);

  UserAccountDTO getAccountInfo();

  void saveUserInfo(UserDO userDO);
}
