/*
 * Stores five-minute Osg statistics in osgstat5min with only the inherited fields.
 */
package com.jaltatia.omada.domain.entity.data.statistic;

import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Document;

@ToString(callSuper = true)
@Document(collection="osgstat5min")
public class OsgStat5MinDO extends BaseOsgStatDO{

}
