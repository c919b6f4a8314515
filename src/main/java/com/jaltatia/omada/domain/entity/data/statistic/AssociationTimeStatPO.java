/*
 * Abstract record shape for the association-time collections; each subclass shown only names its
 * collection, so a field added here changes the stored shape of each of them.
 */
package com.jaltatia.omada.domain.entity.data.statistic;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * Site ascending, then time descending, so per-site queries can read the newest entries first from
 * one index.
 */
@CompoundIndexes({
	@CompoundIndex(name = "site_time", def="{'site':1,'time':-1}") })
@Getter
@Setter
@ToString
public abstract class AssociationTimeStatPO {

	@Id
	private String id;
	
	@Field("site")
	private String site;
	
	@Field("aTimes")
	private List<Integer> aTimes;
	
	// The Java name differs from the stored key, so queries on this value must use fails.
	@Field("fails")
	private Integer associationFailures;
	
	@Indexed(name="time")
	@Field("time")
	private Long time;
	
}
