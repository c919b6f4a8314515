/*
 * Adds a name, 2g and 5g traffic and client counts, and three counters to the device fields; each
 * subclass picks the collection.
 */
package com.jaltatia.omada.domain.entity.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.embed.ApRadioTrafficDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
@ToString(callSuper = true)
public class BaseApStatDO extends BaseDeviceStatDO {

	@Field("name")
	private String name;
	
	@Field("t2g")
	private ApRadioTrafficDO traffic2g;
	
	@Field("cl2g")
	private Integer clients2g;

	@Field("t5g")
	private ApRadioTrafficDO traffic5g;
	
	@Field("cl5g")
	private Integer clients5g;
	
	/**
	 * These three counters start at 0 instead of null, so a new object writes zeros when they are
	 * never set.
	 */
	@Field("timeout")
	private Integer timeout = 0;
	
	@Field("wpa_fail")
	private Integer wpaFail = 0;
	
	@Field("block")
	private Integer block = 0;
	
}
