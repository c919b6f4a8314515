/*
 * Static helpers for the cloud-access side of the controller: converting beans into Netty buffers
 * and full HTTP responses, RC4 and AES string encryption, mapping cloud error codes to local ones,
 * and turning a Netty request into a Spring RequestEntity. A second group stores, reads and clears
 * a private data blob by running an external private-data command against a temp file. The temp
 * file is named and created under fileLock, and the command runs under processLock, so these steps
 * never overlap across threads. resetAccount chains readPrivateData and writePrivateData to
 * rewrite the stored reset flag.
 */
package com.jaltatia.omada.cloud.common.http;

import static io.netty.buffer.Unpooled.wrappedBuffer;
import static io.netty.handler.codec.http.HttpHeaderNames.CONNECTION;
import static io.netty.handler.codec.http.HttpHeaderNames.CONTENT_LENGTH;
import static io.netty.handler.codec.http.HttpHeaderNames.CONTENT_TYPE;
import static io.netty.handler.codec.http.HttpHeaderValues.KEEP_ALIVE;
import static io.netty.handler.codec.http.HttpResponseStatus.OK;
import static io.netty.handler.codec.http.HttpVersion.HTTP_1_1;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaltatia.omada.cloud.omada.proxyClient.impl.SslContextHolder;
import com.jaltatia.omada.common.exception.ServiceException;
import com.jaltatia.omada.common.constant.UserRole;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.SystemUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.crypto.AesUtil;
import com.jaltatia.omada.common.util.crypto.Rc4Util;
import com.jaltatia.omada.manager.cache.session.SessionCache;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import io.netty.util.CharsetUtil;
import io.netty.util.ReferenceCountUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.RequestEntity;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

public class CloudHttpHelper {
    private static final Logger log = LoggerFactory.getLogger(CloudHttpHelper.class);

    /**
     * Shared across all threads; nextId increments it atomically, so ids are unique and rising
     * within one process run, starting at 1.
     */
    private static AtomicLong requestCounter = new AtomicLong(0);

    /**
     * Lock for private-data process calls.
     */
    private static final Object processLock = new Object();

    /**
     * Lock for temp file creation.
     */
    private static final Object fileLock = new Object();

    /**
     * Not instantiable; every member is static.
     */
    private CloudHttpHelper() {
    }

