/*
 * Response type for this get request that declares no fields and so holds no data.
 */
package com.jaltatia.omada.device.message.manage.get.osg;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConnectResp {
}
