package com.zenratra.downloader;

import android.content.Context;

import com.zenratra.downloader.file.ResFileManager;
import com.zenratra.downloader.manager.ResourceDownloader;
import com.zenratra.downloader.task.Cdn;
import com.zenratra.downloader.task.DownloadConfig;

import java.util.List;

/**
 * 客户端调用下载 SDK 的入口，负责 SDK 初始化、创建和删除下载任务，具体工作交给 ResourceDownloader。
 */
public class DownloaderAgent {

    /**
     * 初始化 SDK
     */
    public static void initSDK(Context context, DownloadConfig downloadConfig, DownloaderListener callback) {
        // All calls go through the single ResourceDownloader instance returned by getInatance.
        ResourceDownloader.getInatance().initSdk(context, downloadConfig,callback);
    }

    /**
     * 创建下载任务，没有传递 outputDir 路径，使用默认路径( 包名内的data)下载
     *
     * @param resourcePath 资源路径
     * @param cdnUrls      CDN 列表
     */
    public static void createDownloadTask(String resourcePath, List<Cdn> cdnUrls) {
        // The default root is read at call time and stays an empty string until
        // ResFileManager.init has run.
        ResourceDownloader.getInatance().createTask(resourcePath, cdnUrls, ResFileManager.getZipPath(resourcePath));
    }

    /**
     * 创建下载任务，传递 outputDir 路径，使用指定路径下载
     *
     * @param resourcePath 资源路径
     * @param cdnUrls      CDN 列表
     * @param outputDir    指定输出路径
     */
    public static void createDownloadTask(String resourcePath, List<Cdn> cdnUrls, String outputDir) {
        ResourceDownloader.getInatance().createTask(resourcePath, cdnUrls, outputDir);
    }

    /**
     * Returns the count that ResourceDownloader reports for the deletion.
     */
    public static int deleteTaskById(String taskId){
        return ResourceDownloader.getInatance().deleteTaskById(taskId);
    }

    public static int deleteTasksByResourcePath(String resourcePath){
        return ResourceDownloader.getInatance().deleteTasksByResourcePath(resourcePath);
    }

}