    /**
     * Serializes bean to JSON bytes and wraps them in an unpooled buffer without copying; a null
     * mapper or a serialization failure both become a ServiceException.
     */
    public static ByteBuf toBuffer(ObjectMapper objectMapper, Object bean) {
        if (objectMapper == null) {
            throw new ServiceException("ObjectMapper is null.");
        }

        try {
            return wrappedBuffer(objectMapper.writeValueAsBytes(bean));
        } catch (JsonProcessingException ex) {
            log.warn("Error during converting bean to bytes.");
            throw new ServiceException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns null for null input or on an I/O error. Otherwise the UTF-8 bytes pass through the
     * Rc4Util output wrapper into an in-memory stream, and the collected bytes are turned into a
     * string by StringUtil.encodeBytes; decryptRc4 reverses these steps.
     */
    public static String encryptRc4(String raw) {
        if (raw == null) {
            return null;
        }

        byte[] rawBytes = raw.getBytes(Charset.forName("UTF-8"));
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Rc4Util.wrapOutput(out).write(rawBytes);
            return StringUtil.encodeBytes(out.toByteArray());
        } catch (IOException e) {
            log.warn("I/O error when encrypting RC4.");
        }

        return null;
    }

    public static String decryptRc4(String encrypted) {
        if (encrypted == null) {
            return null;
        }

        // Null input, or a string that decodes to no bytes, yields null rather than an empty
        // string.
        byte[] decodedBytes = StringUtil.decodeBytes(encrypted);
        if (ArrayUtils.isEmpty(decodedBytes)) {
            return null;
        }

        // Decrypted text is read 32 chars at a time through a UTF-8 reader, so multi-byte
        // characters split across reads are reassembled by the reader.
        char[] buff = new char[32];
        int read;
        try (
            InputStreamReader rd = new InputStreamReader(Rc4Util.wrapInput(new ByteArrayInputStream(decodedBytes)),
                Charset.forName("UTF-8"))
        ) {
            StringBuilder sb = new StringBuilder();
            read = rd.read(buff);

            while (read != -1) {
                sb.append(buff, 0, read);
                read = rd.read(buff);
            }

            return sb.toString();
        } catch (IOException e) {
            log.warn("I/O error when decrypting RC4");
        }

        return null;
    }

    /**
     * Both field helpers only delegate to AesUtil; decodeField is the inverse of encodeField.
     */
    public static String encodeField(String raw) {
        return AesUtil.encryptString(raw);
    }

    public static String decodeField(String encrypted) {
        return AesUtil.decryptString(encrypted);
    }

    /**
     * Write private data.
     */
    public static OperationResponse writePrivateData(String data) {
        // Cloud-based deployments refuse all private-data operations before any file or process
        // work is done.
        if (OmadacType.isCloudBase()) {
            return new OperationResponse(ErrorCode.GENERAL_ERROR, "Not supported operation.", null);
        }

        if (StringUtil.isEmpty(data)) {
            return new OperationResponse(ErrorCode.INVALID_REQUEST_PARAMS);
        }

        // The limit is measured in bytes of the platform default charset, not in chars: 1048576
        // bytes passes, 1048577 is rejected.
        final int MAX_SIZE = 1024 * 1024; // 1MB

        if (data.getBytes().length > MAX_SIZE) {
            return new OperationResponse(ErrorCode.GENERAL_ERROR, "Max supported size is 1MB.", null);
        }

        // Random UUID names keep concurrent callers from sharing a file; the loop below picks a
        // new name at most five times if one already exists.
        String dataFileLoc = "/tmp/private_data_" + UUID.randomUUID().toString();
        File dataFile = new File(dataFileLoc);

        int tryCount = 1;
        final int MAX_TRY_COUNT = 5;
        try {
            // Holding fileLock makes the exists check and createNewFile one step for threads in
            // this process; if every retry still collides, createNewFile returns false and the
            // call fails.
            synchronized (fileLock) {
                while (dataFile.exists() && tryCount <= MAX_TRY_COUNT) {
                    dataFileLoc = "/tmp/private_data_" + UUID.randomUUID().toString();
                    dataFile = new File(dataFileLoc);

                    ++tryCount;
                }

                if (!dataFile.createNewFile()) {
                    return new OperationResponse(ErrorCode.GENERAL_ERROR, "Cannot create temp file.", null);
                }
            }
        }  catch (Exception e) {
            log.warn(e.toString(), e);
            return new OperationResponse(ErrorCode.GENERAL_ERROR, "I/O failed.", null);
        }

        try (FileWriter writer = new FileWriter(dataFile)) {
            writer.write(data);
            // Closing here flushes the data to disk before the external command reads the file;
            // the later automatic close is harmless.
            writer.close();

            Process process;

            // Starting the command and waiting for it both happen under processLock, so write,
            // read and clear commands run one at a time.
            synchronized (processLock) {
                process = SystemUtil.exec(
                    String.format(Locale.ROOT, "private-data write %s", dataFileLoc));
                process.waitFor();
            }

            // The temp file is deleted before the exit code is checked, so it is removed on both
            // success and command failure.
            Files.delete(dataFile.toPath());

            if (process.exitValue() != 0) {
                return new OperationResponse(ErrorCode.GENERAL_ERROR, "Write data failed.", null);
            }

            return OperationResponse.SUCCESS;
        } catch (InterruptedException e) {
            log.warn(e.toString(), e);
            Thread.currentThread().interrupt();
            return new OperationResponse(ErrorCode.GENERAL_ERROR, "Current thread interrupted.", null);
        } catch (Exception e) {
            log.warn(e.toString(), e);
            return new OperationResponse(ErrorCode.GENERAL_ERROR, "Unknown Error.", null);
        }
    }

    /**
     * Read private data.
     */
    public static OperationResponse readPrivateData() {
        // Mirrors writePrivateData: an empty temp file is created, the command fills it, and its
        // contents become the result.
        if (OmadacType.isCloudBase()) {
            return new OperationResponse(ErrorCode.GENERAL_ERROR, "Not supported operation.", null);
        }

        String dataFileLoc = "/tmp/private_data_" + UUID.randomUUID().toString();
        File dataFile = new File(dataFileLoc);

        int tryCount = 1;
        final int MAX_TRY_COUNT = 5;
        try {
            synchronized (fileLock) {
                while (dataFile.exists() && tryCount <= MAX_TRY_COUNT) {
                    dataFileLoc = "/tmp/private_data_" + UUID.randomUUID().toString();
                    dataFile = new File(dataFileLoc);

                    ++tryCount;
                }

                if (!dataFile.createNewFile()) {
                    return new OperationResponse(ErrorCode.GENERAL_ERROR, "Cannot create temp file.", null);
                }
            }

            Process process;

            synchronized (processLock) {
                process = SystemUtil.exec(String.format(Locale.ROOT, "private-data read %s", dataFileLoc));
                process.waitFor();
            }

            // On a nonzero exit the temp file is deleted here, since the read below is skipped.
            if (process.exitValue() != 0) {
                Files.delete(dataFile.toPath());
                return new OperationResponse(ErrorCode.GENERAL_ERROR, "Read data failed.", null);
            }
        } catch (Exception e) {
            log.warn(e.toString(), e);
            return new OperationResponse(ErrorCode.GENERAL_ERROR, "I/O failed.", null);
        }

        // If the command removed the file, the call still succeeds with an empty string as the
        // result.
        if (!dataFile.exists()) {
            return new OperationResponse(ErrorCode.OK, "");
        }

        try (FileReader reader = new FileReader(dataFile)) {
            StringBuilder sb = new StringBuilder();
            char[] chars = new char[64];
            int count = reader.read(chars);

            while (count != -1) {
                sb.append(chars, 0, count);
                count = reader.read(chars);
            }

            reader.close();
            String data = sb.toString();
            // The file is deleted only after its whole content has been read into memory.
            Files.delete(dataFile.toPath());

            return new OperationResponse(ErrorCode.OK, data);
        } catch (Exception e) {
            log.warn(e.toString(), e);
            return new OperationResponse(ErrorCode.GENERAL_ERROR, "Unknown Error.", null);
        }
    }

    /**
     * Clear the private data.
     */
    public static OperationResponse clearPrivateData() {
        if (OmadacType.isCloudBase()) {
            return new OperationResponse(ErrorCode.GENERAL_ERROR, "Not supported operation.", null);
        }

        try {
            Process process;

            // Clearing needs no temp file, only the command run under processLock.
            synchronized (processLock) {
                process = SystemUtil.exec("private-data clear");
                process.waitFor();
            }

            if (!process.isAlive() && process.exitValue() == 0) {
                return new OperationResponse(ErrorCode.OK);
            } else {
                return new OperationResponse(ErrorCode.GENERAL_ERROR, "Clear data failed.");
            }
        } catch (IOException e) {
            log.warn(e.toString(), e);
            return new OperationResponse(ErrorCode.GENERAL_ERROR, "I/O failed.", null);
        } catch (InterruptedException e) {
            log.warn(e.toString(), e);
            Thread.currentThread().interrupt();
            return new OperationResponse(ErrorCode.GENERAL_ERROR, "Current thread interrupted.", null);
        } catch (Exception e) {
            log.warn(e.toString(), e);
            return new OperationResponse(ErrorCode.GENERAL_ERROR, "Unknown Error.", null);
        }
    }

    /**
     * Save and update reset data.
     */
    public static void resetAccount(boolean needReset) {
        // Any failed read or empty stored data leaves the stored data untouched.
        OperationResponse operationResponse = readPrivateData();
        if (!operationResponse.success()) {
            return;
        }

        String data = (String) operationResponse.getResult();
        if (StringUtil.isEmpty(data)) {
            return;
        }

        String accountId = null;

        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString yields an empty string when the key is missing, so data without an
            // accountId ends the method here.
            accountId = jsonObject.optString("accountId");

            if (StringUtil.isEmpty(accountId)) {
                return;
            }
        } catch (JSONException e) {
            // A payload that is not valid JSON is logged and the stored data cleared.
            log.error("Invalid reset data format. data: {}", data, e);
            clearPrivateData();
        }

        // The new payload holds only accountId and reset, so other stored keys are dropped: stored
        // {"accountId":"a1","x":1} with needReset true becomes {"accountId":"a1","reset":true}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accountId", accountId);
        jsonObject.put("reset", needReset);
        writePrivateData(jsonObject.toString());
    }

