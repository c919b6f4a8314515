package com.jaltatia.omada.domain.repository.omada.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.annotation.Nullable;

import org.bson.types.ObjectId;

/**
 * Access to files kept in GridFS, addressed by the id string that saveFile returns.
 */
public interface FileRepository {

    /**
     * Save a file to GridFS and return it's primary key id. The fileName is optional, pass NULL to ignore it.
     */
    String saveFile(@Nullable String fileName, InputStream in);

    /**
     * Read a file from GridFS by a given file id.
     */
    boolean readFile(String fileId, OutputStream out);


    /**
     * Returns null when no file has this id. The caller should close the returned stream.
     */
    @Nullable InputStream getInputStream(String fileId) throws IOException;

    /**
     * Read a small file from GridFS by a given file id.
     */
    String readFileToString(String fileId);


    /**
     * delete all files by given a list of ids
     */
    void deleteMultiFiles(List<String> fileIds);

    /**
     * delete one file by id
     */
    void deleteFile(String fileId);

    /**
     * Loads the whole file into memory before encoding. Returns null when no file has this id.
     */
    String getBase64FromFile(String fileId) throws IOException;

    /**
     * @return the id of the saved file, or null on failure.
     */
    String saveFileFromBase64(String fileName, String base64Data);

    /**
     * Get the size of the GridFS chunks collection
     */
    int getGridFsSize();

    /**
     * get file name by file id
     * @param fileId the file id
     * @return the file name if the file exists; otherwise null
     */
    String getFileNameById(String fileId);


    /**
     * save temp map for restore; metadata.temp is true and metadata.expiredTime is
     * one hour after savedTime
     *
     * @return the id of the saved file.
     */
    ObjectId saveTempMapForRestore(InputStream in, long savedTime);

    /**
     * remove all the temp maps
     */
    void removeTempMaps();

    /**
     * remove all the expired temp maps
     */
    void removeExpiredTempMaps(long nowTime);


    /**
     * Makes a temp map permanent under the given name. Returns how many documents changed, 0 when
     * the id matches nothing.
     */
    long updateTempMapToPermanent(String fileId, String name);

    /**
     * Release available file space for reuse.
     */
    int releaseFileSpace();
}
