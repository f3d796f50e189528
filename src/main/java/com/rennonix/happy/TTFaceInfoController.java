/*
 * Resolves a user's face info (uid, url, md5 and fetch time) through two cache levels, an
 * in-memory map in front of the DAO table, where entries one day old or older count as missing.
 * Misses and forced requests are queued: the first request of a window posts a runnable to the
 * main-thread handler 100 ms later, which takes the whole queue under lock, asks the plugin
 * delegate for the distinct uids in one call, stores answers in both levels and notifies each
 * queued callback. A request made on a non-main thread that has a looper gets its callback posted
 * back to that thread.
 */
package com.rennonix.happy;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.rennonix.ga.base.util.Log;
import com.rennonix.ga.plugin.IPluginOperateCallback;
import com.rennonix.ga.plugin.user.FaceInfo;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.db.DBManager;
import com.rennonix.happy.widget.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TTFaceInfoController extends ControllerBase {
    private static final String TAG = "hc.TTFaceInfoController";
    /**
     * Keyed by uid; a stale entry is not removed on lookup, only bypassed until a fresh load
     * overwrites it.
     */
    Map<Integer, TTFaceInfo> userInfoMap = new ConcurrentHashMap<>();
    /**
     * Guards pendingRequests and getUserRunnable, which are touched by callers and by the batch
     * runnable.
     */
    Integer lock = 1;
    /**
     * Non-null from the moment a batch is scheduled until that batch starts running; getTTUserInfo
     * schedules a new batch only while it is null.
     */
    Runnable getUserRunnable = null;

    static class ReqItem {

        int uid;
        GetUserCallback callback;
        Handler handler;

        /**
         * Must run on the requesting thread, since it reads Looper.myLooper(); the handler stays
         * null on the main thread and on threads without a looper.
         */
        public ReqItem(int uid, GetUserCallback callback) {
            this.uid = uid;
            this.callback = callback;
            // 非主线程发起的请求，回调切回发起线程
            if (Looper.myLooper() != null && Looper.getMainLooper().getThread().getId() != Looper.myLooper().getThread().getId()) {
                handler = new Handler(Looper.myLooper());
            }
        }

        /**
         * Posts to the captured looper when there is one, otherwise calls back directly on the
         * current thread; ttFaceInfo may be null.
         */
        public void notify(final TTFaceInfo ttFaceInfo) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGet(ttFaceInfo);
                    }
                });
            } else {
                callback.onGet(ttFaceInfo);
            }

        }
    }

    /**
     * Replaced by a fresh list, not cleared, when a batch starts, so the runnable owns the list it
     * took.
     */
    List<ReqItem> pendingRequests = new ArrayList<>();

    /**
     * 1 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    final long OverTime = 1 * 24 * 60 * 60 * 1000;

    @Override
    public void release() {
        super.release();
        if (getUserRunnable != null) {
            handler.removeCallbacks(getUserRunnable);
        }
    }

    public interface GetUserCallback {
        void onGet(@Nullable TTFaceInfo userInfo);
    }

    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * An empty list writes nothing; otherwise memory is updated first, then the table in one
     * transaction, where insertOrReplace overwrites a row with the same key.
     */
    void saveFaceInfo(List<TTFaceInfo> ttFaceInfos) {
        if (!ttFaceInfos.isEmpty()) {
            for (TTFaceInfo ttFaceInfo : ttFaceInfos) {
                userInfoMap.put(ttFaceInfo.getUid().intValue(), ttFaceInfo);
            }
            TTFaceInfoDao ttUserInfoDao = Box.get(DBManager.class).getDaoSession().getTTFaceInfoDao();
            ttUserInfoDao.insertOrReplaceInTx(ttFaceInfos);
        }
    }

    public void deleteLocalUserInfo(int uid) {
        userInfoMap.remove(uid);
        TTFaceInfoDao ttUserInfoDao = Box.get(DBManager.class).getDaoSession().getTTFaceInfoDao();
        ttUserInfoDao.deleteByKey((long) uid);
    }

    /**
     * Reads memory, then the table when the memory entry is missing or stale, and refreshes memory
     * only from a fresh row. Example: an entry fetched 25 hours ago is 90,000,000 ms old, at least
     * 86,400,000, so the table is read; if that row is as old, the result is null.
     */
    public TTFaceInfo localGetUserInfo(int uid) {
        long currentTime = System.currentTimeMillis();
        TTFaceInfo ttFaceInfo = userInfoMap.get(uid);
        if (ttFaceInfo == null || (currentTime - ttFaceInfo.getLastTime()) >= OverTime) {
            TTFaceInfoDao ttUserInfoDao = Box.get(DBManager.class).getDaoSession().getTTFaceInfoDao();
            ttFaceInfo = ttUserInfoDao.load((long) uid);
            if (ttFaceInfo == null || (currentTime - ttFaceInfo.getLastTime()) >= OverTime) {
                ttFaceInfo = null;
            } else {
                userInfoMap.put(ttFaceInfo.getUid().intValue(), ttFaceInfo);
            }
        }
        return ttFaceInfo;
    }

    /**
     * Linear scan returning the first entry with the uid, or null when none matches.
     */
    public static FaceInfo findFaceInfo(List<FaceInfo> faceInfos, int uid) {
        for (FaceInfo faceInfo : faceInfos) {
            if (faceInfo.uid == uid) {
                return faceInfo;
            }
        }
        return null;
    }

    /**
     * A fresh cached entry is answered synchronously on the caller's thread; with forceRequest or
     * on a miss the request joins the pending batch, and the callback, which may receive null,
     * runs later.
     */
    public void getTTUserInfo(int uid, boolean forceRequest, GetUserCallback callback) {
        if (!forceRequest) {
            TTFaceInfo ttFaceInfo = localGetUserInfo(uid);
            if (ttFaceInfo != null) {
                callback.onGet(ttFaceInfo);
                return;
            }
        }

        // 合并 100ms 内的请求，批量查询
        synchronized (lock) {
            pendingRequests.add(new ReqItem(uid, callback));
            // Only the first request of a window schedules the runnable, and later requests just
            // join pendingRequests.
            if (getUserRunnable == null) {
                // The 100 ms delay is the merge window: every request arriving before the runnable
                // takes the queue lands in the same batch.
                handler.postDelayed(createRunable(), 100);
            }
        }
    }

    /**
     * Stores the new runnable in getUserRunnable as well as returning it, so it is called under
     * lock, as getTTUserInfo does.
     */
    Runnable createRunable() {
        getUserRunnable = new Runnable() {
            @Override
            public void run() {
                List<ReqItem> batch;
                synchronized (lock) {
                    // Taking the queue and clearing the field together under lock means a later
                    // request starts a new window instead of joining a batch already sent.
                    getUserRunnable = null;
                    batch = pendingRequests;
                    pendingRequests = new ArrayList<>();
                }

                // Duplicates are dropped from the query, e.g. uids 5, 7, 5 send [5, 7], yet both
                // requests for 5 are notified by the loop over batch.
                List<Integer> ids = new ArrayList<>();
                for (ReqItem reqItem : batch) {
                    if (!ids.contains(reqItem.uid)) {

                        ids.add(reqItem.uid);
                    }
                }
                Log.d(TAG, "run: ids num:" + ids.size());
                final boolean[] answered = {false};
                try {
                    PluginEntrance.getInstance().getiPluginDelegate().getFaceIconByUid(11, ids, new IPluginOperateCallback() {
                        @Override
                        public void onResult(int errCode, String errMsg, Object... ret) {
                            answered[0] = true;

                            // On any error code each request falls back to the local cache, which
                            // may give null.
                            if (errCode != TTErrDef.ERR_SUCCESS) {
                                for (ReqItem reqItem : batch) {
                                    reqItem.notify(localGetUserInfo(reqItem.uid));
                                }
                            } else if (ret.length > 0 && ret[0] instanceof List) {
                                List<FaceInfo> faceInfos = (List<FaceInfo>) ret[0];
                                Log.d(TAG, "onResult: faceInfos size:" + faceInfos.size());
                                List<TTFaceInfo> ttFaceInfos = new ArrayList<>();
                                long currentTime = System.currentTimeMillis();
                                for (ReqItem reqItem : batch) {
                                    FaceInfo faceInfo = findFaceInfo(faceInfos, reqItem.uid);
                                    if (faceInfo != null) {
                                        // Stamped with the current time, which starts the entry's
                                        // one-day lifetime.
                                        TTFaceInfo ttFaceInfo = new TTFaceInfo((long) faceInfo.uid, faceInfo.url, faceInfo.md5, currentTime);
                                        ttFaceInfos.add(ttFaceInfo);
                                        reqItem.notify(ttFaceInfo);
                                    } else {
                                        reqItem.notify(localGetUserInfo(reqItem.uid));
                                    }
                                }
                                saveFaceInfo(ttFaceInfos);
                            }

                        }
                    });
                } catch (Exception e) {
                    LogUtil.printException(e);
                    // Only a throw before the answer leaves the batch unnotified.
                    if (!answered[0]) {
                        for (ReqItem reqItem : batch) {
                            reqItem.notify(localGetUserInfo(reqItem.uid));
                        }
                    }
                }
            }
        };
        return getUserRunnable;
    }
}