    /**
     * Get stored cloud account session id from request json object
     */
    public static String getCloudUserSession(JSONObject json) {
        // optString returns an empty string for a missing key, so both a missing and an empty id
        // end up in the warning branch.
        String cloudUserSessionId = json.optString("cloudUserSessionId");
        if (StringUtil.isEmpty(cloudUserSessionId)) {
            log.warn("Failed to find sessionId in cloud access request");
            return null;
        }

        // The id is only a lookup key; the value returned is whatever SessionCache holds for it.
        return SessionCache.getSession(cloudUserSessionId);
    }

    /**
     * Maps an error code returned by the cloud server to the local error code. 0 indicates success.
     */
    public static int toLocalErrorCode(int originalCode) {
        // Cloud codes arrive negative and map to local ErrorCode values; the returned int is the
        // local code, not the cloud one.
        ErrorCode targetErr;
        switch (originalCode) {
            case 0:
                targetErr = ErrorCode.OK;
                break;
            // Two cloud codes can share one local error: -20003 gives the same result as -20000,
            // and -20615 the same as -20601.
            case -20000:
            case -20003:
                targetErr = ErrorCode.CLOUD_ERROR_20000;
                break;
            case -20200:
                targetErr = ErrorCode.CLOUD_ERROR_20200;
                break;
            case -20202:
                targetErr = ErrorCode.CLOUD_ERROR_20202;
                break;
            case -20501:
                targetErr = ErrorCode.CLOUD_ERROR_20501;
                break;
            case -20506:
                targetErr = ErrorCode.CLOUD_ERROR_20506;
                break;
            case -20507:
                targetErr = ErrorCode.CLOUD_ERROR_20507;
                break;
            case -20508:
                targetErr = ErrorCode.CLOUD_ERROR_20508;
                break;
            case -20509:
                targetErr = ErrorCode.CLOUD_ERROR_20509;
                break;
            case -20572:
                targetErr = ErrorCode.CLOUD_ERROR_20572;
                break;
            case -20580:
                targetErr = ErrorCode.CLOUD_ERROR_20580;
                break;
            case -20581:
                targetErr = ErrorCode.CLOUD_ERROR_20581;
                break;
            case -20600:
                targetErr = ErrorCode.CLOUD_ERROR_20600;
                break;
            case -20601:
            case -20615:
                targetErr = ErrorCode.CLOUD_ERROR_20601;
                break;
            case -20602:
                targetErr = ErrorCode.CLOUD_ERROR_20602;
                break;
            case -20617:
                targetErr = ErrorCode.CLOUD_ERROR_20617;
                break;
            case -20618:
                targetErr = ErrorCode.CLOUD_ERROR_20618;
                break;
            case -20661:
                targetErr = ErrorCode.CLOUD_ERROR_20661;
                break;
            case -24702:
                targetErr = ErrorCode.CLOUD_ERROR_24702;
                break;
            case -24703:
                targetErr = ErrorCode.CLOUD_ERROR_24703;
                break;
            case -24705:
                targetErr = ErrorCode.CLOUD_ERROR_24705;
                break;
            // Any other code, such as -1, is logged and mapped to the GENERAL_ERROR code, so
            // callers always get a local code.
            default:
                log.warn("Unexpected cloud error: {}", originalCode);
                targetErr = ErrorCode.GENERAL_ERROR;
                //the error here is not expected. just to log them.
                break;
        }

        return targetErr.getCode();
    }

