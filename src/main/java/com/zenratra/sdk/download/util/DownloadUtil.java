/*
 * Downloads a file into dir/fileName with resume support. Bytes collect in a "temp_apk" file in
 * the same directory, a Range request continues from that file's current length, and the file is
 * renamed to the target name once the stream ends. Progress goes to the optional DownLoadListener
 * and, throttled by send, to a broadcast Intent carrying progress and title. The static flags are
 * shared by every call: isDown keeps a second download from starting while one runs, and
 * setIsPause makes the running loop stop after its next chunk. downloadAPK is a separate
 * whole-file fetch without resume or progress.
 */
package com.zenratra.sdk.download.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zenratra.sdk.download.UpdateManagerImpl;
import com.zenratra.sdk.download.callback.DownLoadListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

public class DownloadUtil {
    // 文件开始读取的起始位置
    private static long startPoint = 0;
    // 文件总长度
    private static long totalLength;

    /**
     * Written from another thread through setIsPause and volatile so the read loop sees it; the
     * loop clears it when it stops, so the next download is not paused at once.
     */
    private volatile static boolean isPause = false;
    /**
     * True while a download runs; set under the class lock in download and cleared on every exit
     * path, including the finally block.
     */
    private volatile static boolean isDown = false;
    /**
     * Time in milliseconds of the last progress broadcast; 0 forces the next send to go out.
     */
    private static long lastSendTime = 0;

