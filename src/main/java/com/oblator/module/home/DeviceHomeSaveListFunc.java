/*
 * Func1 that ignores its input and passes the captured list to sendSceneDetails on the fragment's
 * host activity. That host must be a MainActivity, or the cast throws.
 */
package com.oblator.module.home;

import com.oblator.module.common.MainActivity;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class DeviceHomeSaveListFunc implements Func1
{

    private final DeviceHomeFragment fragment;
    private final List list;


    DeviceHomeSaveListFunc(DeviceHomeFragment fragment, List list)
    {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public final Object call(Object o)
    {
        ((MainActivity) fragment.hostActivity).sendSceneDetails(list);
        // Returning an Observable that emits a single true lets this step sit in a flatMap-style
        // chain.
        return Observable.just(true);
    }
}
