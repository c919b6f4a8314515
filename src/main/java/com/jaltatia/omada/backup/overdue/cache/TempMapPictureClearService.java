/*
 * Declares the single operation for clearing expired temporary map pictures.
 */
package com.jaltatia.omada.backup.overdue.cache;

public interface TempMapPictureClearService {

	public abstract void clearTempMapPictures();

}
