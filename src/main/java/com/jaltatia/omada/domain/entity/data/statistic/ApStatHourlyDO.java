/*
 * Stores hourly Ap statistics in apstathourly with only the inherited fields.
 */
package com.jaltatia.omada.domain.entity.data.statistic;

import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Document;

@ToString(callSuper = true)
@Document(collection="apstathourly")
public class ApStatHourlyDO extends BaseApStatDO {

}
