/*
 * Stores, reads and deletes files in MongoDB GridFS and runs maintenance commands on its chunks
 * collection. gridOperations handles store, find and delete. getResourceById pairs a found file
 * with a download stream from gridFSBucket. mongoDbFactory runs raw commands on the "omada"
 * database, and mongoTemplate updates fs.files directly. These three fields are filled by setters
 * and mongoTemplate by autowiring, all before any method is called. Restore maps are stored as
 * temporary files with an expiry time in their metadata. They are then either deleted by
 * removeTempMaps or removeExpiredTempMaps, or kept for good by updateTempMapToPermanent.
 */
package com.jaltatia.omada.domain.repository.omada.common.impl;

import com.mongodb.MongoException;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.MongoIterable;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.model.GridFSFile;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.crypto.Base64Util;
import com.jaltatia.omada.domain.repository.omada.common.FileRepository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.io.IOUtils;
import org.bson.Document;
import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.mongodb.MongoDbFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.data.mongodb.gridfs.GridFsOperations;
import org.springframework.data.mongodb.gridfs.GridFsResource;

@KeepClassNameAndSetter
public class FileRepositoryImpl implements FileRepository {

    private static final Logger log = LoggerFactory.getLogger(FileRepositoryImpl.class);

    /**
     * Null until setGridOperations runs; almost every method depends on it.
     */
    private GridFsOperations gridOperations;

    private GridFSBucket gridFSBucket;

    private MongoDbFactory mongoDbFactory;

    @Autowired
    @Qualifier("mongoTemplate")
    private MongoTemplate mongoTemplate;

    /**
     * One hour in milliseconds: 60*60*1000 = 3,600,000.
     */
    private static final int EXPIRED_TIME_DUE =60*60*1000;

    @Override
    public String saveFile(@Nullable String fileName, InputStream in) {
        // The id is the ObjectId that GridFS generated, as a string; a null fileName stores the
        // file with no name.
        ObjectId id = this.gridOperations.store(in, fileName);
        return id == null ? null : id.toString();
    }

    @Override
    public boolean readFile(String fileId, OutputStream out) {
        // A missing file returns false before any bytes are written.
        GridFsResource resource = getResourceById(fileId);

        if (null == resource) {
            return false;
        }

        try {
            // The caller owns out; it is not closed here.
            IOUtils.copy(resource.getInputStream(), out);
            return true;
        } catch (IOException e) {
            log.warn("read {} failed, IOException", fileId, e);
            return false;
        }
    }

    @Override
    @Nullable
    public InputStream getInputStream(String fileId) throws IOException {
        GridFsResource resource = getResourceById(fileId);

        if (null == resource) {
            return null;
        }

        // The caller is responsible for closing the returned stream.
        return resource.getInputStream();
    }

    @Override
    public String readFileToString(String fileId) {
        GridFsResource resource = getResourceById(fileId);

        if (null == resource) {
            // A missing file and a read error both return "", the same as an empty file.
            return "";
        }

        try {
            return IOUtils.toString(resource.getInputStream(), "UTF-8");
        } catch (IOException e) {
            log.warn("read {} failed, IOException", fileId, e);
            return "";
        }
    }

    @Override
    public void deleteFile(String fileId) {
        // Deletes the GridFS file whose _id matches; an unknown id deletes nothing.
        gridOperations.delete(Query.query(Criteria.where("_id").is(fileId)));
    }

    @Override
    public void deleteMultiFiles(List<String> fileIds) {
        // Every matching file is deleted; ids with no file are skipped.
        this.gridOperations.delete(Query.query(Criteria.where("_id").in(fileIds)));
    }

