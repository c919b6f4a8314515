/*
 * Sends every REST API request through one handler: dispatch turns the servlet request into a
 * RequestEntity with full URL, headers and body text, passes it with any uploaded files and a
 * wrapped response to RestDispatcher, and writes the result as UTF-8 JSON unless the service
 * already produced output. restDispatcher and objectMapper come through the setters and must be
 * set before the first request.
 */
package com.jaltatia.omada.web.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.jaltatia.omada.apigateway.dispatch.RestDispatcher;
import com.jaltatia.omada.apigateway.dispatch.response.ServletResponseAdapter;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.web.jackson.CustomObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.RequestEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * The web app's entry to the REST API: every /api/v2/** request and /api/info go to
 * RestDispatcher, which finds the service method by path and method. Its OperationResponse is
 * written as JSON, unless the service has already answered through the response itself (a file
 * download).
 */
@Controller
@KeepClassNameAndSetter
public class RestApiController {

    private RestDispatcher restDispatcher;

    private CustomObjectMapper objectMapper;

    @RequestMapping(path = {"/api/v2/**", "/api/info"})
    public void dispatch(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // A non-multipart request passes an empty file map, not null.
        Map<String, MultipartFile> files = Collections.emptyMap();
        String body = null;
        if (request instanceof MultipartHttpServletRequest) {
            // The file parts go to the services as files, the form's other fields as a JSON object body.
            files = ((MultipartHttpServletRequest) request).getFileMap();
            body = objectMapper.writeValueAsString(formFields(request));
        } else {
            // The body is read as UTF-8 whatever charset the request declares; an empty body is
            // turned into null in toRequestEntity.
            body = StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8);
        }

        // The adapter gives services the raw response and records whether its stream was taken,
        // which the check below reads.
        ServletResponseAdapter adapter = new ServletResponseAdapter(response);
        OperationResponse operationResponse = restDispatcher.dispatch(toRequestEntity(request, body), files, adapter);

        // A service that answers with a file writes it into the response's stream or sets its type
        // (and may already have sent it).
        if (adapter.isStreamTaken() || response.isCommitted() || response.getContentType() != null) {
            // The OperationResponse the dispatcher returned is then discarded.
            return;
        }
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        objectMapper.writeValue(response.getOutputStream(), operationResponse);
    }

    /**
     * The multipart form's fields that are no file, each with its (first) value: a JSON array or
     * object as that JSON, any other text as a string.
     */
    private Map<String, Object> formFields(HttpServletRequest request) throws IOException {
        // LinkedHashMap keeps the fields in the order the parts arrive, so the JSON body keeps the
        // form's order.
        Map<String, Object> fields = new LinkedHashMap<>();
        try {
            for (Part part : request.getParts()) {
                // Parts with a submitted file name are files and skipped; a repeated name keeps
                // its first value. Example: a=1 then a=2 gives {"a":"1"}, since 1 is not a JSON
                // container.
                if (part.getSubmittedFileName() == null && !fields.containsKey(part.getName())) {
                    String text = StreamUtils.copyToString(part.getInputStream(), StandardCharsets.UTF_8);
                    fields.put(part.getName(), jsonContainerOrText(text));
                }
            }
        } catch (ServletException e) {
            // Wrapped so the caller deals with IOException only.
            throw new IOException(e);
        }
        return fields;
    }

    /**
     * Keeps the parsed tree only for an object or array; numbers, booleans, quoted strings and
     * unparseable text stay the raw string. Example: [1,2] becomes the array [1,2], 42 stays the
     * string 42, and abc fails to parse and stays abc.
     */
    private Object jsonContainerOrText(String text) {
        try {
            JsonNode json = objectMapper.readTree(text);
            return json.isContainerNode() ? json : text;
        } catch (IOException e) {
            return text;
        }
    }

    /**
     * The request as the dispatcher and its resolvers read it: the full URL with its query, every
     * header, and the body as text (null when there is none).
     */
    private RequestEntity<String> toRequestEntity(HttpServletRequest request, String body) {
        StringBuffer url = request.getRequestURL();
        if (request.getQueryString() != null) {
            // getRequestURL leaves out the query string, so it is added back after '?' for
            // resolvers that read query parameters from the URI.
            url.append('?').append(request.getQueryString());
        }
        HttpHeaders headers = new HttpHeaders();
        Enumeration<String> names = request.getHeaderNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            // addAll keeps every value of a repeated header, not only the first.
            headers.addAll(name, Collections.list(request.getHeaders(name)));
        }
        // An empty body becomes null so the entity has no body; HttpMethod.resolve gives null for
        // an unknown method name, and URI.create throws IllegalArgumentException on a URL that is
        // not a valid URI.
        return new RequestEntity<>(body == null || body.isEmpty() ? null : body, headers,
                HttpMethod.resolve(request.getMethod()), URI.create(url.toString()));
    }

    public void setRestDispatcher(RestDispatcher restDispatcher) {
        this.restDispatcher = restDispatcher;
    }

    public void setObjectMapper(CustomObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }
}
