/*
 * Carries cleared site keys, the acting user and a CLI response. The Lombok constructor takes only
 * the final fields, siteKeys then userInfo, so response starts null and is the only field with a
 * setter.
 */
package com.jaltatia.omada.manager.event.restore;

import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.error.OperationResponse;

import java.util.ArrayList;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@RequiredArgsConstructor
@ToString
@Getter
public class RestoreSiteClearExceedEvent {
	//存放被清除的基站site
	private final ArrayList<String> siteKeys;
	//CLI响应结果
	@Setter
	private OperationResponse response;
	//用户信息
	private final UserInfoDTO userInfo;
}
