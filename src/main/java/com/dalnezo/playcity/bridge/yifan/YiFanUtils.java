/*
 * Converts between the downloader's task, error, response and CDN objects and fastjson objects.
 * The from* methods build the JSON sent to native code. toCdn and toCdnList build CDN lists from
 * incoming JSON, optionally turning https URLs into http.
 */
package com.dalnezo.playcity.bridge.yifan;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenratra.downloader.manager.ResourceDownloadTask;
import com.zenratra.downloader.task.Cdn;
import com.zenratra.downloader.task.DownloaderError;
import com.zenratra.downloader.task.TaskResponse;
import com.dalnezo.playcity.bridge.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

public final class YiFanUtils {
    /**
     * Each CDN of the task becomes a {cdn, count} object through fromCdn, kept in the task's
     * order; a task with no CDNs gets an empty cdnUrls array.
     */
    public static JSONObject fromResourceDownloadTask(ResourceDownloadTask task) {
        JSONObject taskJO = JSONUtils.toObject("{}");
        taskJO.put("id", task.getId());
        taskJO.put("taskId", task.getTaskId());
        taskJO.put("resourcePath", task.getResourcePath());
        JSONArray cdnUrlsJSONArray = JSONUtils.toArray(JSONUtils.getEmptyArrayJSONString());
        for (Cdn cdnUrl : task.getCdnUrls()) {
            cdnUrlsJSONArray.add(fromCdn(cdnUrl));
        }
        taskJO.put("cdnUrls", cdnUrlsJSONArray);

        taskJO.put("outputDir", task.getOutputDir());
        taskJO.put("status", task.getStatus());
        taskJO.put("retryCount", task.getRetryCount());
        taskJO.put("nextRetryTime", task.getNextRetryTime());
        taskJO.put("cdnCount", task.getCdnCount());
        taskJO.put("loadCdn", task.getLoadCdn());
        taskJO.put("isFirst", task.getIsFirst());
        return taskJO;
    }

    public static JSONObject fromDownloaderError(DownloaderError error) {
        JSONObject errorJO = JSONUtils.toObject("{}");
        errorJO.put("responseCode", error.getResponseCode());
        errorJO.put("cdn", error.getCdn());
        errorJO.put("code", error.getCode());
        errorJO.put("msg", error.getMsg());
        return errorJO;
    }

    public static JSONObject fromTaskResponse(TaskResponse taskResponse) {
        JSONObject taskResponseJO = JSONUtils.toObject("{}");
        // Keys here are capitalized, unlike the lower-case keys of the other converters.
        taskResponseJO.put("Code", taskResponse.getCode());
        taskResponseJO.put("Msg", taskResponse.getMsg());
        return taskResponseJO;
    }

    public static JSONObject fromCdn(Cdn cdn) {
        JSONObject cdnJO = JSONUtils.toObject("{}");
        cdnJO.put("cdn", cdn.getCdn());
        cdnJO.put("count", cdn.getCount());
        return cdnJO;
    }


    /**
     * The URL is inspected only when sslCertCheckDisabled is true, so a missing "cdn" key passes
     * through as null when the flag is false. With the flag set, only the leading "https" is
     * turned into "http", because startsWith already matched it at the start, and the rest of the
     * URL stays as it was.
     */
    public static Cdn toCdn(JSONObject cdnJO, boolean sslCertCheckDisabled) {
    	String cdnUrl = cdnJO.getString("cdn");
    	if(sslCertCheckDisabled && cdnUrl.startsWith("https")) {
    		cdnUrl = cdnUrl.replaceFirst("https", "http");
        }

        return new Cdn(cdnUrl, cdnJO.getInteger("count"));
    }

    /**
     * Keeps the array's order; an empty array gives an empty list.
     */
    public static List<Cdn> toCdnList(JSONArray cdnJA, boolean sslCertCheckDisabled) {
        List<Cdn> cdnList = new ArrayList<>();
        for (int idx = 0; idx < cdnJA.size(); ++idx) {
            cdnList.add(toCdn(cdnJA.getJSONObject(idx), sslCertCheckDisabled));
        }
        return cdnList;
    }
}
