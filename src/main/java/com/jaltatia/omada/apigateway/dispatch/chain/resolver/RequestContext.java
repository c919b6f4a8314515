/*
 * Bundles one request's string-bodied entity, its uploaded files keyed by field name, and a
 * response adapter, and hands them to each resolver call; the fields are final and set only by the
 * constructor.
 */
package com.jaltatia.omada.apigateway.dispatch.chain.resolver;

import java.util.Map;

import org.springframework.http.RequestEntity;
import org.springframework.web.multipart.MultipartFile;

import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;

public class RequestContext {
    private final RequestEntity<String> request;
    private final Map<String, MultipartFile> multipartFiles;
    private final ResponseAdapter responseAdapter;

    public RequestContext(RequestEntity<String> request, Map<String, MultipartFile> multipartFiles,
                          ResponseAdapter responseAdapter) {
        this.request = request;
        this.multipartFiles = multipartFiles;
        this.responseAdapter = responseAdapter;
    }

    /**
     * A null field gives null without touching the map; any other name is looked up directly, so a
     * null map would throw here.
     */
    public MultipartFile getFile(String field) {
        if (field == null) {
            return null;
        }
        return multipartFiles.get(field);
    }

    public RequestEntity<String> getRequest() {
        return request;
    }

    public Map<String, MultipartFile> getMultipartFiles() {
        return multipartFiles;
    }

    public ResponseAdapter getResponseAdapter() {
        return responseAdapter;
    }
}
