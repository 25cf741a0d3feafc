package com.oblator.https.network;

/**
 * Other name of RetrofitFactory used by the scene page: services come from RetrofitFactory.
 */
public final class RetrofitHelper {

    private RetrofitHelper() {
    }

    public static <T> T createService(Class<T> service) {
        return RetrofitFactory.createService(service);
    }
}
