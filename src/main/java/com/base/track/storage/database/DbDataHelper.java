/*
 * Runs the database manager's work on background threads for the tracking code. Inserts, deletes
 * and expiry updates are handed to ThreadMangaer.addTask and return without waiting, while most
 * reads go to FutureThreadPool and the caller blocks on FutureTask.get until the result arrives.
 * queryLatestBean instead runs directly on the calling thread. deleteTrackInfo combines a blocking
 * count with a queued delete to trim the table toward the configured local maximum. Failed reads
 * come back as 0 or null.
 */
package com.base.track.storage.database;

import android.content.Context;

import com.base.track.config.TrackConfig;
import com.base.track.utils.CommonUtils;
import com.base.track.utils.FutureThreadPool;
import com.base.track.utils.ThreadMangaer;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class DbDataHelper {

    /**
     * Volatile for the same double-checked locking pattern used in the manager.
     */
    private static volatile DbDataHelper INSTANCE = null;

    public static DbDataHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (DbDataHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DbDataHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Blocks the caller until the pool task finishes; counts all rows and yields 0 if the task
     * fails or the wait is interrupted.
     */
    private int queryCount(final Context context) {
        int count = 0;
        FutureTask<Integer> task = FutureThreadPool.getInstance().executeTask(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return BiliDataBaseManager.getInstance(context.getApplicationContext()).queryCount();
            }
        });
        try {
            count = task.get();
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * Returns immediately; the queued task later deletes up to count of the oldest uploaded rows.
     */
    public void deleteExpiredData(final Context context, final int count) {
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                BiliDataBaseManager.getInstance(context).delete(count);
            }
        });
    }

    /**
     * With 1200 rows and a local max count of "1000", offset is 200 and 200 oldest uploaded rows
     * are queued for deletion; the count is read synchronously but the deletion runs later.
     */
    public void deleteTrackInfo(final Context context, TrackConfig config) {
        int count = getInstance().queryCount(context);
        // An empty table returns before the configured limit is parsed.
        if (count == 0) {
            return;
        }

        int offset = count - CommonUtils.safeParseInt(config.getLocal_max_count());
        if (offset > 0) {
            getInstance().deleteExpiredData(context, offset);
        }

    }

    /**
     * Only queues the write, so nothing here waits for the row to be stored.
     */
    public void insert(final Context context, final BaseBean baseBean) {
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                BiliDataBaseManager.getInstance(context.getApplicationContext()).insert(baseBean);
            }
        });
    }

    /**
     * Returns null rather than an empty list when the task fails or the wait is interrupted.
     */
    public List<BaseBean> queryCountBean(final Context context, final int count) {
        List<BaseBean> list = null;
        try {
            FutureTask<List<BaseBean>> futureTask = FutureThreadPool.getInstance().executeTask(new Callable<List<BaseBean>>() {
                @Override
                public List<BaseBean> call() throws Exception {
                    return BiliDataBaseManager.getInstance(context.getApplicationContext()).query(count);
                }
            });
            list = futureTask.get();
        } catch (Exception ignored) {
        }
        return list;
    }

    public List<BaseBean> queryCountBean(final Context context, final String oldType, final int count) {
        List<BaseBean> list = null;
        try {
            FutureTask<List<BaseBean>> futureTask = FutureThreadPool.getInstance().executeTask(new Callable<List<BaseBean>>() {
                @Override
                public List<BaseBean> call() {
                    // Passes the given context, not the application context; this only matters if
                    // this call is the one that creates the manager, which then keeps that
                    // context.
                    return BiliDataBaseManager.getInstance(context).query(count, oldType);
                }
            });
            list = futureTask.get();
        } catch (Exception ignored) {
        }

        return list;
    }

    /**
     * Runs on the calling thread, unlike the other reads, so the database work blocks the caller
     * directly.
     */
    public BaseBean queryLatestBean(Context context, String event_id) {
        BaseBean bean = null;
        try {
            bean = BiliDataBaseManager.getInstance(context).queryLatestBean(event_id);
        } catch (Exception ignored) {
        }

        return bean;
    }

    /**
     * Same query as queryCountBean with oldType, but it hands the manager the application context.
     */
    public List<BaseBean> queryNormalCountBean(final Context context, final String oldType, final int count) {
        List<BaseBean> list = null;
        try {
            FutureTask<List<BaseBean>> futureTask = FutureThreadPool.getInstance().executeTask(new Callable<List<BaseBean>>() {
                @Override
                public List<BaseBean> call() throws Exception {
                    return BiliDataBaseManager.getInstance(context.getApplicationContext()).query(count, oldType);
                }
            });
            list = futureTask.get();
        } catch (Exception ignored) {
        }

        return list;
    }

    /**
     * Blocks until the count of rows still waiting for upload is ready, or yields 0 on failure.
     */
    public int queryUnUploadCount(final Context context) {
        int count = 0;
        FutureTask<Integer> task = FutureThreadPool.getInstance().executeTask(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return BiliDataBaseManager.getInstance(context.getApplicationContext()).queryCountUploaded();
            }
        });
        try {
            count = task.get();
        } catch (Exception ignored) {
        }
        return count;
    }

    /**
     * Queues updateExpired, so rows older than expiredTime are marked uploaded only after the task
     * runs.
     */
    public void updateOverData(final Context context, final long expiredTime) {
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                BiliDataBaseManager.getInstance(context).updateExpired(expiredTime);
            }
        });
    }
}
