/*
 * Bridges the resource downloader to native code. initSDK starts the downloader with CDN retry
 * settings and a listener. The listener turns each task event into a JSON message tagged with its
 * name and a "__callback_fixed__" marker, then passes it to the native function funcId. Progress
 * messages are thinned per task through a shared timestamp map. A download failure whose message
 * mentions a certificate SSLException calls disableSSLCertificateCheck, which sets
 * sslCertCheckDisabled. Task creation passes that flag to YiFanUtils, which then rewrites https
 * CDN URLs to http for every task created afterwards.
 */
package com.dalnezo.playcity.bridge.yifan;

import com.alibaba.fastjson.JSONObject;
import com.zenratra.downloader.DownloaderAgent;
import com.zenratra.downloader.DownloaderListener;
import com.zenratra.downloader.manager.ResourceDownloadTask;
import com.zenratra.downloader.task.DownloadConfig;
import com.zenratra.downloader.task.DownloaderError;
import com.zenratra.downloader.task.TaskResponse;
import com.dalnezo.playcity.bridge.AndroidCommon;
import com.dalnezo.playcity.bridge.CTLogger;
import com.dalnezo.playcity.bridge.utils.JSONUtils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class YiFanDownloader {
    private static final String TAG = "YiFanDownloader";

    /**
     * Maps a task ID to the time, in milliseconds, of the last progress message sent for it, and
     * is shared by all tasks. A task's first progress event only records a timestamp and is still
     * sent.
     */
    private static final HashMap<String, Long> taskProgressTimestamps = new HashMap<>();

    /**
     * Starts false and is set to true only by a successful disableSSLCertificateCheck. Nothing in
     * this class sets it back, and it is read at each task creation.
     */
    public static boolean sslCertCheckDisabled = false;

    /**
     * Returns the public isNetworkAvailable field, which starts false.
     */
    public static boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    public static boolean isNetworkAvailable = false;

    /**
     * Minimum gap, in milliseconds, between two progress messages for one task.
     */
    private static final int MIN_PROGRESS_INTERVAL = 1000;

    public static void initSDK(
            int cdnGroupRetryCount,
            int cdnGroupRetryInterval,
            int funcId
    ) {
        CTLogger.devWithTag(TAG, "initSDK cdnGroupRetryCount = " + cdnGroupRetryCount + ", cdnGroupRetryInterval = " + cdnGroupRetryInterval + ", funcId = " + funcId);
        DownloadConfig downloadConfig = new DownloadConfig(cdnGroupRetryCount, cdnGroupRetryInterval, true);
        // Every callback below serializes its arguments with YiFanUtils and sends them to funcId;
        // the native side tells events apart by the "name" field.
        DownloaderAgent.initSDK(AndroidCommon.appActivity, downloadConfig, new DownloaderListener() {
            @Override
            public void onCreateTask(ResourceDownloadTask task, TaskResponse taskResponse) {
                JSONObject taskJO = YiFanUtils.fromResourceDownloadTask(task);
                // The taskResponse fields arrive under the capitalized keys "Code" and "Msg".
                JSONObject taskResponseJO = YiFanUtils.fromTaskResponse(taskResponse);
                CTLogger.devWithTag(TAG, "onCreateTask task: " + taskJO.toString() + ", taskResponse: " + taskResponseJO.toString());
                JSONObject json = JSONUtils.toObject("{}");
                json.put("task", taskJO);
                json.put("taskResponse", taskResponseJO);
                json.put("name", "onCreateTask");
                json.put("__callback_fixed__", "true");
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(json));
            }

            @Override
            public void onDownloadFail(ResourceDownloadTask task, DownloaderError error) {
                JSONObject taskJO = YiFanUtils.fromResourceDownloadTask(task);
                JSONObject errorJO = YiFanUtils.fromDownloaderError(error);
                CTLogger.devWithTag(TAG, "onDownloadFail task: " + taskJO.toString() + ", error: " + errorJO.toString());
                JSONObject json = JSONUtils.toObject("{}");
                json.put("task", taskJO);
                json.put("downloaderError", errorJO);
                json.put("name", "onDownloadFail");
                json.put("__callback_fixed__", "true");
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(json));
                // On a certificate-related SSL failure, reset the default SSL socket factory to the platform trust store
                if (!sslCertCheckDisabled && error != null) {
                    String msg = error.getMsg();
                    if (msg != null) {
                        if (msg.contains("SSLException")) {
                            if (msg.contains("Certificate") || msg.contains("certificate")) {
                                disableSSLCertificateCheck();
                            }
                        }
                    }

                }
            }

            @Override
            public void onDownloadProgress(ResourceDownloadTask task, long totalSize, long loadedSize) {
                // Throttle progress callbacks per task
                if (!taskProgressTimestamps.containsKey(task.getTaskId())) {
                    taskProgressTimestamps.put(task.getTaskId(), System.currentTimeMillis());
                } else {
                    long currentTimestamp = System.currentTimeMillis();
                    Long lastTimestamp = taskProgressTimestamps.get(task.getTaskId());
                    if (currentTimestamp - lastTimestamp < MIN_PROGRESS_INTERVAL) {
                        return;
                    }
                    taskProgressTimestamps.put(task.getTaskId(), currentTimestamp);
                }

                JSONObject taskJO = YiFanUtils.fromResourceDownloadTask(task);
                CTLogger.devWithTag(TAG, "onDownloadProgress task: " + taskJO.toString());
                JSONObject json = JSONUtils.toObject("{}");
                json.put("task", taskJO);
                // Both sizes are passed through unchanged; no percentage is computed here.
                json.put("totalSize", totalSize);
                json.put("loadedSize", loadedSize);
                json.put("name", "onDownloadProgress");
                json.put("__callback_fixed__", "true");
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(json));
            }

            @Override
            public void onDownloadStart(ResourceDownloadTask task) {
                JSONObject taskJO = YiFanUtils.fromResourceDownloadTask(task);
                CTLogger.devWithTag(TAG, "onDownloadStart task: " + taskJO.toString());
                JSONObject json = JSONUtils.toObject("{}");
                json.put("task", taskJO);
                json.put("name", "onDownloadStart");
                json.put("__callback_fixed__", "true");
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(json));
            }

            @Override
            public void onDownloadSuccess(ResourceDownloadTask task, String fileSavePath, String cdn, long allSize) {
                JSONObject taskJO = YiFanUtils.fromResourceDownloadTask(task);
                CTLogger.devWithTag(TAG, "onDownloadSuccess task: " + taskJO.toString());
                JSONObject json = JSONUtils.toObject("{}");
                json.put("task", taskJO);
                json.put("fileSavePath", fileSavePath);
                json.put("cdn", cdn);
                // allSize is renamed to downloadSize in the message.
                json.put("downloadSize", allSize);
                json.put("name", "onDownloadSuccess");
                json.put("__callback_fixed__", "true");
                AndroidCommon.callbackCPPFunction(funcId, JSONUtils.toObjectJSONString(json));
            }
        });
    }

    /**
     * Expects paramsJSON with a "resourcePath" string and a "cdnUrls" array of {cdn, count}
     * objects. The flag is read at call time, so tasks created before a certificate failure keep
     * their https URLs.
     */
    public static void createDownloadTask(String paramsJSON) {
        CTLogger.devWithTag(TAG, "createDownloadTask strJson = " + paramsJSON);
        JSONObject json = JSONUtils.toObject(paramsJSON);

        DownloaderAgent.createDownloadTask(
                json.getString("resourcePath"),
                YiFanUtils.toCdnList(json.getJSONArray("cdnUrls"), sslCertCheckDisabled)
        );
    }

    /**
     * Same as createDownloadTask, plus an "outputDir" string handed to the downloader.
     */
    public static void createDownloadTaskWithOutputDir(String paramsJSON) {
        CTLogger.devWithTag(TAG, "createDownloadTaskWithOutputDir strJson = " + paramsJSON);
        JSONObject json = JSONUtils.toObject(paramsJSON);

        DownloaderAgent.createDownloadTask(
                json.getString("resourcePath"),
                YiFanUtils.toCdnList(json.getJSONArray("cdnUrls"), sslCertCheckDisabled),
                json.getString("outputDir")
        );
    }

    /**
     * Both delete methods log their argument and return the downloader's int result unchanged.
     */
    public static int deleteTaskById(String taskId) {
        CTLogger.devWithTag(TAG, "deleteTaskById taskId = " + taskId);
        return DownloaderAgent.deleteTaskById(taskId);
    }

    public static int deleteTasksByResourcePath(String resourcePath) {
        CTLogger.devWithTag(TAG, "deleteTasksByResourcePath resourcePath = " + resourcePath);
        return DownloaderAgent.deleteTasksByResourcePath(resourcePath);
    }

    /**
     * Initializing the factory with a null KeyStore loads the platform's default trust store. The
     * first X509TrustManager among its managers is returned, and a GeneralSecurityException is
     * thrown if none exists.
     */
    private static X509TrustManager getPlatformTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager available");
    }

    /**
     * The installed trust manager forwards every client check, server check and issuer query to
     * the platform manager, so validation for HttpsURLConnection still follows the default trust
     * store. Any exception is printed and swallowed, which leaves sslCertCheckDisabled false.
     */
    public static void disableSSLCertificateCheck() {
        try {
            final X509TrustManager platformTrustManager = getPlatformTrustManager();
            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    platformTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    platformTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return platformTrustManager.getAcceptedIssuers();
                }
            };

            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

			// Set only after the new socket factory is installed, so later createDownloadTask
			// calls begin rewriting https CDN URLs to http.
			sslCertCheckDisabled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
