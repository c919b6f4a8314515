/*
 * Restores a full backup from an uploaded stream: the bytes pass through the cipher stream from
 * Rc4Util.wrapInput, then gunzip, then a streaming JSON parser. After the RestoreManager item
 * count and RestoreResultCache are reset, the first field name of the root object picks the
 * handler. A MAIN_INFO key goes to restoreSdnService, and any other key goes to
 * restoreV310LoadFileService. Both handlers are injected through setters and receive the parser
 * positioned on that first field name.
 */
package com.jaltatia.omada.backup.restore;

import static com.fasterxml.jackson.core.JsonToken.FIELD_NAME;
import static com.fasterxml.jackson.core.JsonToken.START_OBJECT;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jaltatia.omada.backup.json.JsonStreamReader;
import com.jaltatia.omada.backup.model.BackupType;
import com.jaltatia.omada.backup.overdue.RestoreV310LoadFileService;
import com.jaltatia.omada.backup.overdue.cache.RestoreCache;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.restore.RestoreConstants;
import com.jaltatia.omada.common.omadac.restore.RestoreManager;
import com.jaltatia.omada.common.omadac.restore.cache.RestoreResultCache;
import com.jaltatia.omada.common.util.crypto.Rc4Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.bouncycastle.crypto.io.CipherInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@KeepClassNameAndSetter
public class RestoreServiceImpl implements RestoreService {
    private final static Logger logger = LoggerFactory.getLogger(RestoreServiceImpl.class);

    /**
     * Handles files whose first root field is not the MAIN_INFO key; it is set only through its
     * setter.
     */
    private RestoreV310LoadFileService restoreV310LoadFileService;

    private RestoreSdnService restoreSdnService;

    /**
     * Try-with-resources closes the parser, gzip and cipher streams in reverse order on every
     * path, including the early return of a failed result. Any exception is logged and turned into
     * RESTORE_ERROR after RestoreCache cancels its pending clear and drops restored data. That
     * includes a bad GZIP header thrown while the streams are built, or a handler that was never
     * set.
     */
    @Override
    public OperationResponse restore(InputStream inputStream) {
        OperationResponse result = OperationResponse.SUCCESS;
        try (CipherInputStream cipherStream = Rc4Util.wrapInput(inputStream);
             GZIPInputStream gzipStream = new GZIPInputStream(cipherStream);
             JsonParser parser = new JsonFactory().createParser(gzipStream)) {
            final JsonStreamReader jsonReader = new JsonStreamReader(parser);
            jsonReader.configureMapper();
            // The progress count and cached results are reset before dispatch, so state from an
            // earlier restore is not mixed into this one.
            RestoreManager.startRestoreItem(RestoreConstants.DEFAULT_RESTORE_ITEM_COUNT);
            RestoreResultCache.clearRestoreResult();
            result = dispatchRestore(jsonReader);
            if (!result.success()) {
                return result;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            RestoreCache.cancelPendingClear();
            RestoreCache.clearRestoreData();
            result = new OperationResponse(ErrorCode.RESTORE_ERROR);
        }
        return result;
    }

    /**
     * Reads only the opening brace and the first token. For example, {"x": ...} where x is not the
     * MAIN_INFO key goes to the V310 loader. A root that is not an object, or an empty object {}
     * whose second token is END_OBJECT, yields RESTORE_FILE_ILLEGAL.
     */
    private OperationResponse dispatchRestore(JsonStreamReader jsonReader) throws IOException {
        JsonToken token = jsonReader.nextToken();
        if (!START_OBJECT.equals(token)) {
            return new OperationResponse(ErrorCode.RESTORE_FILE_ILLEGAL);
        }
        token = jsonReader.nextToken();
        if (FIELD_NAME.equals(jsonReader.currentToken())) {
            String key = jsonReader.currentText();
            if (!BackupType.MAIN_INFO.getKey().equals(key)) {
                // omadac
                logger.info("may omada backup file, try excute sdn-omada-compatible.");
                return restoreV310LoadFileService.load(jsonReader.getParser());
            }
            logger.info("may sdn backup file, try excute sdn-restore.");
            return restoreSdnService.restore(jsonReader.getParser());
        } else {
            // not a legal backup file
            logger.warn("illegal backup file. not correct format");
            return new OperationResponse(ErrorCode.RESTORE_FILE_ILLEGAL);
        }
    }

    public void setRestoreV310LoadFileService(RestoreV310LoadFileService restoreV310LoadFileService) {
        this.restoreV310LoadFileService = restoreV310LoadFileService;
    }

    public void setRestoreSdnService(RestoreSdnService restoreSdnService) {
        this.restoreSdnService = restoreSdnService;
    }
}
