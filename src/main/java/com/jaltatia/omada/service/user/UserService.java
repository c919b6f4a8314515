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
  boolean existsByName(String name);

  OperationResponse createUser(UserDO user, List<String> sites, String operator);

  OperationResponse mergeUser(UserDO user, UserDO saved, String operator);

  OperationResponse importUsers(QueryDataVO data);

  long countUsers();

  /**
   * The user name is passed along with the password, so callers must supply both.
   */
  String encryptPassword(String name, String password);

  boolean isEmailUsed(String email);

  OperationResponse removeUser(UserDO user);

  UserDO getUserByControl(ControlType control);

  OperationResponse setUserStatus(UserDO userDO, boolean enabled, ControlType control);

  OperationResponse changePassword(String username, String oldPassword, String newPassword);

  OperationResponse updateUser(UserVO userVO, ControlType control);

  OperationResponse updateUserByName(String userName, UserVO userVO, ControlType control);

  /**
   * Takes the user entity, the ControlType and an owner name together.
   */
  OperationResponse controlUser(UserDO user, ControlType control, String ownerName);

  OperationResponse control(ControlType controlType);

  /**
   * Unlike HotspotOperatorService.controlByName, this takes only the owner and no user name.
   */
  OperationResponse controlByName(String owner, ControlType controlType);

  OperationResponse deleteUser(String name);

  UserAccountDTO getAccountInfo();

  void saveUserInfo(UserDO userDO);
}
