/*
 * Manages persistent resource downloads as one process-wide instance. Tasks are stored through
 * TaskDatabaseHelper, and a polling loop picks up unopened tasks every two seconds and hands each
 * one to a fixed pool of four threads. A task tries its CDNs in list order, each up to that CDN's
 * count. Each attempt fetches the CDN base plus the resource path into a sibling temp file,
 * resumes it with an HTTP Range header, and renames it to the save path on success. When every CDN
 * fails, the task's retry count grows, and it becomes FAILED at the limit or UNOPENED with a later
 * retry time. initSdk creates the database helper, reads the config, stores the listener that gets
 * every callback, and starts polling.
 */
package com.zenratra.downloader.manager;

import android.content.Context;

import com.zenratra.downloader.DownloaderListener;
import com.zenratra.downloader.file.IdUtil;
import com.zenratra.downloader.file.NetworkUtil;
import com.zenratra.downloader.file.ResFileManager;
import com.zenratra.downloader.task.Cdn;
import com.zenratra.downloader.task.DownloadConfig;
import com.zenratra.downloader.task.DownloaderError;
import com.zenratra.downloader.task.TaskResponse;
import com.zenratra.utils.DLog;
import com.zenratra.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.net.ssl.SSLException;

/**
 * 文件下载管理器
 */
public class ResourceDownloader {
    private static final int BUFFER_SIZE = 4096;
    private static final String VERSION = "1.0.2";
    private DownloaderListener listener;
    private Context context;
    /**
     * Runs both the polling loops submitted by start() and every downloadWithRetry job, so while
     * one poller is running at most three downloads run at the same time.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Not final: initSdk overwrites it with the config's retry count. It caps how many full rounds
     * over a task's CDN list may fail before the task is marked FAILED.
     */
    private static int MAX_RETRY_COUNT = 3;
    private TaskDatabaseHelper dbHelper;
    /**
     * Set by initSdk from the config and passed to task.calculateNextRetryTime after a failed
     * round that is still under the retry limit.
     */
    private long retryIntervalSeconds; // 重试时间间隔（秒）

    private DownloadConfig downloadConfig;

    /**
     * When true, startup resets stored tasks through updateToUnOpen, and FAILED tasks get one more
     * chance per start once the network is up; when false, startup calls updateToPause instead.
     */
    private boolean isAuto;

    private ResourceDownloader() {
    }

