package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Plain holder with no validation or conversion.
 */
@Getter
@Setter
@ToString
public class FacebookConfigVO {

    private String portalId;

    private String gwId;

}