    /**
     * translate some error code to unify,to make frontend judgment more simple
     */
    public static ErrorCode translateErrorCode(ErrorCode originErrorCode) {
        // The switch dereferences the enum, so a null argument throws NullPointerException.
        switch (originErrorCode) {
            case DOWNLOAD_CONTROLLER_FIRMWARE_ERROR:
                return ErrorCode.CLOUD_DOWNLOAD_CONTROLLER_FIRMWARE_ERROR;
            case CONTROLLER_FIRMWARE_IS_DOWNLOADING:
                return ErrorCode.CLOUD_CONTROLLER_FIRMWARE_IS_DOWNLOADING;
            // Four firmware-check codes and two upgrade codes all collapse into one cloud upgrade
            // failure, so callers need only one check.
            case FIRMWARE_CHECK_EXIT_254:
            case FIRMWARE_CHECK_EXIT_253:
            case FIRMWARE_CHECK_EXIT_252:
            case FIRMWARE_CHECK_EXIT_251:
            case UPGRADE_INVALID:
            case UPGRADE_FAILED:
                return ErrorCode.CLOUD_CONTROLLER_UPGRADE_FAILED;
            case RUN_COMMAND_ERROR:
                return ErrorCode.CLOUD_CONTROLLER_RUN_COMMAND_ERROR;
            case CONTROLLER_UPGRADING:
                return ErrorCode.CLOUD_CONTROLLER_UPGRADING;
            // Codes without a cloud variant are returned unchanged, after an info log.
            default:
                log.info("No need to trans for errorCode:{}", originErrorCode.getCode());
                return originErrorCode;
        }

    }

