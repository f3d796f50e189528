/*
 * Exercises Task scheduling only when DebugConst.isRelease is false. It starts a one-shot log,
 * then several repeating jobs on a second Task, and finally a one-shot on a third Task that stops
 * both.
 */
package com.rennonix.happy.test;

import com.rennonix.ga.base.util.Log;
import com.rennonix.happy.DebugConst;
import com.rennonix.happy.common.task.Task;

public class TestPlugManager {


    Task task = Task.create();

    public TestPlugManager() {

        if (!DebugConst.isRelease) {
            task.oneShot(1000, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    Log.d("TAG", "exec: oneShot");
                    return null;
                }
            });
            final Task task2 = Task.create();
            task2.repeat(100, 200, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    return null;
                }
            });
            task2.repeat(1000, 4000, new Task.TaskFunc() {
                // Counts calls: calls 1 to 5 log, and the sixth returns Task.Result.Stop.
                int index = 0;

                @Override
                public Task.Result exec() {
                    index = index + 1;
                    if (index > 5) {
                        return Task.Result.Stop;
                    }
                    Log.d("TAG", "exec: repeat :");

                    return null;
                }
            });

            // Called after two repeating jobs are registered on task2 and before the third is
            // added.
            task2.stop();


            task2.repeat(100, 100, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    return null;
                }
            });

            // Runs on its own Task and calls stop on task and task2 when it fires.
            Task.create().oneShot(15 * 1000, new Task.TaskFunc() {
                @Override
                public Task.Result exec() {
                    task.stop();
                    task2.stop();
                    return null;
                }
            });
        }
    }
}
