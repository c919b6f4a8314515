/*
 * Maps five-minute Ap statistics to the apstat5min collection and adds a 2g and a 5g channel
 * utilisation value to the inherited fields.
 */
package com.jaltatia.omada.domain.entity.data.statistic;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@ToString(callSuper = true)
@Document(collection="apstat5min")
@Getter
@Setter
public class ApStat5MinDO extends BaseApStatDO {

	@Field("chu2g")
	private Integer chanUtil2g;
	
	@Field("chu5g")
	private Integer chanUtil5g;
	
}