    /**
     * Returns a keep-alive 200 response with the serialized data as its JSON body, or null on
     * failure.
     */
    public static FullHttpResponse buildJsonResponse(ObjectMapper objectMapper,
                                                      OperationResponse data, String transferId) {
        FullHttpResponse response = null;

        try {
            response = new DefaultFullHttpResponse(HTTP_1_1, OK, CloudHttpHelper.toBuffer(objectMapper, data));
            response.headers().set(CONTENT_TYPE, "application/json");
            // Content-Length is taken from the readable bytes of the wrapped buffer, which equal
            // the serialized JSON length.
            response.headers().set(CONTENT_LENGTH, response.content().readableBytes());
            response.headers().set(CONNECTION, KEEP_ALIVE);
            response.headers().set("X-Transfer-Id", transferId);

            return response;
        } catch (Exception ex) {
            log.warn(ex.toString(), ex);

            // If toBuffer throws, the response was never built and nothing is released; release
            // only runs when a later header step fails.
            if (response != null) {
                ReferenceCountUtil.release(response);
            }

            return null;
        }
    }

    /**
     * Same as buildJsonResponse except for a plain-text UTF-8 content type; the body is still the
     * serializer's output.
     */
    public static FullHttpResponse buildTextResponse(ObjectMapper objectMapper, OperationResponse data, String transferId) {
        FullHttpResponse response = null;

        try {
            response = new DefaultFullHttpResponse(HTTP_1_1, OK, CloudHttpHelper.toBuffer(objectMapper, data));
            response.headers().set(CONTENT_TYPE, "text/plain;charset=utf-8");
            response.headers().set(CONTENT_LENGTH, response.content().readableBytes());
            response.headers().set(CONNECTION, KEEP_ALIVE);
            response.headers().set("X-Transfer-Id", transferId);

            return response;
        } catch (Exception ex) {
            log.warn(ex.toString(), ex);

            if (response != null) {
                ReferenceCountUtil.release(response);
            }

            return null;
        }
    }

