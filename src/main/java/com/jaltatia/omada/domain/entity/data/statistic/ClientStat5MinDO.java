/*
 * Stores five-minute client counts in clientstat5min with only the inherited fields.
 */
package com.jaltatia.omada.domain.entity.data.statistic;

import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Document;

@ToString(callSuper = true)
@Document(collection="clientstat5min")
public class ClientStat5MinDO extends BaseClientStatDO {

}