    /**
     * Blocks the calling thread for the whole transfer; HttpUtil.downLoadApk runs it on a pool
     * thread, so listener callbacks arrive on that thread.
     */
    public static void download(final String downloadUrl, final String dir, final String fileName,
                                final DownLoadListener listener) {
        File apkFile=new File(dir, fileName);
        LogUtils.d("当前apk文件路径："+apkFile.getAbsolutePath());
        // An existing target file counts as a finished download: success and 100% are reported
        // without any network access.
        if(apkFile.exists()) {
            LogUtils.d("当前apk文件存在,不继续下载");
            if(listener != null) {
                listener.onSuccess();
            }
            send(UpdateManagerImpl.getInstance().getActivity(), 100, fileName);
            return;
        }
        LogUtils.d("当前apk文件不存在,需要下载");
        // Check and set happen under one lock so two threads cannot both start; the second caller
        // returns with no listener callback.
        synchronized (DownloadUtil.class) {
            if(isDown) {
                LogUtils.d("Thread 当前还在下载中");
                return;
            }
            isDown = true;
        }
        HttpURLConnection connection = null;
        RandomAccessFile randomFile = null;
        InputStream is = null;
        try {
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            LogUtils.d("Thread id:" + Thread.currentThread().getId());
            URL url=new URL(downloadUrl);
            // 与网络请求建立联系
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("accept", "*/*");
            // 连接
            connection.connect();
            // This first connection only learns the full length; getContentLength gives -1 when
            // the server sends no length.
            totalLength=connection.getContentLength();
            LogUtils.d("当前需要下载文件长度："+totalLength);

            LogUtils.d("file文件目录:"+dir);
            File file=new File(dir, "temp_apk");
            LogUtils.d("file文件完整路径:"+file.getAbsolutePath());
            // Length of a partial file left by an earlier run, 0 if none; e.g. 3,000,000 bytes on
            // disk leads to the request header "bytes=3000000-".
            startPoint=file.length();

            // If the temp file already holds the whole file, it is renamed and reported without a
            // second request.
            if(totalLength == startPoint){
                file.renameTo(apkFile);
                LogUtils.d("file文件修改名字后的完整路径:"+file.getAbsolutePath());
                send(UpdateManagerImpl.getInstance().getActivity(), 100, fileName);
                if(listener != null) {
                    listener.onSuccess();
                }
                LogUtils.d("length Download successful.");
                isDown = false;
                return;
            }
            // A new connection is needed because the Range header must be set before connecting.
            connection.disconnect();

            // 网络连接
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("accept", "*/*");
            // 设置开始传输时文件的位置
            connection.setRequestProperty("Range", "bytes="+startPoint+"-");
            // 访问本地文件的流
            randomFile=new RandomAccessFile(file, "rwd");
            // 文件移动到开始位置
            randomFile.seek(startPoint);
            is=connection.getInputStream();
            // onStart fires only for a fresh download; a resumed one goes straight to progress
            // updates.
            if(startPoint==0 && listener != null) {
                listener.onStart(totalLength);
            }
            // Statuses of 400 and up have already thrown from getInputStream into the catch; any
            // other status outside 200 and 206 skips the loop and ends without a listener
            // callback.
            int status = connection.getResponseCode();
            // A server that ignores Range answers 200 with the whole file: write it from the start
            if(status == HttpURLConnection.HTTP_OK){
                startPoint = 0;
                randomFile.setLength(0);
            }
            // 服务器返回部分内容
            if(status == HttpURLConnection.HTTP_PARTIAL || status == HttpURLConnection.HTTP_OK){
                byte[] buffer=new byte[8*1024];
                int len=-1;
                while((len=is.read(buffer)) != -1){
                    // 写文件
                    randomFile.write(buffer, 0, len);
                    // startPoint is the absolute offset in the file, so progress includes bytes
                    // saved by earlier runs.
                    startPoint += len;
                    // 更新进度条
                    if(listener != null) {
                        listener.onListener(startPoint, totalLength);
                    }
                    // Multiplying before dividing in long arithmetic keeps the percentage exact,
                    // e.g. 5,000,000 * 100 / 10,000,000 = 50.
                    int precent = (int)(startPoint * 100 / totalLength);
                    send(UpdateManagerImpl.getInstance().getActivity(), precent, fileName);
                    // 检查是否暂停
                    if(isPause){
                        LogUtils.d("Download paused!");
                        if(listener != null) {
                            listener.onPause(0, "Download paused");
                        }
                        connection.disconnect();
                        isDown = false;
                        isPause = false;
                        return;
                    }
                }
                LogUtils.d("Download successful.");
                // Renamed only after the stream reaches its end, so the target name never points
                // at a partial file.
                file.renameTo(apkFile);
                LogUtils.d("file文件修改名字后的完整路径:"+file.getAbsolutePath());
                if(listener != null) {
                    send(UpdateManagerImpl.getInstance().getActivity(), 100, fileName);
                    listener.onSuccess();
                }
                isDown = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isDown = false;
            if(listener != null) {
                listener.onError(e.getLocalizedMessage());
            }
        }finally {
            closeSilently(randomFile);
            closeSilently(is);
            if(connection != null) {
                connection.disconnect();
            }
            isDown = false;
        }
    }

    /**
     * Close while ignoring errors.
     *
     * @param closeable object to close, may be null
     */
    public static final void closeSilently(Object closeable) {
        // Null is a no-op and IOExceptions are swallowed, but an object that is neither Closeable
        // nor a socket throws IllegalArgumentException to the caller.
        if (closeable != null) {
            try {
                if (closeable instanceof Closeable) {
                    ((Closeable)closeable).close();
                } else if (closeable instanceof Socket) {
                    ((Socket)closeable).close();
                } else if (closeable instanceof ServerSocket) {
                    ((ServerSocket)closeable).close();
                } else {
                    throw new IllegalArgumentException("Unknown object to close");
                }
            } catch (IOException e) {
                // intentionally ignored
            }
        }
    }

    /**
     * Blocking one-shot fetch that replaces path/fileName; an empty URL returns at once, and
     * failures are only logged.
     */
    public static void downloadAPK(String downloadUrl, String path, String fileName) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        HttpURLConnection conn = null;
        File file = null;
        try {
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(60 * 1000);
            conn.setDoInput(true);
            InputStream is = conn.getInputStream();
            file = new File(path, fileName);
            // Any earlier file is deleted so the result never mixes old and new bytes.
            if (file.exists())
                file.delete();
            file.createNewFile();
            // Readable by everyone, writable only by the owner.
            file.setReadable(true, false);
            file.setWritable(true, true);
            Log.d("downloadAPK", "downloadUrl "+downloadUrl + "\n save to " + file);
            OutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[8 * 1024];
            try {
                int i;
                while ((i = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, i);
                }
                // Flush and sync push the bytes to storage before the size is logged and the
                // method returns.
                fos.flush();
                if (fos instanceof FileOutputStream)
                    ((FileOutputStream) fos).getFD().sync();
            } finally {
                closeSilently(fos);
                closeSilently(is);
            }
            Log.d("downloadAPK", "download complete url="+downloadUrl+", fileSize= " + file.length());
        } catch (Exception e) {
            Log.w("downloadAPK", e);
            // A failed transfer leaves no partial file behind.
            if (file != null)
                file.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Sends at most one broadcast per 2 seconds; 100 resets lastSendTime so the final progress
     * always goes out. E.g. a send at t=1000 blocks progress at t=2500, since 1500 is not above
     * 2000.
     */
    private static void send(Context context, int progress, String fileName) {

        if (progress == 100) {
            LogUtils.d("当前进度为100");
            lastSendTime=0;
        }

        if ( System.currentTimeMillis() - lastSendTime > 2000) {
            lastSendTime = System.currentTimeMillis();
            LogUtils.d("当前调用未超过2秒，更新进度");
            LogUtils.d("当前下载进度:"+progress);
            Intent intent = new Intent("teprinciple.update");
            intent.putExtra("progress", progress);
            intent.putExtra("title", fileName);

            context.sendBroadcast(intent);
        }
    }

    public static void setIsPause(boolean isPause) {
        DownloadUtil.isPause = isPause;
    }
}
