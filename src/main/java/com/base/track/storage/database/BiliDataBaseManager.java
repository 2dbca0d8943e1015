/*
 * Stores tracking log records in the SQLite table BaseBean and reads them back for upload and
 * cleanup. A single shared instance is built lazily, and its constructor opens one writable
 * database that every method then uses. insert writes a row with its upload flag, the query
 * methods return rows not yet uploaded (newest first), and the update methods flip Uploaded to 1
 * by log id, game_id or age. delete(int) uses queryOldest to pick the oldest uploaded rows and
 * removes them in chunks of at most 50 ids. Failures inside the database calls are caught and
 * dropped, so callers see an empty list, zero, null or no change instead of an error.
 */
package com.base.track.storage.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BiliDataBaseManager {

    /**
     * Volatile so a thread passing the unlocked check in getInstance sees a fully constructed
     * manager.
     */
    private volatile static BiliDataBaseManager INSTANCE = null;

    private Context context;
    private BiliDatabaseHelper helper;
    /**
     * Opened once in the constructor and shared by every read and write below.
     */
    private SQLiteDatabase database;

    /**
     * Only the context of the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static BiliDataBaseManager getInstance(Context context) {

        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed it from building two managers.
        if (INSTANCE == null) {
            synchronized (BiliDataBaseManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BiliDataBaseManager(context);
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Only rows already marked uploaded are candidates, oldest logTime first, so pending rows are
     * never removed here; if fewer than count qualify, only those are deleted.
     */
    public void delete(int count) {
        List<BaseBean> deleteData = queryOldest(count);
        delete(deleteData);
    }

    /**
     * Splits the ids into chunks of at most 50 so each DELETE binds at most 50 parameters; a list
     * under 50 goes through in one statement.
     */
    void delete(List<BaseBean> deleteData) {
        try {
            if (deleteData != null && !deleteData.isEmpty()) {
                //分多少次批量处理
                final int MAX_FIXED_NUMBER = 50;
                if (deleteData.size() < MAX_FIXED_NUMBER) {
                    deletePartData(deleteData);
                } else {
                    // Ceiling division: 100 ids give 2 groups, 101 give 3.
                    int groupNum = deleteData.size() % MAX_FIXED_NUMBER == 0 ? deleteData.size() / MAX_FIXED_NUMBER : deleteData.size() / MAX_FIXED_NUMBER + 1;
                    // The loop runs to groupNum inclusive, and the check below skips any start
                    // index past the end; for 120 ids it deletes 0–50, 50–100, 100–120, then skips
                    // index 150.
                    for (int i = 0; i <= groupNum; i++) {
                        if (i * MAX_FIXED_NUMBER < deleteData.size()) {
                            // Full chunks take 50; the last takes the remainder, e.g. 120 − 100 =
                            // 20.
                            int nextCount = MAX_FIXED_NUMBER + i * MAX_FIXED_NUMBER > deleteData.size()
                                    ? deleteData.size() - i * MAX_FIXED_NUMBER
                                    : MAX_FIXED_NUMBER;
                            List<BaseBean> groupList = deleteData.subList(i * MAX_FIXED_NUMBER, i * MAX_FIXED_NUMBER + nextCount);
                            deletePartData(groupList);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds one placeholder per bean and binds the log ids as strings, so for three beans the
     * statement reads "delete from BaseBean where _logid in (?,?,?)".
     */
    private void deletePartData(List<BaseBean> list) {
        try {
            if (list != null && !list.isEmpty()) {
                String[] deleteData = new String[list.size()];
                StringBuilder innerSql = new StringBuilder();
                for (int i = 0; i < list.size(); ++i) {
                    deleteData[i] = String.valueOf(list.get(i).getLogid());
                    innerSql.append("?,");
                }
                // Drops the trailing comma left by the loop.
                if (innerSql.length() > 0) {
                    innerSql.deleteCharAt(innerSql.length() - 1);
                }
                String tableName = "BaseBean";
                String sql = "delete from " + tableName + "  where _logid in (" + innerSql.toString() + ")";
                database.execSQL(sql, deleteData);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The values array must stay in the same order as the column list in the statement; booleans
     * are stored as 1 or 0, and _logid is not written here.
     */
    public void insert(BaseBean basebean) {
        try {
            Object values[] = {
                    basebean.getEventId(),
                    basebean.getTrackDetail(),
                    basebean.getPageName(),
                    basebean.getLogType(),
                    basebean.getUser_id(),
                    basebean.getDeviceInfo(),
                    basebean.getLogLevel(),
                    basebean.getTrace_id(),
                    basebean.getServer_id(),
                    basebean.getGame_id(),
                    basebean.getSdk_ver(),
                    basebean.getApp_id(),
                    basebean.getModel_name(),
                    basebean.isIs_focus() ? 1 : 0,
                    basebean.isUploaded() ? 1 : 0,
                    basebean.getLogTime(),
                    basebean.getTrackSn()

            };
            database.execSQL("insert into BaseBean ( eventId, trackDetail, " +
                    "pageName, logType, user_id,  deviceInfo, logLevel, " +
                    "trace_id, server_id, game_id, sdk_ver, app_id, model_name, " +
                    "is_focus, Uploaded, logTime, trackSn" +
                    " ) values ( ? , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", values);
        } catch (Exception e) {

        }
    }

    /**
     * Returns up to count rows still waiting for upload, newest logTime first; the list is empty
     * when none match or the query fails.
     */
    public List<BaseBean> query(int count) {
        String sql = "select * from BaseBean where Uploaded = 0 order by logTime desc limit ?";
        Cursor cursor = null;
        List<BaseBean> dataList = new ArrayList<>();
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(count)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BaseBean bean = getBeanByCursor(cursor);
                    dataList.add(bean);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * Same as query(int) but also requires logLevel to equal oldType.
     */
    public List<BaseBean> query(int count, String oldType) {
        String sql = "select * from BaseBean where Uploaded = 0 and logLevel = ? order by logTime desc limit ? ";
        Cursor cursor = null;
        List<BaseBean> dataList = new ArrayList<>();
        try {
            cursor = database.rawQuery(sql, new String[]{oldType, String.valueOf(count)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BaseBean bean = getBeanByCursor(cursor);
                    dataList.add(bean);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * Reads columns by position, so it relies on select * returning _logid at 0 followed by the
     * seventeen fields in the same order as insert; moving a column in the table shifts every
     * index after it.
     */
    private BaseBean getBeanByCursor(Cursor cursor) {
        BaseBean bean = new BaseBean();

        bean.setLogid(cursor.getInt(0));
        bean.setEventId(cursor.getString(1));
        bean.setTrackDetail(cursor.getString(2));
        bean.setPageName(cursor.getString(3));
        bean.setLogType(cursor.getString(4));
        bean.setUser_id(cursor.getString(5));
        bean.setDeviceInfo(cursor.getString(6));
        bean.setLogLevel(cursor.getString(7));
        bean.setTrace_id(cursor.getString(8));
        bean.setServer_id(cursor.getString(9));
        bean.setGame_id(cursor.getString(10));
        bean.setSdk_ver(cursor.getString(11));
        bean.setApp_id(cursor.getString(12));
        bean.setModel_name(cursor.getString(13));
        // Any stored value other than 1 reads back as false.
        bean.setIs_focus(cursor.getInt(14) == 1);
        bean.setUploaded(cursor.getInt(15) == 1);
        bean.setLogTime(cursor.getLong(16));
        bean.setTrackSn(cursor.getInt(17));
        return bean;
    }

    /**
     * Counts every row, uploaded or not, by loading the full result set and taking its size.
     */
    public int queryCount() {
        int count = 0;
        String sql = "select * from BaseBean";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts only rows with Uploaded = 0, that is, rows still waiting for upload.
     */
    public int queryCountUploaded() {
        int count = 0;
        String sql = "select * from BaseBean where Uploaded = 0 ";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 查询最新的一条数据
     */

    public BaseBean queryLatestBean(String eventID) {

        // Ignores the upload flag and returns the newest row for this eventId, or null when there
        // is none or the query fails.
        String sql = "select * from BaseBean where eventId = ? order by logTime desc limit 1";
        Cursor cursor = null;
        BaseBean bean = null;
        try {
            cursor = database.rawQuery(sql, new String[]{eventID});
            if (cursor != null && cursor.moveToNext()) {
                bean = getBeanByCursor(cursor);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * Only uploaded rows, oldest first; this is the selection that delete(int) removes.
     */
    public List<BaseBean> queryOldest(int count) {
        String sql = "select * from BaseBean where Uploaded = 1 order by logTime asc limit ?  ";
        Cursor cursor = null;
        List<BaseBean> list = new ArrayList<>();
        try {
            cursor = database.rawQuery(sql, new String[]{String.valueOf(count)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BaseBean bean = getBeanByCursor(cursor);
                    list.add(bean);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Flags every row that shares this bean's game_id, not only the bean's own row; a null bean
     * does nothing.
     */
    public synchronized void update(BaseBean bean) {
        if (bean != null) {
            try {
                String sql = "update BaseBean set Uploaded = ? where game_id= ?";
                Object values[] = {
                        1,
                        bean.getGame_id()};
                database.execSQL(sql, values);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Flags the listed log ids as uploaded in one statement using the same placeholder scheme as
     * deletePartData; updateList feeds it at most 50 ids at a time.
     */
    public void update(List<BaseBean> originData) {
        if (originData == null) return;
        try {
            String[] data = new String[originData.size()];
            StringBuilder logid = new StringBuilder();
            for (int i = 0; i < originData.size(); ++i) {
                data[i] = String.valueOf(originData.get(i).getLogid());
                logid.append("?,");
            }
            if (logid.length() > 0) {
                logid.deleteCharAt(logid.length() - 1);
            }
            String sql = "update BaseBean set Uploaded = 1 where _logid in (" + logid.toString() + ")";
            database.execSQL(sql, data);

        } catch (Exception e) {

        }
    }

    /**
     * Same chunking as delete(List): exactly 50 ids give groupNum 1 and one update of 0–50, while
     * the pass at index 50 is skipped.
     */
    public void updateList(List<BaseBean> uploadData) {
        try {
            if (uploadData != null && !uploadData.isEmpty()) {
                final int MAX_FIXED_NUMBER = 50;
                if (uploadData.size() < MAX_FIXED_NUMBER) {
                    update(uploadData);
                } else {
                    int groupNum = uploadData.size() % MAX_FIXED_NUMBER == 0 ? uploadData.size() / MAX_FIXED_NUMBER : uploadData.size() / MAX_FIXED_NUMBER + 1;
                    for (int i = 0; i <= groupNum; i++) {
                        if (i * MAX_FIXED_NUMBER < uploadData.size()) {
                            int nextCount = MAX_FIXED_NUMBER + i * MAX_FIXED_NUMBER > uploadData.size()
                                    ? uploadData.size() - i * MAX_FIXED_NUMBER : MAX_FIXED_NUMBER;
                            List<BaseBean> groupList = uploadData.subList(i * MAX_FIXED_NUMBER, i * MAX_FIXED_NUMBER + nextCount);
                            update(groupList);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Rows with logTime below expiredTime are marked uploaded, which drops them from query results
     * and makes them eligible for queryOldest and delete; expiredTime must use the same unit as
     * logTime.
     */
    public synchronized void updateExpired(long expiredTime) {
        try {
            String sql = "update BaseBean set Uploaded = ? where logTime < ?";
            Object values[] = {
                    1,
                    expiredTime
            };
            database.execSQL(sql, values);
        } catch (Exception e) {

        }
    }

    /**
     * The database is opened here, so the first getInstance call does this work on its own thread.
     */
    public BiliDataBaseManager(Context context) {
        this.context = context;
        helper = new BiliDatabaseHelper(context);
        database = helper.getWritableDatabase();
    }
}
