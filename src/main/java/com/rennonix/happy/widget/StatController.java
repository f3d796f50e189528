/*
 * Records statistics as ReportData rows in a local database and uploads them to the server in
 * delayed batches. Static entry points look the controller up in Box and do nothing when it is
 * absent. Page start/end pairs share the clickTimes map with event start/end pairs, and each end
 * removes the pending start and records the elapsed seconds. Each row stored through addItem
 * triggers tryUpload, which keeps at most one pending upload. upload sends every row up to the
 * newest id and deletes exactly those rows once the request succeeds.
 */
package com.rennonix.happy.widget;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.ReportData;
import com.rennonix.happy.ReportDataDao;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.ControllerBase;
import com.rennonix.happy.common.net.ReqCallback;
import com.rennonix.happy.common.task.Task;
import com.rennonix.happy.db.DBManager;
import com.rennonix.happy.liveshow.UserController;
import com.rennonix.happy.model.proto.Hc;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stat interface mainly to call when user enter anything
 * You add start in a action, add end to end it, and you can add default events.
 * StatController will calculate time interval between start and end events, and add it.
 * <p/>
 * The stat controller hold a single thread pool, It will:
 * 1. call stat start, 1 -> stat to database (incrementally add a sequence id)
 * 2. call stat start, 2 -> stat to database
 * 3. call stat end,   1 -> stat time interval to database
 * 4. call normal event to database.
 * <p/>
 * The upload data to server is delayed, the data is from database which store data from last upload.
 * event & start/end unit use second.
 */
public class StatController extends ControllerBase {
    private static final String TAG = "hc.StatController";
    /**
     * Monitor held around each DAO insert made on the executor thread.
     */
    Boolean lock = false;

    public static void testItem(String key, String value) {
        StatController controller = Box.get(StatController.class);
        if (controller!= null) {
            controller.addTestItem(key,value);
        }
    }

