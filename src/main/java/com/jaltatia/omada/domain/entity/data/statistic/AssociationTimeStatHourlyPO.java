/*
 * Binds the shared association-time record shape to the associationtimehourly collection and adds
 * no fields.
 */
package com.jaltatia.omada.domain.entity.data.statistic;

import lombok.ToString;

import org.springframework.data.mongodb.core.mapping.Document;

@ToString(callSuper = true)
@Document(collection="associationtimehourly")
public class AssociationTimeStatHourlyPO extends AssociationTimeStatPO {

}
