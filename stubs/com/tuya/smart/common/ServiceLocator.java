// Stand-in for the Tuya SDK's ServiceLocator (internal: the SDK's service registry).
package com.tuya.smart.common;

import java.util.HashMap;
import java.util.Map;

public final class ServiceLocator {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private ServiceLocator() {
    }

    public static synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    /** The registered service of this type, or null. */
    public static synchronized <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
