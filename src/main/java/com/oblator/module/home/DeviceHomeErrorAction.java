/*
 * RxJava callback that shows the fragment's timeout message from resources whenever it receives a
 * failure, whatever that failure was.
 */
package com.oblator.module.home;

import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;

import rx.functions.Action1;

final class DeviceHomeErrorAction implements Action1
{

    private final DeviceHomeFragment fragment;


    DeviceHomeErrorAction(DeviceHomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object o)
    {
        // The item must be a Throwable or this cast throws ClassCastException; the text shown does
        // not depend on it.
        Throwable http_error = (Throwable) o;
        fragment.showErrorMessage(fragment.getResources().getString(R.string.dotimeout));
        new StringBuilder("http_error:").append(http_error.getMessage());

        DeviceUtils.init();
    }
}
