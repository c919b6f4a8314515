/*
 * Body of EVENT_PORTAL_QUERY (code 19) for every device type: a list of QueryInfo entries under
 * queryInfos, left out on write when null.
 */
package com.jaltatia.omada.device.message.body;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.manage.portalquery.QueryInfo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PortalQueryBody implements MessageBody {

    @JsonProperty("queryInfos")
    private List<QueryInfo> queryInfos;
}
