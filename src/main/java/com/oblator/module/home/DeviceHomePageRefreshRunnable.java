/*
 * Runnable that finds the page currently shown by the outer fragment's view pager and, if that
 * page is a MainDeviceFragment, calls its flushPendingSync.
 */
package com.oblator.module.home;

import android.support.v4.app.Fragment;

final class DeviceHomePageRefreshRunnable implements Runnable
{
    private final DeviceHomeFragment.PageRefreshTask task;

    DeviceHomePageRefreshRunnable(DeviceHomeFragment.PageRefreshTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        // The pager and its adapter may still be null when this runs; the run then does nothing,
        // and a page of any other type is skipped too.
        if (task.outer.viewPager != null)
        {
            int index = task.outer.viewPager.getCurrentItem();
            if (task.outer.pagerAdapter != null)
            {
                Fragment fragment = task.outer.pagerAdapter.getFragmentAt(index);
                if (fragment != null && fragment instanceof MainDeviceFragment)
                {
                    ((MainDeviceFragment) fragment).flushPendingSync();
                }
            }
        }
    }
}
