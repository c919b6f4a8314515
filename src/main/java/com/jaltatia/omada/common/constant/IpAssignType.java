/*
 * Address assignment modes, each mapped to the lowercase string "dhcp" or "static".
 */
package com.jaltatia.omada.common.constant;

public enum IpAssignType {
	DHCP("dhcp"),//通过DHCP服务器获取IP
	STATIC("static");//静态IP

	public final String value;

	IpAssignType(String value) {
		this.value = value;
	}
}
