/*
 * Holds the constructor's values unchanged; the list is the caller's own and is not copied.
 */
package com.jaltatia.omada.manager.event.scan;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

/**
 * Published when the channels of APs changed, by an inform or by an RF scan rollback. The
 * roaming module then refreshes the neighbor lists of these APs.
 */
@Getter
@ToString
public class ScanEventData {
	private final List<String> apMac; //信道变化的AP mac列表

	private final String site; //AP所在站点

	private final boolean regetNeighbor; //是否需要重新获取邻居AP

	public ScanEventData(List<String> apMac, String site, boolean regetNeighbor) {
		this.apMac = apMac;
		this.site = site;
		this.regetNeighbor = regetNeighbor;
	}

	/**
	 * Lombok names the boolean getter isRegetNeighbor; this adds getRegetNeighbor, which returns
	 * the same field.
	 */
	public boolean getRegetNeighbor() {
		return regetNeighbor;
	}
}
