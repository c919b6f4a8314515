/*
 * Stores daily Ap statistics in apstatdaily with only the inherited fields.
 */
package com.jaltatia.omada.domain.entity.data.statistic;

import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Document;

@ToString(callSuper = true)
@Document(collection="apstatdaily")
public class ApStatDailyDO extends BaseApStatDO {

}