    /**
     * Makes one HTTP attempt for the task against one CDN base and returns true only after the
     * stream was read to its end and the temp file was renamed to savePath. It saves IN_PROGRESS
     * before the request and COMPLETED after the rename. On failure it reports a code through
     * onDownloadFail and returns false, leaving status changes to downloadWithRetry.
     */
    private boolean download(ResourceDownloadTask task, String cdnUrl, String savePath) {

        task.setStatus("IN_PROGRESS");
        dbHelper.updateTask(task);
        if (this.listener != null) {
            this.listener.onDownloadStart(task);
        }
        // Plain concatenation with no separator added, so the CDN string and the resource path
        // must already join correctly.
        String resourceUrl = cdnUrl + task.getResourcePath();
        //待下载的大小
        long allSize = 0;
        //已下载的大小
        long downloadedSize = 0;
        HttpURLConnection connection = null;
        InputStream in = null;
        RandomAccessFile raf = null;
        // savePath is the final file path, not a folder. Bytes go to a sibling ".temp" file, and
        // its length is the resume offset for the next attempt.
        File tempFile = new File(savePath + ".temp");
        // savePath needs a directory part, since getParentFile() returns null for a bare file
        // name.
        if (!tempFile.getParentFile().exists()) {
            tempFile.getParentFile().mkdirs();
        }
        // 未拿到响应码时上报 4001
        int responseCode = 4001;
        try {
            URL url = new URL(resourceUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Config timeouts are in seconds, while HttpURLConnection takes milliseconds, so a
            // value of 10 becomes 10000.
            connection.setConnectTimeout(downloadConfig.getConnectTimeout() * 1000);
            connection.setReadTimeout(downloadConfig.getReadTimeout() * 1000);

            // 检查文件是否存在以及获取已下载的大小
            downloadedSize = tempFile.exists() ? tempFile.length() : 0;

            // 输出调试信息
            DLog.d("tempFile.length(): " + downloadedSize);

            // 如果文件已存在，则设置 Range 请求头进行断点续传
            if (downloadedSize > 0) {
                DLog.d("文件已存在，设置断点续传，从字节: " + downloadedSize + " 开始");
                // Open-ended range from the first missing byte: with 1000 bytes already in the
                // temp file the header is bytes=1000-, and a server that honours it answers 206
                // with only the rest.
                connection.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
            }
            connection.connect();
            responseCode = connection.getResponseCode();
            // This is the body length of this reply, not of the whole file: for a 206 it is the
            // remaining bytes, and it is -1 when the length is unknown.
            allSize = connection.getContentLength();
            // 处理 416 错误
            if (responseCode == 416) {
                // 删除可能存在的不完整文件
                tempFile.delete();
            }
            // A 416 reply lands here after its temp file was deleted, so the next attempt starts
            // from byte 0; other codes outside 200 and 206 fail here but keep the temp file.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                DLog.e("HTTP 请求失败，状态码: " + responseCode + " URL: " + resourceUrl);
                onDownloadFail(101, "ResourceDownloader download HTTP request failed :" + responseCode, cdnUrl, responseCode, task);
                return false;
            }
            // A 200 reply to a Range request carries the whole file, so the temp file starts again.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                tempFile.delete();
                downloadedSize = 0;
            }
            //服务器返回的总大小不正确
            long totalSize = downloadedSize + allSize;
            DLog.e("文件真实大小: " + totalSize);
            // Example: 1000 bytes on disk and a 206 of length 500 give 1500. A 200 resets
            // downloadedSize, so the total is just the content length. No length (-1) with nothing
            // on disk gives -1 and fails with code 102.
            if (totalSize <= 0) {
                DLog.e("真实文件大小无效: " + totalSize + " URL: " + resourceUrl);
                onDownloadFail(102, "ResourceDownloader Invalid file totalSize :" + totalSize + " downloadedSize:" + downloadedSize + "allSize:" + allSize, cdnUrl, responseCode, task);
                return false;
            }

            in = connection.getInputStream();
            // Mode rw creates the temp file again if the 200 branch deleted it, and the seek then
            // starts writing either after the resumed bytes or at 0.
            raf = new RandomAccessFile(tempFile, "rw");
            // 设置文件指针移动到文件末尾，进行续写
            raf.seek(downloadedSize);
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead;
            // 当前进度从已下载的大小开始
            long currentSize = downloadedSize;

            // Progress is reported before each chunk is written, counting from the resumed offset,
            // so currentSize runs upward from downloadedSize.
            while ((bytesRead = in.read(buffer)) != -1) {
                currentSize += bytesRead;
                if (this.listener != null) {
                    // 触发进度回调
                    this.listener.onDownloadProgress(task, totalSize, currentSize);
                }
                raf.write(buffer, 0, bytesRead);
            }

            DLog.d(tempFile.getAbsolutePath() + " temp文件已下载的大小:" + tempFile.length() + " 待下载的文件大小:" + allSize + " 真实文件大小:" + totalSize);

            File resFile = new File(savePath);
            // renameTo signals failure by returning false rather than throwing, so its result
            // alone chooses between success and code 109.
            boolean renameSuccess = tempFile.renameTo(resFile);
            if (renameSuccess) {
                //判断下载后文件大小
                DLog.d(resFile.getAbsolutePath() + " zip下载完成后大小: " + resFile.length());
                //标记下载完成
                task.setStatus("COMPLETED");
                dbHelper.updateTask(task);

                //本次下载的大小 = 文件最终大小 - 之前已下载的大小
                downloadedSize = resFile.length() - downloadedSize;
                if (this.listener != null) {
                    // Reports only the bytes fetched in this attempt: a final file of 1500 bytes
                    // after resuming from 1000 reports 500.
                    this.listener.onDownloadSuccess(task, savePath, cdnUrl, downloadedSize);
                }
                return true;
            } else {
                DLog.e("Failed to rename temp file: " + tempFile.getAbsolutePath() + " to: " + resFile.getAbsolutePath());
                onDownloadFail(109, "Failed to rename temp file", cdnUrl, responseCode, task);
                return false;
            }
        } catch (ConnectException e) {
            // Handlers map exception types to codes 111, 103, 104, 105, 108, 107, 110, and 106 for
            // any other IOException. ConnectException is a SocketException, and all of them are
            // IOExceptions, so the narrow catches must come first or the code does not compile.
            // responseCode is still 4001 if no status was read.
            DLog.d("ConnectException 失败：" + cdnUrl + " downloadUrl:" + resourceUrl);
            e.printStackTrace();
            onDownloadFail(111, "Download ConnectException " + e.getMessage(), cdnUrl, responseCode, task);
            return false;
        } catch (MalformedURLException e) {
            DLog.d("url对象创建有问题 MalformedURLException 下载失败：" + cdnUrl + " downloadUrl:" + resourceUrl);
            e.printStackTrace();
            onDownloadFail(103, "Download MalformedURLException " + e.getMessage(), cdnUrl, responseCode, task);
            return false;
        } catch (FileNotFoundException e) {
            // RandomAccessFile throws this when the temp file cannot be opened for writing.
            DLog.d("文件下载后存储路径有问题 FileNotFoundException下载失败：" + cdnUrl + " downloadUrl:" + resourceUrl);
            e.printStackTrace();
            onDownloadFail(104, "Download FileNotFoundException " + e.getMessage(), cdnUrl, responseCode, task);
            return false;
        } catch (SocketTimeoutException e) {
            DLog.d("连接或读取超时：" + cdnUrl + " downloadUrl:" + resourceUrl);
            e.printStackTrace();
            onDownloadFail(105, "Download SocketTimeoutException " + e.getMessage(), cdnUrl, responseCode, task);
            return false;
        } catch (SSLException e) {
            DLog.d("SSLException 失败：" + cdnUrl + " downloadUrl:" + resourceUrl);
            e.printStackTrace();
            onDownloadFail(108, "Download SSLException " + e.getMessage(), cdnUrl, responseCode, task);
            return false;
        } catch (UnknownHostException e) {
            DLog.d("UnknownHostException 失败：" + cdnUrl + " downloadUrl:" + resourceUrl);
            e.printStackTrace();
            onDownloadFail(107, "Download UnknownHostException " + e.getMessage(), cdnUrl, responseCode, task);
            return false;
        } catch (SocketException e) {
            DLog.d("SocketException 失败：" + cdnUrl + " downloadUrl:" + resourceUrl);
            e.printStackTrace();
            onDownloadFail(110, "Download SocketException " + e.getMessage(), cdnUrl, responseCode, task);
            return false;
        } catch (IOException e) {
            DLog.d("IOException 失败：" + cdnUrl + " downloadUrl:" + resourceUrl);
            e.printStackTrace();
            onDownloadFail(106, "Download IOException " + e.getMessage(), cdnUrl, responseCode, task);
            return false;
        } finally {
            // 清理
            if (raf != null) {
                // Close failures are swallowed so the stream and connection below are still
                // released and the return value chosen above stands.
                try {
                    raf.close();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Runs one round for a task on a pool thread and stops at the first success. Each attempt
     * raises the task's cdnCount, and isFirst becomes 1 after the first attempt. A CDN that uses
     * up its tries reports code 203. If no CDN succeeds, the round counts as one retry toward
     * MAX_RETRY_COUNT.
     */
    private void downloadWithRetry(ResourceDownloadTask task) {
        DLog.d("ResourceDownloader " + "开启一个下载任务 task:" + task.toString());
        boolean download = false;
        for (Cdn cdn : task.getCdnUrls()) {
            task.setLoadCdn(cdn.getCdn());
            // getOutputDir() is passed as download's savePath, which treats it as the final file
            // path and appends .temp to it.
            String savePath = task.getOutputDir();
            // A count of 0 or less skips this CDN without an attempt. download then keeps false
            // from the previous CDN, because a success would already have ended the outer loop.
            for (int i = 0; i < cdn.getCount(); i++) {
                //更新整理的cdn重试次数
                task.setCdnCount(task.getCdnCount() + 1);
                download = download(task, cdn.getCdn(), savePath);
                if (task.getIsFirst() == 0) {
                    task.setIsFirst(1);
                }
                if (download) {
                    break;
                }
                DLog.d("ResourceDownloader - " + "当前 CDN 下载失败，已重试次数: " + (i + 1) + "/" + cdn.getCount());
                // 失败后处理
                if (i + 1 >= cdn.getCount()) {
                    DLog.d("ResourceDownloader - " + "当前 CDN 重试次数已达到限制，切换到下一个 CDN");
                    onDownloadFail(203, "ResourceDownloader failed Cdn max retry Count ", cdn.getCdn(), 0, task);
                    break; // 跳出当前的 for 循环，切换到下一个 cdn
                }
            }
            if (!download) {
                DLog.d("ResourceDownloader " + "此cdn下载不成功：" + cdn.getCdn());
            } else {
                break;
            }
        }

        //cdn组循环全部完成失败
        if (!download) {
            //增加重试次数
            task.setRetryCount(task.getRetryCount() + 1);
            //只有下载失败的情况才会走到这里 这里做重试最大次数的判断
            if (task.getRetryCount() >= MAX_RETRY_COUNT) {
                // 最大重试次数到，标记为失败
                task.setStatus("FAILED");
                // With MAX_RETRY_COUNT 3, the first two failed rounds leave the task UNOPENED and
                // report 201, and the third reaches 3, marks it FAILED and reports 202. The count
                // lives on the task and is saved below, so it carries across rounds.
                DLog.d("ResourceDownloader " + "下载重试次数超过" + MAX_RETRY_COUNT + " 标记失败此次启动不再下载");
                onDownloadFail(202, "ResourceDownloader failed max retry count:" + MAX_RETRY_COUNT, "", 0, task);
            } else {
                // 标记为未开始，等待下次重试
                task.setStatus("UNOPENED");
                // processTasks skips the task until System.currentTimeMillis() reaches
                // getNextRetryTime().
                task.calculateNextRetryTime(retryIntervalSeconds);
                onDownloadFail(201, "ResourceDownloader Cdn group error ", "", 0, task);
            }
            // A single save covers both branches; on success download already saved COMPLETED.
            dbHelper.updateTask(task);
        }
    }

    /**
     * Returns the instance held by SingleInstance.
     */
    public static ResourceDownloader getInatance() {
        return SingleInstance.mInstance;
    }

    /**
     * 获取zip文件解压后的大小
     */
    private static long getZipSize(File file) {
        long size = 0;
        try {
            ZipFile f = new ZipFile(file);
            for (Enumeration e = f.entries(); e.hasMoreElements(); ) {
                ZipEntry ze = (ZipEntry) e.nextElement();
                size += ze.getSize();
            }
        } catch (IOException e) {
        }
        return size;
    }

    /**
     * The JVM initialises this class once, on first access, so mInstance is created exactly once
     * even if several threads call getInatance together.
     */
    static class SingleInstance {
        static ResourceDownloader mInstance = new ResourceDownloader();
    }


    /**
     * Packs a downloader code, message, CDN and HTTP status into a DownloaderError for the
     * listener, without touching task status or the database. resCode is 4001 when no HTTP status
     * was read, and 0 for the round-level codes 201, 202 and 203.
     */
    private void onDownloadFail(int code, String msg, String cdn, int resCode, ResourceDownloadTask task) {
        DownloaderError error = new DownloaderError();
        error.setCdn(cdn);
        error.setResponseCode(resCode);
        error.setMsg(msg);
        error.setCode(code);
        if (this.listener != null) {
            this.listener.onDownloadFail(
                    task, error
            );
        }
    }

    // 独立线程轮询数据库获取未开始的任务并交给线程池下载
    private void processTasks() {
        // Runs once per loop start, before any polling, so stored task states are reset by isAuto
        // before any task is picked up.
        if (isAuto) {
            //标记为未开始
            dbHelper.updateToUnOpen();
        } else {
            //标记为暂停
            dbHelper.updateToPause();
        }
        DLog.d("ResourceDownloader " + "启动获取未开始下载任务");
        boolean failedReset = false;
        while (true) {
            //只有在自动下载和网络开启的时候才会改变状态
            // Only once per start: a task marked FAILED in this run waits for the next start.
            if (isAuto && !failedReset && NetworkUtil.getInstance().isNetworkAvailable(context)) {
                //更新失败的状态为未开始
                failedReset = true;
                // If the network is down at first, this check repeats on each two-second poll
                // until it is up.
                dbHelper.updateFailedToUnOpen();
            }
            List<ResourceDownloadTask> unOpenedTasks = dbHelper.getUnOpendTasks(); // 获取未开始的任务
            for (ResourceDownloadTask task : unOpenedTasks) {
                // A task whose retry time is still ahead is left as it is and checked again on the
                // next poll.
                if (System.currentTimeMillis() < task.getNextRetryTime()) {
                    DLog.d("ResourceDownloader " + "未到重试时间 不下载" + task.toString());
                    continue;
                }
                //任务状态改为等待中
                task.setStatus("PENDING");
                // The task is saved as PENDING before it is queued, because the pool may hold it
                // until a thread is free while polling keeps running every two seconds.
                dbHelper.updateTask(task);
                executor.submit(() -> downloadWithRetry(task)); // 分配线程池执行下载
            }
            try {
                TimeUnit.SECONDS.sleep(2); // 轮询间隔 2 秒
            } catch (InterruptedException e) {
                // Restores the interrupt flag and leaves the loop, which is the only way this loop
                // ends.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /**
     * 解压zip文件
     *
     * @param inputFile 从哪里解压
     */
    private static void unZip(File inputFile) {
        ZipInputStream zipInputStream = null;
        String zipOutPath = inputFile.getParentFile().getPath();
        DLog.d(":Start unZip 解压到源目录:" + zipOutPath);
        if (DLog.isDebug())
            DLog.d(":Start unZip: resId = " + inputFile.getAbsolutePath() + "\n" +
                    "inputFile = " + inputFile.getAbsolutePath() + "\n" +
                    "zipOutPath: " + zipOutPath);

        File outFile = null;

        String zipDir = ""; // zip压缩文件目录路径
        File file;
        byte[] b = new byte[1024];
        //计算压缩包的实际大小
        long allSize = 0;
        long writtenSize = 0;

        allSize = getZipSize(inputFile);

        try {
            // 获取zip文件的输入流，并检测是否为空
            zipInputStream = new ZipInputStream(new FileInputStream(inputFile));
            if (zipInputStream.available() == 0) return;
            ZipEntry zipEntry;// zip压缩文件目录条目对象

            // 开始提取zip压缩包里面的文件
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                String entryName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // 如果是目录的话，就从entryName第一个字母开始读取到倒数第二个字母（倒数第一个字母不要）
                    zipDir = entryName.substring(0, entryName.length() - 1);// 目录名称
                    file = new File(zipOutPath + File.separator + zipDir);
                    if (!isInsideDir(new File(zipOutPath), file)) {
                        DLog.e(":unzip skip entry outside output dir: " + entryName);
                        continue;
                    }
                    file.mkdirs(); // 创建目录
                    continue;
                }
                // 如果是文件的话，就直接创建文件对象，并将zipInputStream文件输入流的当前文件数据写入到创建的新文件中
                outFile = new File(zipOutPath + File.separator + entryName); // 明确文件对象
                if (!isInsideDir(new File(zipOutPath), outFile)) {
                    DLog.e(":unzip skip entry outside output dir: " + entryName);
                    continue;
                }

                if (!outFile.exists()) {
                    outFile.getParentFile().mkdirs();// 防止“文件目录不存在”出错
                    outFile.createNewFile(); // 创建文件对象
                }

                FileOutputStream fos = new FileOutputStream(outFile);// 文件流对象

                // zipInputStream输入流数据写入到fos输出流中
                int read = 0;
                while ((read = zipInputStream.read(b)) != -1) {

                    //写入文件大小
                    writtenSize += read;
                    //写入进度（已读占总长度的百分比）
                    long progress = writtenSize * 100 / allSize;
                    fos.write(b, 0, read);
                    fos.flush();

                }

                // 文件内容全部写入完毕，关闭输出流再开始写入下一个文件
                fos.close();

            }

            //资源解压成功后直接删除zip文件
            inputFile.delete();

        } catch (Exception e) {
            DLog.e(":unzip fail resId:" + inputFile.getAbsolutePath(), e);
        } finally {
            // 关闭输入流
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Compares canonical paths, so dot-dot segments and symbolic links are resolved first. With
     * dir /data/res, an entry ../x resolves to /data/x, which lacks the prefix /data/res/ and is
     * rejected. The added separator also rejects a sibling such as /data/res2.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * The id is derived from resourcePath alone and is computed before any check. Empty
     * resourcePath gives 309, empty savePath 310, and a null or empty CDN list 307, checked in
     * that order. Each rejection still passes the built task to onCreateTask.
     */
    public void createTask(String resourcePath,
                           List<Cdn> cdnUrls,
                           String savePath) {
        String id = IdUtil.getMD5(resourcePath);
        ResourceDownloadTask task = new ResourceDownloadTask(id, resourcePath, cdnUrls, savePath);
        TaskResponse response = new TaskResponse();
        //资源url辨识id不能为空
        if (StringUtils.isEmpty(resourcePath)) {
            //创建任务失败 resourcePath 不能为null
            response.setCode(309);
            response.setMsg("created error resourcePath is null");
            if (this.listener != null) {
                this.listener.onCreateTask(task, response);
            }
            return;
        }
        if (StringUtils.isEmpty(savePath)) {
            //创建任务失败 savePath不能为null
            response.setCode(310);
            response.setMsg("created error outputDir is null");
            if (this.listener != null) {
                this.listener.onCreateTask(task, response);
            }
            return;
        }
        if (cdnUrls == null || cdnUrls.size() == 0) {
            //创建任务失败 cdn节点不能为null
            response.setCode(307);
            response.setMsg("created error cdnUrls is null");
            if (this.listener != null) {
                this.listener.onCreateTask(task, response);
            }
            return;
        }

        // 插入数据库
        try {
            // The helper's response replaces the local one. If insertTask throws, the TaskResponse
            // created above is returned instead, with code 306.
            response = dbHelper.insertTask(task);
        } catch (Exception e) {
            // 处理异常
            response.setCode(306);
            response.setMsg("FirstTask created error :" + e.getMessage());
        }
        if (this.listener != null) {
            this.listener.onCreateTask(task, response);
        }
    }

    /**
     * Like the three delete methods below, this returns -1 before initSdk has created dbHelper or
     * for empty input, and otherwise returns the helper's result.
     */
    public int deleteTaskById(String taskId) {
        if (dbHelper == null) return -1;
        if (StringUtils.isEmpty(taskId)) return -1; // 参数无效
        return dbHelper.deleteTaskById(taskId);
    }

    public int deleteTasksByIds(List<String> taskIds) {
        if (dbHelper == null) return -1;
        if (taskIds == null || taskIds.size() == 0) return -1; // 无效参数
        return dbHelper.deleteTasksByIds(taskIds);
    }

    public int deleteTasksByResourcePath(String resourcePath) {
        if (dbHelper == null) return -1;
        if (StringUtils.isEmpty(resourcePath)) return -1; // 参数无效
        return dbHelper.deleteTasksByResourcePath(resourcePath);
    }

    public int deleteTasksByResourcePaths(List<String> resourcePaths) {
        if (dbHelper == null) return -1;
        if (resourcePaths == null || resourcePaths.size() == 0) return -1; // 无效参数
        return dbHelper.deleteTasksByResourcePaths(resourcePaths);
    }

    /**
     * Fields are set before start() because the polling loop and downloads read listener,
     * downloadConfig, dbHelper and isAuto. MAX_RETRY_COUNT is static and is overwritten on each
     * call. Each call also submits another polling loop.
     */
    public void initSdk(Context context, DownloadConfig config, DownloaderListener listener) {
        DLog.d("ResourceDownloader initSdk " + config.toString());
        this.context = context;

        // 初始化文件管理
        ResFileManager.init(context);
        this.listener = listener;
        this.downloadConfig = config;

        dbHelper = new TaskDatabaseHelper(context);
        //设置重试间隔
        retryIntervalSeconds = config.getRetryInterval();

        MAX_RETRY_COUNT = config.getRetryCount();

        isAuto = config.isAutoDownload();
        // 启动轮询获取待处理任务
        start();
    }

    /**
     * Submits processTasks to the same pool that runs downloads. The loop only ends on interrupt,
     * so each call holds one more pool thread.
     */
    public void start() {
        executor.submit(() -> {
            processTasks();
        }); // 启动任务处理线程
    }
}
