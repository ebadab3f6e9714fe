/*
 * Holds one download task's state as it is stored in the tasks table: what to fetch, where to
 * write it, which CDNs to try, and the retry bookkeeping. A new task starts UNOPENED with zero
 * counters, no retry delay and the first CDN selected. The database helper rebuilds tasks from
 * rows and then overwrites these defaults through the setters.
 */
package com.zenratra.downloader.manager;

import com.zenratra.downloader.task.Cdn;

import java.util.List;

public class ResourceDownloadTask {

    /**
     * Database row id, set when a task is read back from the table; zero on a task built in code.
     */
    private int id;
    private String taskId;       // 任务id
    private String resourcePath; // 资源路径
    private List<Cdn> cdnUrls;    // CDN 列表
    private String outputDir;    // 输出路径
    private String status;//状态 未开始 进行中 暂停 完成 失败
    private int retryCount;      // 重试次数

    private long nextRetryTime;  // 下次重试时间（存储为时间戳） 单位 毫秒

    private int cdnCount;      // cdn累计重试次数

    private String loadCdn; //当前加载的cdn地址

    private int isFirst = 1; //首次任务触发下载 1 是 0 否 默认为1

    public ResourceDownloadTask(String taskId, String resourcePath, List<Cdn> cdnUrls, String outputDir) {
        this.taskId = taskId;
        this.resourcePath = resourcePath;
        this.cdnUrls = cdnUrls;
        this.outputDir = outputDir;
        this.status = "UNOPENED"; // 初始状态为 未开始
        this.retryCount = 0;
        this.nextRetryTime = 0;
        this.cdnCount = 0;
        // loadCdn stays null when the list is null or empty.
        if(cdnUrls != null && cdnUrls.size() > 0){
            this.loadCdn = cdnUrls.get(0).getCdn();
        }
    }

    /**
     * Schedules the next attempt delaySeconds from now, in milliseconds: a delay of 30 at time
     * 1,000,000 gives 1,030,000, and a delay of 0 makes the task due at once.
     */
    public void calculateNextRetryTime(long delaySeconds) {
        this.nextRetryTime = System.currentTimeMillis() + delaySeconds * 1000;
    }

    public int getCdnCount() {
        return cdnCount;
    }

    public List<Cdn> getCdnUrls() {
        return cdnUrls;
    }

    public int getId() {
        return id;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public String getLoadCdn() {
        return loadCdn;
    }

    public long getNextRetryTime() {
        return nextRetryTime;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getStatus() {
        return status;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setCdnCount(int cdnCount) {
        this.cdnCount = cdnCount;
    }

    public void setCdnUrls(List<Cdn> cdnUrls) {
        this.cdnUrls = cdnUrls;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public void setLoadCdn(String loadCdn) {
        this.loadCdn = loadCdn;
    }

    public void setNextRetryTime(long nextRetryTime) {
        this.nextRetryTime = nextRetryTime;
    }

    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Status is a free string; the table code matches exactly UNOPENED, PENDING, IN_PROGRESS,
     * PAUSE, COMPLETED and FAILED.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Used in debug logs; cdnUrls prints through the list's own toString.
     */
    @Override
    public String toString() {
        return "ResourceDownloadTask{" +
                "id=" + id +
                ", taskId='" + taskId + '\'' +
                ", resourcePath='" + resourcePath + '\'' +
                ", cdnUrls=" + cdnUrls +
                ", outputDir='" + outputDir + '\'' +
                ", status='" + status + '\'' +
                ", retryCount=" + retryCount +
                ", nextRetryTime=" + nextRetryTime +
                ", cdnCount=" + cdnCount +
                ", loadCdn='" + loadCdn + '\'' +
                ", isFirst=" + isFirst +
                '}';
    }
}