    @Override
    public String getBase64FromFile(String fileId) throws IOException {
        GridFsResource resource = getResourceById(fileId);

        if (null == resource) {
            log.warn("Failed to load file {}", fileId);
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole file is held in memory before Base64 encoding.
        IOUtils.copy(resource.getInputStream(), baos);

        return Base64Util.encodeStandard(baos.toByteArray());
    }

    @Override
    public String saveFileFromBase64(String fileName, String base64Data) {
        // Null input, a decode error and a store error all return null, so the caller cannot tell
        // them apart.
        if (fileName == null || base64Data == null) {
            log.error("File name or file contents are damaged");
            return null;
        }

        //进行base64解密，并保存文件
        try {
            byte[] fileContents = Base64Util.decodeStandard(base64Data);
            return saveFile(fileName, new ByteArrayInputStream(fileContents));
        } catch (Exception e) {
            log.error("saving file {} from base64Data failed!", fileName);
            log.error(e.getMessage(), e);
        }
        return null;
    }

    @Override
    public int getGridFsSize() {
        try {
            // Reads collStats for fs.chunks in the "omada" database; "size" defaults to 0 when
            // absent.
            Document doc = mongoDbFactory.getDb("omada").runCommand(new Document("collStats", "fs.chunks"));
            return doc.getInteger("size", 0);
        } catch (MongoException e) {
            // Failures are logged only at debug level and reported as 0, the same as an empty
            // collection.
            log.debug("MongoException", e);
            return 0;
        }
    }

    @Override
    public String getFileNameById(String fileId) {
        GridFSFile file = gridOperations.findOne(new Query().addCriteria(Criteria.where("_id").is(fileId)));
        return file!=null?file.getFilename():null;
    }

    @Override
    public ObjectId saveTempMapForRestore(InputStream in, long savedTime) {
        Map<String, Object> temp = new HashMap<>();
        temp.put("temp", true);
        // Example: savedTime 1,000 gives expiredTime 3,601,000.
        temp.put("expiredTime",savedTime+EXPIRED_TIME_DUE);
        // Each restore map gets the same file name, "restoreMap"; only the id returned here tells
        // them apart.
        return gridOperations.store(in, "restoreMap", temp);
    }

    @Override
    public void removeTempMaps() {
        // Deletes every temporary file, whether or not it has expired.
        gridOperations.delete(Query.query(Criteria.where("metadata.temp").is(true)));
    }

    @Override
    public long updateTempMapToPermanent(String fileId, String name) {
        Query query = new Query().addCriteria(Criteria.where("_id").is(fileId));
        // Setting metadata.temp to false means neither temp-removal query matches the file any
        // more; it is also renamed.
        Update update = Update.update("metadata.temp", false).set("filename",name);
        // The result is 1 when the file was changed and 0 when the id is unknown or both values
        // were already set.
        return mongoTemplate.updateFirst(query,update,"fs.files").getModifiedCount();
    }

    /**
     * Returns null when no file has this id; otherwise a download stream is opened on the file's
     * ObjectId.
     */
    private GridFsResource getResourceById(String fileId) {
        Query query = Query.query(Criteria.where("_id").is(fileId));
        final GridFSFile file = gridOperations.findOne(query);
        if (file == null) {
            return null;
        }
        return new GridFsResource(file, gridFSBucket.openDownloadStream(file.getObjectId()));
    }

    @Override
    public void removeExpiredTempMaps(long nowTime){
        Query query = Query.query(Criteria.where("metadata.temp").is(true));
        // Both conditions must hold: a map saved at 0 expires at 3,600,000 and is removed once
        // nowTime reaches that value.
        query.addCriteria(Criteria.where("metadata.expiredTime").lte(nowTime));
        gridOperations.delete(query);
    }

    @Override
    public int releaseFileSpace() {
        try {
            // Returns 0 without running any command when fs.chunks does not exist; the name check
            // ignores case.
            if (!collectionExists("fs.chunks")) {
                log.info("Collection {} is not exists", "fs.chunks");
                return 0;
            }
            MongoDatabase db = mongoDbFactory.getDb("omada");
            // Stats are read before compact, so the reuse figure returned comes from the state
            // before compaction.
            Document doc = db.runCommand(new Document("collStats", "fs.chunks"));
            db.runCommand(new Document("compact", "fs.chunks"));
            Document wiredTiger = doc.get("wiredTiger", Document.class);
            Document blockManager = wiredTiger == null ? null : wiredTiger.get("block-manager", Document.class);
            // A missing wiredTiger or block-manager section, or a missing figure, gives 0; the
            // number is narrowed to int.
            return blockManager == null ? 0 : ((Number) blockManager.getOrDefault("file bytes available for reuse",0)).intValue();
        } catch (MongoException e) {
            log.error("MongoException", e);
            return 0;
        }
    }

    private boolean collectionExists(String collectionName) {
        // Lists all collection names of "omada" and compares each one, ignoring case.
        List<String> collectionNames = listCollectionNames("omada");
        for (String name : collectionNames) {
            if (name.equalsIgnoreCase(collectionName)) {
                return true;
            }
        }
        return false;
    }

    private List<String> listCollectionNames(String databaseName) {
        return iterableToList(mongoDbFactory.getDb(databaseName)
                .listCollectionNames());
    }

    private static <T> List<T> iterableToList(MongoIterable<T> iterable) {
        // A null iterable becomes an empty list that can be changed.
        if(iterable == null){
            return new ArrayList<>();
        }
        return cursorToList(iterable.iterator());
    }

    private static <T> List<T> cursorToList(MongoCursor<T> cursor) {
        // A null cursor, or one with nothing left, also becomes a new empty list.
        if(cursor == null || !cursor.hasNext()){
            return new ArrayList<>();
        }

        List<T> retList = new ArrayList<>();

        while (cursor.hasNext()) {
            T el = cursor.next();
            retList.add(el);
        }

        return retList;
    }

    /**
     * Setter injection for GridFsOperations.
     */
    public void setGridOperations(GridFsOperations gridOperations) {
        this.gridOperations = gridOperations;
    }

    public void setGridFSBucket(GridFSBucket gridFSBucket) {
        // getResourceById opens every download stream through this bucket.
        this.gridFSBucket = gridFSBucket;
    }

    public void setMongoDbFactory(MongoDbFactory mongoDbFactory) {
        this.mongoDbFactory = mongoDbFactory;
    }
}
