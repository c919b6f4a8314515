/*
 * Each ClientEvent subclass in this package passes exactly one of these constants to its base
 * constructor.
 */
package com.jaltatia.omada.manager.event.client;

import com.jaltatia.omada.common.obfuscate.KeepClass;

@KeepClass
public enum ClientEventTypeEnum {
	AUTH_PASSED,		//Portal认证通过
	AUTH_EXPIRED,		//认证过期
	REFRESH_VLAN,		//刷新VLAN
	HOTSPOT_TRAFFIC_UPDATE,		//更新Portal认证账号的在线权益状态
}
