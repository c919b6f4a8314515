/*
 * Stores weekly client counts in clientstatweekly with only the inherited fields added.
 */
package com.jaltatia.omada.domain.entity.data.statistic;

import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Document;

@ToString(callSuper = true)
@Document(collection="clientstatweekly")
public class ClientStatWeeklyDO extends BaseClientStatDO {

}
