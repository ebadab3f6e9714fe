package com.zenratra.downloader;

import com.zenratra.downloader.manager.ResourceDownloadTask;
import com.zenratra.downloader.task.DownloaderError;
import com.zenratra.downloader.task.TaskResponse;

/**
 * Events of the download SDK. onCreateTask runs on the thread that created the task; the others
 * run on the downloader's pool threads.
 */
public interface DownloaderListener {

    /**
     * A task was created, reset or rejected; taskResponse carries the code and message.
     */
    void onCreateTask(ResourceDownloadTask task, TaskResponse taskResponse);

    /**
     * One attempt, or the whole task, failed.
     */
    void onDownloadFail(ResourceDownloadTask task, DownloaderError error);

    /**
     * Bytes received so far, counted from the start of the file, out of totalSize.
     */
    void onDownloadProgress(ResourceDownloadTask task, long totalSize, long loadedSize);

    /**
     * An attempt started on the task's current CDN.
     */
    void onDownloadStart(ResourceDownloadTask task);

    /**
     * The file is complete at fileSavePath; allSize is the number of bytes fetched in this attempt.
     */
    void onDownloadSuccess(ResourceDownloadTask task, String fileSavePath, String cdn, long allSize);
}