    /**
     * Copies the bytes collected in result into a keep-alive 200 response; the cast requires a
     * ByteArrayOutputStream.
     */
    public static FullHttpResponse buildRawResponse(String transferId, OutputStream result,
                                                     Map<String, Collection<String>> headers) {
        ByteArrayOutputStream baos = (ByteArrayOutputStream) result;
        byte[] responseData = baos.toByteArray();
        ByteBuf content = wrappedBuffer(responseData);
        FullHttpResponse httpResponse;

        try {
            httpResponse = new DefaultFullHttpResponse(HTTP_1_1, OK, content);
            httpResponse.headers().set(CONNECTION, KEEP_ALIVE);
            httpResponse.headers().set("X-Transfer-Id", transferId);
            // Default headers are set first, so a caller header with the same name, such as
            // Content-Length, replaces the default because set overwrites.
            httpResponse.headers().set(CONTENT_LENGTH, responseData.length);

            // A null header map is allowed and adds nothing; each entry sets all its values under
            // one name.
            if (headers != null) {
                for (Map.Entry<String, Collection<String>> headerItem : headers.entrySet()) {
                    httpResponse.headers().set(headerItem.getKey(), headerItem.getValue());
                }
            }

            return httpResponse;
        } catch (Exception ex) {
            log.warn(ex.toString(), ex);
            // On failure the wrapped content buffer is released and null returned.
            content.release();

            return null;
        }
    }

    /**
     * Hardware is checked before cloud-based, so a deployment reporting both gets the hardware
     * string; anything else counts as software.
     */
    public static String getControllerType() {

        if (OmadacType.isHardware()) {
            return "SMB.OMADA.HARDWARECONTROLLER";
        }

        if (OmadacType.isCloudBase()) {
            return "SMB.OMADA.CLOUDCONTROLLER";
        }

        return "SMB.OMADA.SOFTWARECONTROLLER";
    }

    /**
     * Fails with IOException for a non-multipart request; otherwise the stream of the first file
     * part named by the request is returned, and the caller must close it.
     */
    public static InputStream getUploadStream(HttpServletRequest request) throws IOException {
        // Check whether it is a multi-file upload request...
        CommonsMultipartResolver resolver = new CommonsMultipartResolver(request.getSession().getServletContext());

        if (!resolver.isMultipart(request)) {
            throw new IOException("Request has no multi part file");
        }

        MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
        // Read the uploaded file
        Iterator<String> iterator = multipartRequest.getFileNames();
        // Only the first file name is used; any further uploaded files are ignored.
        MultipartFile multipartFile = multipartRequest.getFile(iterator.next());
        if (null == multipartFile) {

            throw new IOException("Upload file is null");
        } else {
            return multipartFile.getInputStream();
        }
    }

    public static String nextId() {
        return String.valueOf(requestCounter.incrementAndGet());
    }

    /**
     * Copies every Netty header into Spring headers and reads the body through readRequestBody;
     * any failure, such as a malformed url, is logged and null is returned.
     */
    public static RequestEntity<String> buildRequestEntity(FullHttpRequest httpRequest, String url, String method) {
        HttpHeaders headers = new HttpHeaders();

        for (Map.Entry<String, String> e : httpRequest.headers().entries()) {
            headers.add(e.getKey(), e.getValue());
        }

        // The source header is added only when absent or empty, so a value sent by the client is
        // kept.
        if (StringUtil.isEmpty(headers.getFirst("Omada-Request-Source"))) {
            headers.add("Omada-Request-Source", "web-remote");
        }

        RequestEntity<String> requestEntity = null;

        try {
            String content = readRequestBody(httpRequest);

            requestEntity = new RequestEntity<>(content, headers, HttpMethod.resolve(method), new URI(url),
                String.class);
        } catch (Exception ex) {
            log.warn(ex.toString(), ex);
        }

        return requestEntity;
    }

