/*
 * Built with Lombok's builder, so any field left unset is null, and only response has a setter.
 * VPN_EVENT is delivered synchronously, so a null response after post means no listener answered.
 */
package com.jaltatia.omada.manager.event.vpn;

import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.error.OperationResponse;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Asks for the counterpart of an auto IPsec site-to-site VPN to be added or deleted. The
 * listener writes its result into response before publish returns.
 */
@Builder
@Getter
@ToString
public class VpnOperationEvent {
	private String site; //VPN所在站点

	private String remoteSite; //对端站点

	private String vpnName; //VPN名称

	private OperationType operationType; //操作类型：ADD / DELETE

	@Setter
	private OperationResponse response; //处理结果
}
