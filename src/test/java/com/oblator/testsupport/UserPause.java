package com.oblator.testsupport;

import com.oblator.utils.DeviceUtils;

import java.lang.reflect.Field;

/**
 * A user's pause before a tap, without waiting it out. The app drops a tap that comes within
 * 500 ms of its last check (DeviceUtils.isIntervalElapsed) and xUtils drops an @Event click within
 * 300 ms of its last one (EventListenerManager); both keep the wall-clock time of the last tap in a
 * static field, which a test's clock does not move on. Putting those back to "no tap yet" is what
 * the pause does for them. (ButterKnife's guard lets go once the main looper runs, as the steps
 * let it after each tap.)
 */
public final class UserPause {

    private UserPause() {
    }

    public static void pause() {
        try {
            forget(DeviceUtils.class, "lastCallTime");
            forget(Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("the taps' guards have moved", e);
        }
    }

    private static void forget(Class<?> owner, String name) throws ReflectiveOperationException {
        Field last = owner.getDeclaredField(name);
        last.setAccessible(true);
        last.setLong(null, 0L);
    }
}
