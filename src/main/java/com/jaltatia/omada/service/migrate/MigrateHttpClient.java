/*
 * Checks whether a migration destination is online by sending a GET request and turning the
 * outcome into an OperationResponse. checkMigrateStatus validates the URL template, then
 * fetchEntity builds the URI through buildUri and sends it through the injected RestTemplate. The
 * caller then inspects the status code and the body's online flag. setRestTemplate must be called
 * before checkMigrateStatus, because fetchEntity uses the field directly.
 */
package com.jaltatia.omada.service.migrate;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriTemplate;

/**
 * 此类用来获取迁移导入状态
 */
@KeepClassNameAndSetter
public class MigrateHttpClient {
    private static final Logger logger = LoggerFactory.getLogger(MigrateHttpClient.class);

    private RestTemplate restTemplate;

    /**
     * 查询迁移状态
     */
    public OperationResponse checkMigrateStatus(String urlTemplate, String password, String mac) {
        // Only the template is checked here; a null password or mac still reaches the request.
        if (null == urlTemplate) {
            logger.error("Invalid parameter.");
            return OperationResponse.PARAM_ERROR;
        }

        try {
            // password and mac travel as varargs, so buildUri always gets two values here and
            // expands the template, filling placeholders in order: the first gets password, the
            // second mac.
            ResponseEntity<MigrateStatusCheckBO> entity = fetchEntity(urlTemplate, MigrateStatusCheckBO.class, password, mac);
            // 返回状态码非200
            if (entity.getStatusCode() != HttpStatus.OK) {
                logger.warn("Check migrate status failed. http status:[{}]", entity.getStatusCodeValue());
                return new OperationResponse(ErrorCode.MIGRATE_DESTINATION_ADDRESS_NOT_REACHABLE);
            }
            // 返回结果非成功
            MigrateStatusCheckBO bo = entity.getBody();
            // A null body, a missing result, or an online flag that is null or false is reported
            // the same way as an unreachable address.
            if (bo == null || bo.getResult() == null || !Boolean.TRUE.equals(bo.getResult().getOnline())) {
                logger.warn("Check migrate status failed. http status:[{}], bo:{}.", entity.getStatusCodeValue(), bo);
                return new OperationResponse(ErrorCode.MIGRATE_DESTINATION_ADDRESS_NOT_REACHABLE);
            }
            // 200 且 online 为 true
            return new OperationResponse(ErrorCode.OK, bo.getResult().getOnline());
        } catch (RestClientException e) {
            // Connection failures, timeouts and error statuses raised by the template all become
            // the same unreachable result, and nothing is logged.
            return new OperationResponse(ErrorCode.MIGRATE_DESTINATION_ADDRESS_NOT_REACHABLE);
        }
    }

    private <R> ResponseEntity<R> fetchEntity(String url, Class<R> responseType, Object... uriVariables) {
        URI uri = buildUri(url, uriVariables);
        logger.debug("Check migrate url:{}", uri);

        RequestEntity requestEntity = RequestEntity.get(uri)
                .header("Accept", "application/json").build();

        return restTemplate.exchange(requestEntity, responseType);
    }

    private URI buildUri(String url, Object[] uriVariables) {
        URI uri;
        // The template path encodes the expanded values, while URI.create takes the string as is
        // and throws IllegalArgumentException if it is not a valid URI.
        if (uriVariables != null && uriVariables.length > 0) {
            UriTemplate template = new UriTemplate(url);
            uri = template.expand(uriVariables);
        } else {
            uri = URI.create(url);
        }
        return uri;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }
}
