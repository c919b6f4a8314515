/*
 * Stores five-minute Osw statistics in oswstat5min with only the inherited fields.
 */
package com.jaltatia.omada.domain.entity.data.statistic;

import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Document;

@ToString(callSuper = true)
@Document(collection="oswstat5min")
public class OswStat5MinDO extends BaseOswStatDO {

}
