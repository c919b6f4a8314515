/*
 * Declares user account operations: lookups and existence checks, creating, updating, merging and
 * deleting users, email verification, and account reporting. Most write operations report their
 * outcome as an OperationResponse, and many take a ControlType alongside the user data.
 */
package com.jaltatia.omada.service.user;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.user.UserVO;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.datatrack.datacollect.model.UserAccountDTO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;

import java.util.List;

public interface UserService {
  boolean existsByEmail(String email);

  /**
   * Takes a list of site keys and a separate default key alongside the user entity.
   */
  OperationResponse createUser(UserDO userDO, List<String> siteKeys, String defaultKey);

  /**
   * Takes two user entities, the existing one first, plus a token.
   */
  OperationResponse mergeUser(UserDO existUserDO, UserDO userDO, String token);

  OperationResponse queryUsers(QueryDataVO queryDataVO);

  long countUsers();

  /**
   * Takes the user's email and an optional account id.
   */
  String createVerifyLink(String email, String userId);

  boolean existsByName(String name);

  OperationResponse updateVerifyCode(UserDO userDO);

  UserDO getUserByControl(ControlType controlType);

  OperationResponse updateUser(UserDO userDO, boolean skipSessionId, ControlType controlType);

  /**
   * Takes the same email and userId pair as createVerifyLink, plus a code.
   */
  OperationResponse verifyLink(String email, String code, String userId);

  OperationResponse addUser(UserVO userVO, ControlType controlType);

  OperationResponse updateUserByName(String userName, UserVO userVO, ControlType controlType);

  /**
   * Takes the user entity, the ControlType and a password together.
   */
  OperationResponse checkPassword(UserDO userDO, ControlType controlType, String password);

  OperationResponse getCurrentUser(ControlType controlType);

  /**
   * Unlike HotspotOperatorService.switchSite, this takes only a user name and no site key.
   */
  OperationResponse deleteUserByName(String userName, ControlType controlType);

  OperationResponse inviteCloudUser(String email);

  /**
   * Unlike the other account reads, returns a UserAccountDTO directly instead of wrapping it in an
   * OperationResponse.
   */
  UserAccountDTO getAccountInfo();

  /**
   * Returns nothing, unlike the other write operations, which report their outcome through
   * OperationResponse.
   */
  void saveUserInfo(UserDO userDO);
}
