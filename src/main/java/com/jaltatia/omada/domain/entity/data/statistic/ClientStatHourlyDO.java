/*
 * Stores hourly client counts in clientstathourly with only the inherited fields added.
 */
package com.jaltatia.omada.domain.entity.data.statistic;

import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Document;

@ToString(callSuper = true)
@Document(collection="clientstathourly")
public class ClientStatHourlyDO extends BaseClientStatDO {

}
