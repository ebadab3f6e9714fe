/*
 * Thin HttpURLConnection wrapper with blocking and asynchronous forms. The blocking request
 * returns a Response holding status, UTF-8 body, or an error message; the asynchronous overloads
 * run it on a fixed pool of four threads and pass the Response to a CallBack chosen by status.
 * downLoadApk puts DownloadUtil.download on the same pool, so a running download occupies one of
 * the four threads.
 */
package com.zenratra.sdk.download.util;

import com.zenratra.sdk.download.callback.DownLoadListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtil {
    /**
     * Read once when the pool below is created; changing it later does not resize the pool.
     */
    public static int POOL_SIZE = 4;
    private static final ExecutorService sExecutorService = Executors.newFixedThreadPool(POOL_SIZE);
    private static final String ENCODE = "UTF-8";
    private static final int connTimeout = 30 * 1000;
    private static final int readTimeout = 30 * 1000;

    /**
     * Asynchronous GET with no headers and no body.
     */
    public static void getVersion(String url, CallBack back){
        HttpUtil.get(url, null, null, back);
    }

    /**
     * Returns at once; the download and all listener callbacks run on a pool thread.
     */
    public static void downLoadApk(String url, String path, String apkname, DownLoadListener listener){
        sExecutorService.submit(() -> {
            DownloadUtil.download(url,path,apkname,listener);
        });
    }

    /**
     * Get
     */
    public static Response get(String url, Map<String, String> headers, String body) {
        return request("GET", url, headers, body);
    }

    /**
     * HEAD
     */
    public static Response header(String url) {
        return request("HEAD", url, null, null);
    }

    /**
     * Get
     */
    public static void get(String url, Map<String, String> headers, String body, CallBack back) {
        request("GET", url, headers, body, back);
    }

    /**
     * Post
     */
    public static Response post(String url, Map<String, String> headers, String body) {
        return request("POST", url, headers, body);
    }

    /**
     * Post
     */
    public static void post(String url, Map<String, String> headers, String body, CallBack back) {
        request("POST", url, headers, body, back);
    }

    private static void request(final String method, final String url, final Map<String, String> headers,
                                final String body, final CallBack back){
        sExecutorService.submit(() -> {
            HttpUtil.Response response = request(method, url, headers, body);
            // Only 2xx counts as success; after an exception responseCode stays 0, so the call
            // goes to onError with errorMessage set. back must not be null.
            if(response.responseCode < 300 && response.responseCode >= 200) {
                back.onSuccess(response);
            } else {
                back.onError(response);
            }
        });
    }

    private static Response request(String method, String address, Map<String, String> headers, String body) {
        LogUtils.d("请求地址:"+address);
        Response response = new Response();
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        BufferedOutputStream outStream = null;
        try {
            URL url = new URL(address);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(method);
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
            }
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (body != null) {
                // The fixed length is counted in UTF-8 bytes, not characters, so "é" counts as 2.
                connection.setFixedLengthStreamingMode(body.getBytes(ENCODE).length);
                outputStream = connection.getOutputStream();
                outStream = new BufferedOutputStream(outputStream);
                outStream.write(body.getBytes(ENCODE));
                outStream.flush();
            }
            int responseCode = connection.getResponseCode();
            // For error statuses the body comes from the error stream instead, so the Response
            // still carries the server's message.
            try {
                inputStream = connection.getInputStream();
            }catch (FileNotFoundException e) {
                inputStream = connection.getErrorStream();
            }
            byte[] data = slurp(inputStream);
            inputStream.close();
            String result = new String(data, ENCODE);
            // Code and content are set only after the whole body is read; an exception leaves code
            // 0 and content null.
            response.responseCode = responseCode;
            response.responseContent = result;
        } catch (Exception e) {
            response.errorMessage = e.getMessage();
        } finally {
            closeStream(outStream, outputStream, inputStream, connection);
        }
        return response;
    }

    /**
     * Each resource closes in its own try, so one failure does not stop the rest from closing.
     */
    private static void closeStream(BufferedOutputStream outStream, OutputStream outputStream,
                                    InputStream inputStream, HttpURLConnection connection) {
        if (outStream != null) {
            try {
                outStream.close();
            } catch (Exception e) {
                LogUtils.i(e.getMessage());
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
                LogUtils.i(e.getMessage());
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                LogUtils.i(e.getMessage());
            }
        }
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                LogUtils.i(e.getMessage());
            }
        }
    }

    /**
     * Reads the stream to its end and holds the whole body in memory.
     */
    private static byte[] slurp(final InputStream inputStream)
            throws IOException {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8*1024];
        int len = 0;
        while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.flush();
        return outputStream.toByteArray();
    }

    public static class Response {
        public String responseContent;
        public int responseCode;
        public String errorMessage;
    }

    /**
     * Both methods are called on a pool thread, not the caller's thread.
     */
    public static interface CallBack {
        void onSuccess(HttpUtil.Response response);
        void onError(HttpUtil.Response response);
    }
}
