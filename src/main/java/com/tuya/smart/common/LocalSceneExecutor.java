/*
 * Runs scene tasks one at a time on a background thread. Each task goes to a LocalSceneDispatcher,
 * and the thread blocks on a fresh one-count latch until the dispatcher's callback fires.
 * Successful tasks are collected and failed ones are skipped. After the loop, the callback
 * receives the successful tasks and an empty map. cancel sets a flag that is checked before each
 * task and releases the current wait, so later tasks are skipped but the callback still runs.
 */
package com.tuya.smart.common;

import com.tuya.smart.home.sdk.api.ITuyaZigBeeConfigLocalSceneCallback;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class LocalSceneExecutor {

    private volatile boolean cancelled;

    private final List<SceneTask> tasks;
    public CountDownLatch latch;
    private Thread worker;
    private LocalSceneDispatcher dispatcher;
    private ITuyaZigBeeConfigLocalSceneCallback callback;
    private List<SceneTask> successTasks;

    public LocalSceneExecutor(List<SceneTask> tasks) {
        this.tasks = tasks;
    }

    public void start(ITuyaZigBeeConfigLocalSceneCallback callback) {
        // The success list is rebuilt on every start, so it holds only this run's results.
        successTasks = new ArrayList<>();
        this.callback = callback;
        dispatcher = new LocalSceneDispatcher();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                for (final SceneTask task : tasks) {
                    if (cancelled) break;

                    // A new latch per task means each wait ends only on that task's own callback,
                    // or on cancel.
                    latch = new CountDownLatch(1);

                    dispatcher.execute(task.getEntityId(), task.getExecutorProperty(), new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            latch.countDown();
                        }

                        @Override
                        public void onSuccess() {
                            successTasks.add(task);
                            latch.countDown();
                        }
                    });
                    try {
                        // If interrupted, the loop moves on to the cancelled check instead of
                        // finishing this task.
                        latch.await(); // 等待当前任务完成
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }


                LocalSceneExecutor.this.callback.onLocalSceneConfigSuccess(successTasks, new HashMap<>());
            }
        });
        worker.start();
    }

    public void cancel() {
        cancelled = true;
        if (worker != null) worker.interrupt();
        // Counting down releases a worker that is blocked in await, letting it reach the flag
        // check and exit the loop.
        if (latch != null) latch.countDown(); // 防止卡住
    }

}
