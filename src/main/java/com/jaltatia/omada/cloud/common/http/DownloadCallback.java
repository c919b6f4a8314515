/*
 * DownloadTask calls onStart first and then exactly one of onSuccess or onFailure, all on the
 * thread that runs the task.
 */
package com.jaltatia.omada.cloud.common.http;

/**
 * Told how a firmware download goes. onSuccess gets the MD5 of the downloaded file (upper-case
 * hex); onFailure gets the reason and the exception that ended the download.
 */
public interface DownloadCallback {

    void onStart();

    void onSuccess(String md5);

    void onFailure(String message, Throwable cause);
}
