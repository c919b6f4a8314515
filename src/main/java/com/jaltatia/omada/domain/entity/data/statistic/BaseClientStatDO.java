/*
 * Abstract per-site, per-time client count record that splits new, active and disconnected counts
 * between eap and switch; subclasses set the collection.
 */
package com.jaltatia.omada.domain.entity.data.statistic;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * Site ascending, then time descending, so per-site reads sorted newest first can use one index.
 */
@CompoundIndexes({
	@CompoundIndex(name = "site_time", def="{'site':1,'time':-1}") })
@Getter
@Setter
@ToString
public abstract class BaseClientStatDO {

	@Id
	private String id;

	@Field("site")
	private String site;
	
	// Also indexed on its own, for time-range queries that do not filter by site.
	@Indexed
	@Field("time")
	private Long time;
	
	@Field("new_eap_c")
	private Integer newEapClientNum;

	@Field("new_switch_c")
	private Integer newSwitchClientNum;
	
	@Field("active_eap_c")
	private Integer activeEapClientNum;

	@Field("active_switch_c")
	private Integer activeSwitchClientNum;
	
	@Field("dis_eap_c")
	private Integer disconnectEapClientNum;

	@Field("dis_switch_c")
	private Integer disconnectSwitchClientNum;
	
}