    /**
     * Writes a row with a fixed timestamp constant and version 45, instead of the current time and
     * version 100. checkDatabase deletes rows below version 100, so these rows go on its next run.
     * No upload is scheduled here.
     */
    void addTestItem(String key, String fullValue) {
        // Keeps at most the first 99 characters: a 150-character value is stored as characters 0
        // to 98, and a shorter one is stored unchanged.
        String value = fullValue.substring(0, fullValue.length() > 99 ? 99 : fullValue.length());
        UserController userController = Box.get(UserController.class);
        // The IP falls back to 0 when no UserController is registered.
        final ReportData reportData = new ReportData(null, key, value, 1489139144,
                userController != null ? userController.getIntIp() : 0, 45);
        Log.d(TAG, "addItem: time:" + reportData.getTime() + "key:" + reportData.getKey() + " value:" + reportData.getValue()
                + "ip:" + reportData.getIp());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager dbManager = Box.get(DBManager.class);
                if (dbManager!= null) {
                    ReportDataDao dao = dbManager.getDaoSession().getReportDataDao();
                    if (dao != null) {
                        synchronized (lock) {
                            dao.insert(reportData);
                        }
                    }
                }
            }
        });
    }

    /**
     * The row, with its time in whole epoch seconds, is built on the caller's thread. Only the
     * insert moves to the executor, so rows land in submission order.
     */
    void addItem(String key, String fullValue) {
        String value = fullValue.substring(0, fullValue.length() > 99 ? 99 : fullValue.length());
        UserController userController = Box.get(UserController.class);
        final ReportData reportData = new ReportData(null, key, value, (int) (System.currentTimeMillis()/1000),
                userController != null ? userController.getIntIp() : 0, 100);
        Log.d(TAG, "addItem: time:" + reportData.getTime() + "key:" + reportData.getKey() + " value:" + reportData.getValue()
        + "ip:" + reportData.getIp());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager dbManager = Box.get(DBManager.class);
                if (dbManager!= null) {
                    ReportDataDao dao = dbManager.getDaoSession().getReportDataDao();
                    if (dao != null) {
                        synchronized (lock) {
                            // An insert failure is logged here rather than thrown out of the
                            // worker task.
                            try {
                                dao.insert(reportData);
                            } catch (Exception e) {
                                LogUtil.printException(e);
                            }
                        }
                    }
                }
            }
        });
        // Called after every stored row, so a burst of events leads to a single delayed upload.
        tryUpload();
    }

    /**
     * Schedules upload once after DebugConst.DelayReportTime, and only when no upload task is
     * already running. Returning Stop ends the task after that single run, so a later addItem can
     * arm it again.
     */
    void tryUpload() {
        if (!uploadTask.isRunning()) {
            uploadTask.oneShot(DebugConst.DelayReportTime, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    upload();
                    return Task.Result.Stop;
                }
            });
        }
    }

    public static class ErrorMessage implements Serializable {
        private static final long serialVersionUID = 1L;
        public String channelId;
        public long interval;
        public String errorCode;
        public String hc_errorCode;
        public String time;
    }

    /**
     * One worker thread, so inserts never overlap and keep their submission order.
     */
    Executor executor = Executors.newFixedThreadPool(1);
    Task uploadTask = Task.create();
    /**
     * Holds the pending starts. Page keys are subName when given, else name. Event keys are name +
     * subName, so ("share", null) becomes "sharenull". A new start under the same key replaces the
     * old one.
     */
    Map<String, Data> clickTimes = new HashMap<String, Data>();
    /**
     * lastSeqId numbers page starts and is written as the value of the start and end rows so the
     * two can be paired. lastEventId is only stored in event Data, and it is bumped when an event
     * ends or is cleared.
     */
    int lastSeqId = 0;
    int lastEventId = 0;

    public static void start(String name) {
        start(name, null);
    }

    public static void start(String name, String subName) {
        StatController controller = Box.get(StatController.class);
        if (controller != null) {
            controller.pageStart(name, subName);
        }
    }

    public static void addEventStart(String name,String subName) {
        StatController controller = Box.get(StatController.class);
        if (controller != null) {
            controller.eventStart(name, subName);
        }
    }

    public static boolean hasEventStart(String name,String subName) {
        StatController controller = Box.get(StatController.class);
        if (controller != null) {
            return controller.hasEvent(name, subName);
        }
        return false;
    }

    public static void addEventEnd(String name,String subName) {
        StatController controller = Box.get(StatController.class);
        if (controller != null) {
            controller.eventEnd(name, subName);
        }
    }

    public static void clearEventKey(String name,String subName) {
        StatController controller = Box.get(StatController.class);
        if (controller != null) {
            controller.clearKey(name, subName);
        }
    }

    public static void end(String name) {
        end(name, null);
    }

    public static void end(String name, String subName) {
        StatController controller = Box.get(StatController.class);
        if (controller != null) {
            controller.pageEnd(name, subName);
        }
    }

    public static void event(String name) {
        event(name, "");
    }

    /**
     * A null subName becomes "" because addItem calls length() on the value.
     */
    public static void event(String name, String subName) {
        if (subName == null) {
            subName = "";
        }
        StatController controller = Box.get(StatController.class);
        if (controller != null) {
            controller.addEvent(name, subName);
        }
    }

    /**
     * start("Home", "Tab2") stores the timestamp under "Tab2", writes "Home start" with the
     * current sequence number, then advances that number. end must pass the same subName to find
     * the entry.
     */
    void pageStart(String name, String subName) {
        String pageName = name;
        if (subName != null) {
            pageName = subName;
        }
        clickTimes.put(pageName, new Data(System.currentTimeMillis(), lastSeqId));
        addItem(name + " start", Integer.toString(lastSeqId));
        lastSeqId++;
    }

    void eventStart(String name, String subName) {
        String pageName = name+subName;
        clickTimes.put(pageName, new Data(System.currentTimeMillis(), lastEventId));

    }

    /**
     * True while a start under name + subName is pending, that is, after addEventStart and before
     * addEventEnd or clearEventKey.
     */
    boolean hasEvent(String name, String subName) {
        String pageName;
        pageName = name+subName;
        Data data = clickTimes.get(pageName);
        if (data != null) return true;

        return false;
    }

    /**
     * The pending start is removed in every case. A start at 10,000 ms and an end at 12,500 ms
     * give an interval of 2.5, so a row keyed name with value "2.5" is written. With no start, or
     * no elapsed time, nothing is written.
     */
    void eventEnd(String name, String subName) {
        String pageName = name+subName;
        Data data = clickTimes.get(pageName);
        clickTimes.remove(pageName);
        Long current = data == null ? null : data.clickTime;
        float interval = 0;
        if (current != null) {
            interval = (float) (System.currentTimeMillis() - current) / 1000.f;
        }
        if (interval > 0) {
            addEvent(name, "" + Float.toString(interval));
        }
        lastEventId++;
    }

    /**
     * Drops a pending event start without writing any row.
     */
    void clearKey(String name,String subName) {
        String pageName = name+subName;
        Data data = clickTimes.get(pageName);
        clickTimes.remove(pageName);
        lastEventId++;
    }

    /**
     * Writes "<name> end" with the start's sequence number, but only when a start was found. It
     * then writes "<name> interval" in seconds when the elapsed time is positive. An end with no
     * start writes nothing.
     */
    void pageEnd(String name, String subName) {
        String pageName = name;
        if (subName != null) {
            pageName = subName;
        }
        Data data = clickTimes.get(pageName);
        clickTimes.remove(pageName);
        Long current = data == null ? null : data.clickTime;
        float interval = 0;
        if (current != null) {
            interval = (float) (System.currentTimeMillis() - current) / 1000.f;
        }
        if (data != null) {
            addItem(name + " end", Integer.toString(data.seqId));
        }
        if (interval > 0) {
            addItem(name + " interval", Float.toString(interval));
        }
    }

    void addEvent(String name, String subName) {
        Log.d(TAG, "addEvent: ");
        addItem(name, subName);
    }

    /**
     * Runs synchronously on the caller's thread, not on the executor.
     */
    public static void checkDatabase() {
        DBManager dbManager = Box.get(DBManager.class);
        if (dbManager!= null) {
            ReportDataDao dao = dbManager.getDaoSession().getReportDataDao();
            QueryBuilder<ReportData> queryBuilder = dao.queryBuilder().orderDesc(ReportDataDao.Properties.Id);
            List<ReportData> reportDataList = queryBuilder.list();
            if(reportDataList.size()==0)return;
            int time = 0;
            UserController userController = Box.get(UserController.class);
            // Walks the rows from the newest id down and takes the time of the first row whose age
            // in whole days exceeds 5. Integer division puts the threshold at six days: a row
            // 500,000 s old gives 5 and is passed over, while one 520,000 s old gives 6 and is
            // chosen.
            for (ReportData reportData :reportDataList) {
                int reportTime = reportData.getTime();
                if (((long) userController.getCurrSrvTime()-reportTime)/(3600*24) > 5) {
                    time = reportTime;
                    break;
                }
            }

            // Deletes every row at or before the chosen time. When no row qualified, time stays 0
            // and only rows with a time of 0 or less match.
            List<ReportData> list = dao.queryBuilder().where(ReportDataDao.Properties.Time.le(time)).list();
            dao.deleteInTx(list); // older than 5 days

            // Removes rows written with a version below 100, such as the version-45 rows from
            // addTestItem.
            List<ReportData> oldVersionlist = dao.queryBuilder().where(ReportDataDao.Properties.Version.lt(100)).list();
            dao.deleteInTx(oldVersionlist); // before version
        }
    }

    void upload() {
        Log.d(TAG, "upload: stat");
        DBManager dbManager = Box.get(DBManager.class);
        if (dbManager!= null) {
            final ReportDataDao dao = dbManager.getDaoSession().getReportDataDao();
            // Takes a snapshot of the newest id. Rows inserted after this query are left out of
            // reportList, so the success callback deletes only what was sent and later rows wait
            // for the next upload.
            QueryBuilder<ReportData> queryBuilder = dao.queryBuilder().limit(1).orderDesc(ReportDataDao.Properties.Id);
            List<ReportData> reportDataList = queryBuilder.list();
            if(reportDataList.size()==0)return;
            Long id = reportDataList.get(0).getId();
            final List<ReportData> reportList = dao.queryBuilder().where(ReportDataDao.Properties.Id.le(id)).list();

            Hc.HC_ClientReportReq req = getProtoReq(Hc.HC_ClientReportReq.class);
            req.clientReportDatas = new Hc.HC_ClientReportData[reportList.size()];
            int i = 0;
            for (ReportData reportData : reportList) {
                Hc.HC_ClientReportData data = new Hc.HC_ClientReportData();
                data.key = reportData.getKey();
                // A null key or value is sent as an empty string.
                if (data.key == null) {
                    data.key = "";
                }
                data.value = reportData.getValue();
                if (reportData.getValue() == null) {
                    Log.d(TAG, "upload: ata.key" + data.key);
                }
                if (data.value == null) {
                    data.value = "";
                }
                data.time = reportData.getTime();
                data.ip = reportData.getIp();
                req.clientReportDatas[i++] = data;
            }
            req.platformInfo = UserController.createPlatformInfo();
            req(req, new ReqCallback<Hc.HC_ClientReportRsp>() {
                @Override
                public void on() {
                    // Deletes exactly the rows that were uploaded.
                    dao.deleteInTx(reportList);
                }

                @Override
                public void failed(Hc.HC_BaseRsp rsp) {
                    // On failure the rows stay in the database and another delayed upload is
                    // requested through tryUpload.
                    tryUpload();
                }
            });
        }
    }

    /**
     * Start record holding clickTime in epoch milliseconds and either the page sequence number or
     * the event id at the time of the start.
     */
    class Data {
        Long clickTime;
        int seqId;

        public Data(Long clickTime, int seqId) {
            this.clickTime = clickTime;
            this.seqId = seqId;
        }
    }
}
