/*
 * Process-wide singleton that writes switch records to SwitchDao off the calling thread.
 * saveSwitches hands a non-empty map to a SwitchSaveTask, which runs on an executor built by
 * DeviceUtils.createBlockingThreadPool with size 1. The task calls updateKindFromRsInfo for each
 * id and record. Any exception is logged through EspLog rather than thrown to the caller.
 */
package com.oblator.swit.oblator;

import com.oblator.data.SwitchDao;
import com.oblator.model.RSSwitchInfo;
import com.oblator.mqtt.log.EspLog;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.SystemInfoUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class SwitchManager {
    /**
     * Assigned once under the class lock in getInstance; volatile means a thread that reads it as
     * non-null also sees a fully built manager.
     */
    public static volatile SwitchManager instance;
    private ExecutorService executor = null;
    private SystemInfoUtils cache = new SystemInfoUtils();
    private final EspLog logger = new EspLog(getClass());

    private SwitchManager() {
        if (executor == null) {
            executor = DeviceUtils.createBlockingThreadPool(1);
        }
    }

    public final void saveSwitches(HashMap<String, RSSwitchInfo> switches) {
        synchronized (SwitchManager.this) {
            // An empty map submits no task and returns at once.
            if (switches.size() <= 0) {
                return;
            }
            executor.execute(new SwitchSaveTask(switches, 1));
        }
    }

    public static SwitchManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (SwitchManager.class) {
                if (instance == null) {
                    instance = new SwitchManager();
                }
            }
        }
        return instance;
    }

    final class SwitchSaveTask implements Runnable {

        private int mode = 0;
        private HashMap<String, RSSwitchInfo> switches;

        // the mode argument is ignored; the task always runs in mode 1
        public SwitchSaveTask(HashMap<String, RSSwitchInfo> switches, int mode) {
            this.switches = switches;
            this.mode = 1;
        }

        @Override
        public final void run() {
            try {
                if (mode != 0) {
                    if (mode == 1) {
                        // Entries are written one by one, so an exception on one entry ends the
                        // loop and leaves the remaining entries unwritten.
                        for (Map.Entry<String, RSSwitchInfo> entry : switches.entrySet()) {
                            String mid = entry.getKey();
                            RSSwitchInfo value = entry.getValue();
                            SwitchDao.getInstance().updateKindFromRsInfo(mid, value);
                        }
                    }
                    return;
                }
                for (Map.Entry<String, RSSwitchInfo> entry : switches.entrySet()) {
                    String mid = entry.getKey();
                    RSSwitchInfo value = entry.getValue();
                    SwitchDao.getInstance().updateFromRsInfo(mid, value);
                }
            } catch (Exception e) {
                // Only the exception message is logged, and the task then ends normally.
                logger.log(String.format(Locale.ENGLISH, "error:%s", e.getMessage()));
            }
        }
    }
}
