/*
 * AP trunk config that declares no fields of its own; it only extends CommonCloneable and carries
 * the Lombok and Jackson annotations.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TrunkConfig extends CommonCloneable {
}
