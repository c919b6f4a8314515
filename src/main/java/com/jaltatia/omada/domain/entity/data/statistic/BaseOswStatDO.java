/*
 * Adds a per-port statistics list, stored under ports, to the device fields; the Osw 5-minute,
 * hourly and daily classes persist it.
 */
package com.jaltatia.omada.domain.entity.data.statistic;

import com.jaltatia.omada.domain.entity.data.statistic.embed.OswPortStatDO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Field;

@Getter
@Setter
@ToString(callSuper = true)
public class BaseOswStatDO extends BaseDeviceStatDO {

	@Field("ports")
	private List<OswPortStatDO> portStats;
	
}