    /**
     * JSON bodies pass through unchanged; other bodies are decoded as form data and one attribute
     * value is returned in their place.
     */
    private static String readRequestBody(FullHttpRequest request) {
        ByteBuf content = request.content();

        if (content == null) {
            return "";
        }

        // The whole body is decoded as UTF-8 once so it can be tested as JSON and returned when no
        // form attribute is found.
        String orig = content.toString(CharsetUtil.UTF_8);

        if (JsonUtils.isJson(orig)) {
            return orig;
        }

        HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(request);
        Attribute data = null;

        try {
            List<InterfaceHttpData> parts = decoder.getBodyHttpDatas();

            // The loop stops at the first attribute with a non-empty value; otherwise data ends as
            // the last attribute seen. For a=&b=x the result is x, for a= it is an empty string.
            for (InterfaceHttpData part : parts) {
                if (part.getHttpDataType() != InterfaceHttpData.HttpDataType.Attribute) {
                    continue;
                }

                data = (Attribute) part;

                if (!StringUtil.isEmpty(data.getValue())) {
                    break;
                }
            }

            if (data != null) {
                return data.getValue();
            }

            // A body with no form attributes at all is returned as the original text.
            return orig;
        } catch (IOException ex) {
            log.warn(ex.toString(), ex);
            return "";
        } finally {
            // The decoder is destroyed on every path so its decoded parts are freed.
            decoder.destroy();
        }
    }

    /**
     * Checks whether a user role type code is one of the cloud roles.
     *
     * @param roleType user role type code
     * @return true for the cloud root, admin and viewer roles, else false.
     */
    public static boolean isCloudRoleType(int roleType) {
        // Codes that UserRole cannot resolve give false instead of an error.
        UserRole role = UserRole.fromCode(roleType);
        if (role == null) {
            return false;
        }

        switch (role) {
            case CLOUD_ROOT:
            case CLOUD_ADMIN:
            case CLOUD_VIEWER:
                return true;
            default:
                return false;
        }
    }

    /**
     * A new mutable list is built on each call, in the order root, admin, viewer, so callers may
     * change it.
     */
    public static List<Integer> getCloudRoleTypes() {
        List<Integer> roleTypes = new ArrayList<>(3);
        roleTypes.add(UserRole.CLOUD_ROOT.getCode());
        roleTypes.add(UserRole.CLOUD_ADMIN.getCode());
        roleTypes.add(UserRole.CLOUD_VIEWER.getCode());

        return roleTypes;
    }

    /**
     * Same as getCloudRoleTypes without the root role.
     */
    public static List<Integer> getCloudNonRootRoleTypes() {
        List<Integer> roleTypes = new ArrayList<>(2);
        roleTypes.add(UserRole.CLOUD_ADMIN.getCode());
        roleTypes.add(UserRole.CLOUD_VIEWER.getCode());

        return roleTypes;
    }

    /**
     * Each call builds a new client using the shared SSL context from SslContextHolder and posts
     * body as a UTF-8 JSON object.
     */
    public static JSONObject postJson(String url, Map body) throws IOException {
        CloseableHttpClient client = HttpClientBuilder
            .create()
            .setSSLContext(SslContextHolder.getSslContext())
            .build();

        JSONObject jsonBody = new JSONObject(body);
        StringEntity entity = new StringEntity(jsonBody.toString(), "UTF-8");
        entity.setContentType("application/json");

        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(entity);

        try (CloseableHttpResponse httpResponse = client.execute(httpPost)) {
            HttpEntity responseEntity = httpResponse.getEntity();

            // A response with no entity yields null rather than an empty object.
            if (responseEntity == null) {
                return null;
            }

            String responseString = EntityUtils.toString(responseEntity, "UTF-8");

            // The response must be a JSON object; any other text makes the JSONObject constructor
            // throw a runtime JSONException.
            return new JSONObject(responseString);
        } catch (IOException e) {
            // I/O errors are logged and rethrown, so callers still see the original IOException.
            log.warn("Error while sending post request. {}", e);
            throw e;
        }
    }
}
