package com.jaltatia.omada.manager.repository.device;

/**
 * Keeps a per-device setting version that wraps back to 1 after 65533. A return of -1 or null
 * means there is no usable record.
 */
public interface VersionRepoService {

    /**
     * Increase and get current version.
     *
     * @param mac the mac
     * @return the new version, or -1 if none exists
     */
    public int increaseCurrentVersion(String mac);

    /**
     * Gets current version.
     *
     * @param mac the mac
     * @return the current version, or -1 if none exists
     */
    public int getCurrentVersion(String mac);

    /**
     * Delete version.
     *
     * @param mac the mac
     * @return always true
     */
    public boolean deleteVersion(String mac);

    /**
     * Init version.
     *
     * @param mac  the mac
     * @param base the base
     * @return the current version
     */
    public Integer initVersion(String mac, Integer base);

}
