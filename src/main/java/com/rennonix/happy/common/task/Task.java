/*
 * Schedules a function on the main thread after a delay and optionally repeats it, using the
 * HandlerManager found in Box. Each call to repeat, oneShot or dynamicRepeat first cancels the
 * current schedule, then wraps the function in a runnable that re-posts itself until the function
 * returns Stop or the interval is not positive. The isExecuting and stopWhenExecuting flags let a
 * task be rescheduled from inside its own exec without the outer run re-posting after exec
 * returns.
 */
package com.rennonix.happy.common.task;

import android.support.annotation.NonNull;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.widget.LogUtil;

public class Task {
    private static final String TAG = "hc.Task";

    /**
     * Shared counter giving each Task a distinct id, starting at 1; the id is used only in debug
     * logging.
     */
    static int sTaskId = 1;

    public static Task create() {
        return new Task();
    }

    Runnable runnable = null;
    int taskId = 0;
    private Task() {
        taskId = sTaskId++;
    }

    /**
     * isExecuting is true while exec runs; stopWhenExecuting records that the task was rescheduled
     * during that exec, so the finishing run returns without re-posting.
     */
    boolean isExecuting = false;
    boolean stopWhenExecuting = false;

    public enum Result {
        Next,
        Stop;
    }

    public interface TaskFunc {
        Result exec();
    }

    public interface DynamicTaskFunc extends TaskFunc {
        int getNextRepeat();
    }

    /**
     * Like repeat, but calls getNextRepeat() after every run to get the next interval in
     * milliseconds, so the period can change between runs; a result of 0 or less ends the task.
     */
    public void dynamicRepeat(long initialDelay, DynamicTaskFunc taskFunc) {
        stop();

        // Rescheduled from within this task's own exec, so that outer run must stop once exec
        // returns.
        if (isExecuting) {
            // 正在执行Task的情况下
            stopWhenExecuting = true;
        }

        // Without a HandlerManager in Box, nothing is scheduled and the function never runs.
        HandlerManager handlerManager = Box.get(HandlerManager.class);
        if (handlerManager != null) {
            runnable = new Runnable() {
                int crashTime = 0;

                @Override
                public void run() {
                    Result ret = Result.Next;
                    try {
                        if (DebugConst.ShowTaskId)
                            Log.d(TAG, "run: task:" + taskId);
                        isExecuting = true;

                        ret = taskFunc.exec();

                        isExecuting = false;
                        if (stopWhenExecuting) {
                            stopWhenExecuting = false;
                            return;
                        }
                        // A null result counts as Next, so the task keeps going.
                        if (ret == null) ret = Result.Next;
                        crashTime = 0;
                    } catch (Exception e) {
                        isExecuting = false;
                        Log.e(TAG, "run: task execption");
                        LogUtil.printException(e);
                        ++crashTime;
                        ret = Result.Next;
                        // Debug builds rethrow, so the exception escapes the handler callback;
                        // release builds log it, count it and carry on as if Next was returned.
                        if (!DebugConst.isRelease)
                            throw e;
                    }

                    if (crashTime > 3) {
                        runnable = null;
                    }

                    HandlerManager handlerManager = Box.get(HandlerManager.class);
                    if (handlerManager != null) {
                        int repeat = taskFunc.getNextRepeat();
                        // Keeps repeating by posting the same runnable again; otherwise it is
                        // dropped from the HandlerManager set and isRunning turns false.
                        if (ret != Result.Stop && repeat > 0) {
                            handlerManager.postDelay(repeat, runnable);
                        } else {
                            handlerManager.remove(runnable);
                            runnable = null;
                        }
                    }
                }
            };
            // A positive delay posts the first run; zero or a negative delay runs it at once on
            // the calling thread.
            if (initialDelay > 0) {
                handlerManager.postDelay(initialDelay, runnable);
            } else {
                // Called from inside exec, the nested run clears both flags. Example: run A's exec
                // calls dynamicRepeat(0, f); the saved true value is put back in both flags, so
                // when A's exec returns it sees stopWhenExecuting and returns without posting the
                // old runnable.
                boolean nested = isExecuting;
                stopWhenExecuting = false;
                runnable.run();
                // Restore the state of the run that is still inside exec.
                isExecuting = nested;
                stopWhenExecuting = nested;
            }
        }
    }

    /**
     * A repeat interval of 0 makes the runnable remove itself after the first run.
     */
    public void oneShot(long delay, TaskFunc taskFunc) {
        repeat(delay, 0, taskFunc);
    }

    /**
     * Runs taskFunc after initialDelay, then every repeat milliseconds while it returns Next or
     * null.
     */
    public void repeat(long initialDelay, final long repeat, @NonNull final TaskFunc taskFunc) {
        if (taskFunc == null) {
            if (!DebugConst.isRelease)
                taskFunc.exec();
        }

        stop();

        if (isExecuting) {
            // 正在执行Task的情况下
            stopWhenExecuting = true;
        }

        HandlerManager handlerManager = Box.get(HandlerManager.class);
        if (handlerManager != null) {
            runnable = new Runnable() {
                int crashTime = 0;

                @Override
                public void run() {
                    Result ret = Result.Next;
                    try {
                        if (DebugConst.ShowTaskId) {
                            Log.d(TAG, "run: task:" + taskId);
                            Log.d(TAG, "run: taskFunc==" + taskFunc.getClass());
                        }
                        isExecuting = true;

                        ret = taskFunc.exec();

                        isExecuting = false;
                        if (stopWhenExecuting) {
                            stopWhenExecuting = false;
                            return;
                        }
                        if (ret == null) ret = Result.Next;
                        crashTime = 0;
                    } catch (Exception e) {
                        isExecuting = false;
                        Log.e(TAG, "run: task execption" + e.getCause() + "e.class==" );
                        LogUtil.printException(e);
                        ++crashTime;
                        ret = Result.Next;
                        if (!DebugConst.isRelease)
                            throw e;
                    }

                    if (crashTime > 3) {
                        runnable = null;
                    }

                    HandlerManager handlerManager = Box.get(HandlerManager.class);
                    if (handlerManager != null) {
                        // A repeat of 0, as oneShot passes, ends the task after its first run.
                        if (ret != Result.Stop && repeat > 0) {
                            handlerManager.postDelay(repeat, runnable);
                        } else {
                            handlerManager.remove(runnable);
                            runnable = null;
                        }
                    }
                }
            };
            if (initialDelay > 0) {
                handlerManager.postDelay(initialDelay, runnable);
            } else {
                // Saves the flags because the nested run clears them; restoring them keeps the
                // enclosing run from re-posting its superseded runnable.
                boolean nested = isExecuting;
                stopWhenExecuting = false;
                runnable.run();
                // Restore the state of the run that is still inside exec.
                isExecuting = nested;
                stopWhenExecuting = nested;
            }
        }
    }

    /**
     * True while a runnable is scheduled or being run, and false after stop or a normal finish.
     */
    public boolean isRunning() {
        return runnable != null;
    }

    /**
     * Cancels the pending post and clears runnable so isRunning reports false; with no
     * HandlerManager in Box, nothing changes.
     */
    public void stop() {
        if (runnable != null) {
            HandlerManager handlerManager = Box.get(HandlerManager.class);
            if (handlerManager != null) {
                handlerManager.stop(runnable);
                runnable = null;
            }
        }
    }
}
