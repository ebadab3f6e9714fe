/*
 * Persists download tasks in one SQLite table named tasks and moves them through status strings
 * such as UNOPENED, PENDING, IN_PROGRESS, PAUSE, COMPLETED and FAILED. insertTask adds a new row
 * or resets a finished, failed or paused one, and reports which case happened through a
 * TaskResponse code. getUnOpendTasks reads back UNOPENED rows whose retry time has passed, and
 * updateTask writes a task's progress fields back by taskId. Bulk updaters move whole status
 * groups at once, and the delete methods remove rows by taskId or resourcePath; CDN lists are
 * stored as JSON text through CdnUtils.
 */
package com.zenratra.downloader.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenratra.downloader.file.CdnUtils;
import com.zenratra.downloader.task.Cdn;
import com.zenratra.downloader.task.TaskResponse;
import com.zenratra.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class TaskDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Fixed file name, so every instance opens the same database in the app's database directory.
     */
    private static final String DATABASE_NAME = "tasks.db";
    /**
     * Version 2 added the isFirst column; raising this number makes SQLiteOpenHelper call
     * onUpgrade on existing databases with their stored version.
     */
    private static final int DATABASE_VERSION = 2;//数据库表版本
    public TaskDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //删除任务 根据taskId
    public int deleteTaskById(String taskId) {
        // taskId is not a unique column, so every row with this id is deleted; the return is the
        // number of rows removed, zero when none match.
        SQLiteDatabase db = this.getWritableDatabase();

        int rowsDeleted = db.delete(
                "tasks",  // 表名
                "taskId = ?",     // 删除条件
                new String[]{taskId}  // 删除条件的参数
        );
        DLog.d("TaskDatabaseHelper deleteTaskById taskId:" + taskId + " rowsDeleted:" + rowsDeleted);
        return rowsDeleted;
    }

    public int deleteTasksByIds(List<String> ids){
        SQLiteDatabase db = this.getWritableDatabase();
        // Builds one "?," per id: for three ids, new char[3] holds three NUL characters, which
        // become "?,?,?,", and the substring below trims the last comma to "?,?,?". With an empty
        // list the substring end is -1 and it throws.
        String placeholders = new String(new char[ids.size()]).replace("\0", "?,");
        String whereClause = "taskId IN (" + placeholders.substring(0, placeholders.length() - 1) + ")";
        DLog.d("TaskDatabaseHelper whereClause:" + whereClause);
        // Ids are bound as arguments rather than joined into the SQL text; the result is the
        // number of rows removed.
        return db.delete("tasks", whereClause, ids.toArray(new String[0]));
    }

    public int deleteTasksByResourcePath(String resourcePath){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every task for the resource, whatever its taskId or status.
        int rowsDeleted = db.delete(
                "tasks",  // 表名
                "resourcePath = ?",     // 删除条件
                new String[]{resourcePath}  // 删除条件的参数
        );
        DLog.d("TaskDatabaseHelper deleteTaskById resourcePath:" + resourcePath + " rowsDeleted:" + rowsDeleted);
        return rowsDeleted;
    }

    public int deleteTasksByResourcePaths(List<String> resourcePaths){
        SQLiteDatabase db = this.getWritableDatabase();
        // 提取所有 key 作为 IN 查询的条件
        String placeholders = new String(new char[resourcePaths.size()]).replace("\0", "?,");
        // Same placeholder scheme as deleteTasksByIds: two paths give "resourcePath IN (?,?)", and
        // an empty list throws before anything is deleted.
        String whereClause = "resourcePath IN (" + placeholders.substring(0, placeholders.length() - 1) + ")";
        return db.delete("tasks", whereClause, resourcePaths.toArray(new String[0]));
    }

    // 获取状态为未开始 且 到了 nextRetryTime 的任务
    public List<ResourceDownloadTask> getUnOpendTasks() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Current time in milliseconds, the same unit nextRetryTime is stored in; rows reset with
        // nextRetryTime 0 are always due.
        String currentTime = String.valueOf(System.currentTimeMillis());

        // 查询未开始且 nextRetryTime 已经到期的任务
        String query = "SELECT * FROM tasks WHERE status = 'UNOPENED' AND nextRetryTime <= ?";
        Cursor cursor = db.rawQuery(query, new String[]{currentTime});

        List<ResourceDownloadTask> tasks = new ArrayList<>();
        // Columns are read by position, so the order must match the CREATE TABLE in onCreate: 0
        // id, 1 taskId, 2 resourcePath, 3 cdnUrls, 4 outputDir, 5 status, 6 retryCount, 7
        // nextRetryTime, 8 loadCdn, 9 cdnCount, 10 isFirst.
        while (cursor.moveToNext()) {
            // A row whose CDN JSON fails to parse is logged and skipped, so the returned list can
            // be shorter than the cursor.
            try {
                String cdnUrlsString = cursor.getString(3);
                List<Cdn> cdnUrls = CdnUtils.deserialize(cdnUrlsString);
                ResourceDownloadTask task = new ResourceDownloadTask(
                        cursor.getString(1),  // taskId
                        cursor.getString(2),  // resourcePath
                        cdnUrls,
                        cursor.getString(4)   // outputDir
                );
                // The constructor sets status UNOPENED, zero counters and the first CDN, so these
                // setters replace those defaults with the stored values.
                task.setId(cursor.getInt(0));
                task.setStatus(cursor.getString(5));  // status
                task.setRetryCount(cursor.getInt(6));
                task.setNextRetryTime(cursor.getLong(7));

                task.setLoadCdn(cursor.getString(8));//当前加载的cdn
                task.setCdnCount(cursor.getInt(9));//cdn组累计重试次数
                task.setIsFirst(cursor.getInt(10));

                tasks.add(task);
                DLog.d("TaskDatabaseHelper 获取未开始并且已到重试时间的任务 " + task.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The result is empty, never null, when no task is due.
        cursor.close();
        return tasks;
    }

    public TaskResponse insertTask(ResourceDownloadTask task) {
        TaskResponse taskResponse = new TaskResponse();
        String cdnUrlsToString = null;
        // Serializing first means a bad CDN list returns code 308 before the database is opened.
        try {
            cdnUrlsToString = CdnUtils.serialize(task.getCdnUrls());
        }catch (Exception e){
            e.printStackTrace();
            taskResponse.setCode(308);
            taskResponse.setMsg("cdnUrls to json error:" + e.getMessage());
            return taskResponse;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        String[] columns = {
                "taskId",
                "status"
        };
        String selection = "taskId = ?";
        String[] selectionArgs = { String.valueOf(task.getTaskId())};
        // Looks up an existing row with the same taskId to choose between resetting it and
        // inserting a new one.
        Cursor cursor = db.query(
                "tasks",   // The table to query
                columns,             // The columns to return
                selection,           // The columns for the WHERE clause
                selectionArgs,       // The values for the WHERE clause
                null,                // don't group the rows
                null,                // don't filter by row groups
                null                 // The sort order

        );
        // Only the first matching row's status is examined.
        if (cursor.moveToFirst()) {
            // 任务已存在：失败、完成、暂停的任务重置为未开始重新下载
            String status = cursor.getString(cursor.getColumnIndex("status"));
            // FAILED, COMPLETED and PAUSE rows are reset the same way: status UNOPENED, counters
            // and nextRetryTime set to zero, loadCdn set to the first entry of the new CDN list,
            // and cdnUrls replaced, so the row is due on the next getUnOpendTasks. Only the
            // response code differs (302, 303, 305). resourcePath, outputDir and isFirst are kept,
            // and an empty CDN list makes get(0) throw.
            if("FAILED".equals(status)){
                taskResponse.setCode(302);
                taskResponse.setMsg("Task failed, reDownload the task");
                //当前请求的cdn
                String loadCdn = task.getCdnUrls().get(0).getCdn();
                DLog.d("TaskDatabaseHelper FAILED重置任务 taskId: " + task.getTaskId() + " loadCdn:" + loadCdn + " cdnUrls:" + cdnUrlsToString);
                db.execSQL(
                        "UPDATE tasks SET " +
                                "status = ?, " +
                                "retryCount = ?, " +
                                "nextRetryTime = ? , " +
                                "loadCdn = ?, " +
                                "cdnCount = ?," +
                                "cdnUrls = ?" +
                                " WHERE taskId = ?",
                        new Object[]{"UNOPENED", 0, 0, loadCdn, 0,cdnUrlsToString, task.getTaskId()}
                );
            }else if("COMPLETED".equals(status)){
                taskResponse.setCode(303);
                taskResponse.setMsg("Task completed, reDownload the task ");
                //当前请求的cdn
                String loadCdn = task.getCdnUrls().get(0).getCdn();
                DLog.d("TaskDatabaseHelper COMPLETED重置任务 taskId: " + task.getTaskId() + " loadCdn:" + loadCdn + " cdnUrls:" + cdnUrlsToString);
                db.execSQL(
                        "UPDATE tasks SET " +
                                "status = ?, " +
                                "retryCount = ?, " +
                                "nextRetryTime = ? , " +
                                "loadCdn = ?, " +
                                "cdnCount = ?,"+
                                "cdnUrls = ?" +
                                " WHERE taskId = ?",
                        new Object[]{"UNOPENED", 0, 0, loadCdn, 0, cdnUrlsToString,task.getTaskId()}
                );

            }else if("PAUSE".equals(status)){
                taskResponse.setCode(305);
                taskResponse.setMsg("Task pause, reDownload the task ");
                //当前请求的cdn
                String loadCdn = task.getCdnUrls().get(0).getCdn();
                DLog.d("TaskDatabaseHelper PAUSE重置任务 taskId: " + task.getTaskId() + " loadCdn:" + loadCdn + " cdnUrls:" + cdnUrlsToString);
                db.execSQL(
                        "UPDATE tasks SET " +
                                "status = ?, " +
                                "retryCount = ?, " +
                                "nextRetryTime = ? , " +
                                "loadCdn = ?, " +
                                "cdnCount = ?," +
                                "cdnUrls = ?" +
                                " WHERE taskId = ?",
                        new Object[]{"UNOPENED", 0, 0, loadCdn, 0,cdnUrlsToString, task.getTaskId()}
                );
            }else{
                // Any other stored status, such as UNOPENED, PENDING or IN_PROGRESS, leaves the
                // row untouched and reports 304.
                taskResponse.setCode(304);
                taskResponse.setMsg("Task is in progress,create Task error");
            }
            // The cursor is closed in both branches before the response is returned.
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // 新任务入库时 isFirst 置为 0
            task.setIsFirst(0);

            // A new row takes status, counters and loadCdn from the object as the constructor set
            // them, unless the caller changed them; the id generated by AUTOINCREMENT is not set
            // on the task here.
            String sql = "INSERT INTO tasks (" +
                    "taskId, " +
                    "resourcePath, " +
                    "cdnUrls, " +
                    "outputDir, " +
                    "status," +
                    "retryCount, " +
                    "nextRetryTime, " +
                    "loadCdn, " +
                    "cdnCount, " +
                    "isFirst) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?,?)";

            db.execSQL(sql, new Object[]{
                    task.getTaskId(),
                    task.getResourcePath(),
                    cdnUrlsToString,
                    task.getOutputDir(),
                    task.getStatus(),
                    task.getRetryCount(),
                    task.getNextRetryTime(),
                    task.getLoadCdn(),
                    task.getCdnCount(),
                    task.getIsFirst()
            });
            if (cursor != null) {
                cursor.close();
            }
            // 301 marks a newly inserted task, and the passed object now has isFirst set to 0.
            taskResponse.setCode(301);
            taskResponse.setMsg("FirstTask created success ");
        }
        return taskResponse;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DLog.d("onCreate");
        // Runs only when the database file is first created; isFirst defaults to 1 for rows
        // inserted without it.
        String createTableQuery = "CREATE TABLE tasks ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "taskId TEXT,"
                + "resourcePath TEXT,"
                + "cdnUrls TEXT,"
                + "outputDir TEXT,"
                + "status TEXT,"
                + "retryCount INTEGER,"
                + "nextRetryTime INTEGER,"
                + "loadCdn TEXT,"
                + "cdnCount INTEGER,"
                + "isFirst INTEGER DEFAULT 1)";
        db.execSQL(createTableQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DLog.d("onCreate oldVersion:" + oldVersion + " newVersion:" + newVersion);
        // Databases from version 1 lack isFirst; adding it with DEFAULT 1 gives every existing row
        // the value 1, and the oldVersion check runs this step once for any database older than 2.
        if(oldVersion < 2){
            String sql = "ALTER TABLE tasks ADD COLUMN isFirst INTEGER DEFAULT 1";
            DLog.d("是版本1升级上来的 新增字段:" + oldVersion + " newVersion:" + newVersion + " sql:" + sql);
            db.execSQL(sql);
        }
    }

    /**
     * Moves every FAILED task back to UNOPENED with retryCount, cdnCount and nextRetryTime
     * cleared, so getUnOpendTasks returns them at once; loadCdn and cdnUrls are left as stored. An
     * error is logged and gives false, as does a table with no FAILED rows.
     */
    public boolean updateFailedToUnOpen() {
        int rowsUpdated = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // 准备更新的字段
            ContentValues values = new ContentValues();
            values.put("status", "UNOPENED");
            values.put("retryCount", 0);
            values.put("nextRetryTime", 0);
            values.put("cdnCount", 0);

            // 执行更新操作，找到所有 status 为 FAILED 的任务并更新它们
            rowsUpdated = db.update(
                    "tasks",
                    values,
                    "status = ? ",      // 更新条件：所有 FAILED 的任务
                    new String[] {"FAILED"}
            );

        }catch (Exception e){
            DLog.e("TaskDatabaseHelper 更新 FAILED 到 UNOPENED 时发生错误", e);
        }
        // 如果更新了至少一条任务，则返回 true
        return rowsUpdated > 0;
    }

    /**
     * Writes the progress fields of one task back by taskId; cdnUrls, resourcePath and outputDir
     * are not written, so changing them on the object does not persist through this method.
     */
    public void updateTask(ResourceDownloadTask task) {
        DLog.d("TaskDatabaseHelper 更新任务状态 status："
                + task.getStatus() + " cdn组重试次数:"
                + task.getRetryCount() + " 下一次重试时间:"
                + task.getNextRetryTime()+" 当前加载的cdn:"
                + task.getLoadCdn() + " cdn累计重试次数:"
                + task.getCdnCount() + " 首次任务下载:"
                + task.getIsFirst()
        );
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(
                "UPDATE tasks SET " +
                        "status = ?, " +
                        "retryCount = ?, " +
                        "nextRetryTime = ? , " +
                        "loadCdn = ? , " +
                        "cdnCount = ? , " +
                        "isFirst = ?" +
                        " WHERE taskId = ?",
                new Object[]{task.getStatus(), task.getRetryCount(), task.getNextRetryTime(), task.getLoadCdn(),task.getCdnCount(), task.getIsFirst(), task.getTaskId()}
        );
    }

    /**
     * Marks every PENDING or IN_PROGRESS task as PAUSE without touching counters; returns true
     * only when at least one row changed, and false on error.
     */
    public boolean updateToPause() {
        int rowsUpdated = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // 准备更新的字段
            ContentValues values = new ContentValues();
            values.put("status", "PAUSE");

            // 执行更新操作，找到所有 status 为 PENDING 或 IN_PROGRESS 的任务并更新它们
            rowsUpdated = db.update(
                    "tasks",
                    values,
                    "status = ? OR status = ? ",      // 更新条件：所有 PENDING 或 IN_PROGRESS 的任务
                    new String[] {"PENDING", "IN_PROGRESS"}
            );
            DLog.d("TaskDatabaseHelper 已将 " + rowsUpdated + " 条任务从 PENDING 或 IN_PROGRESS更新为 PAUSE");
        }catch (Exception e){
            DLog.e("TaskDatabaseHelper 更新 PENDING 和 IN_PROGRESS FAILED 到 UNOPENED 时发生错误", e);
        }
        // 如果更新了至少一条任务，则返回 true
        return rowsUpdated > 0;
    }

    /**
     * Like updateToPause, but returns those tasks to UNOPENED while keeping their nextRetryTime,
     * so getUnOpendTasks picks them up once that time is reached.
     */
    public boolean updateToUnOpen() {
        int rowsUpdated = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // 准备更新的字段
            ContentValues values = new ContentValues();
            values.put("status", "UNOPENED");

            // 执行更新操作，找到所有 status 为 PENDING 或 IN_PROGRESS 的任务并更新它们
            rowsUpdated = db.update(
                    "tasks",
                    values,
                    "status = ? OR status = ? ",      // 更新条件：所有 PENDING 或 IN_PROGRESS 的任务
                    new String[] {"PENDING", "IN_PROGRESS"}
            );
            DLog.d("TaskDatabaseHelper 已将 " + rowsUpdated + " 条任务从 PENDING 或 IN_PROGRESS更新为 UNOPENED");
        }catch (Exception e){
            DLog.e("TaskDatabaseHelper 更新  PENDING 和 IN_PROGRESS 到 UNOPENED 时发生错误", e);
        }
        // 如果更新了至少一条任务，则返回 true
        return rowsUpdated > 0;
    }
}
