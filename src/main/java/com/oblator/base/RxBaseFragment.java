/*
 * Base fragment that inflates its layout once, binds views and runs initData once per attach.
 * onCreate hands any arguments to onArgumentsReceived, and onViewCreated binds views and, guarded
 * by isDataLoaded, calls initData. setUserVisibleHint drives onVisible and onLazyLoad. Loading
 * requests go to the host activity when it is an RxBaseActivity or BaseActivity, and onDetach
 * hides the loading dialog and resets the load flag.
 */
package com.oblator.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblator.swit.oblator.BaseActivity;
import com.oblator.utils.DeviceUtils;
import com.trello.rxlifecycle.components.support.RxFragment;

public abstract class RxBaseFragment extends RxFragment
{
    /**
     * Set in onAttach and onCreateView and cleared in onDetach; showLoading and hideLoading do
     * nothing while it is null.
     */
    public FragmentActivity hostActivity;
    /**
     * Set by showLoading even when the host is neither supported activity type.
     */
    private boolean loadingShown;
    private Unbinder unbinder;
    /**
     * Inflated on the first onCreateView and then returned on every later one, so the views
     * survive view destruction on the back stack.
     */
    private View rootView;
    public boolean isVisibleToUser;
    /**
     * Guards initData so it runs once per attach: set on the first onViewCreated and reset in
     * onDetach.
     */
    public boolean isDataLoaded;
    public final String lazyLoadFlag = "LazyLoadFlag";

    /**
     * Arguments reach the hook before any view exists, so it can only store values for initData.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle cArguments = getArguments();
        if (cArguments != null)
        {
            onArgumentsReceived(cArguments);
        }
    }

    public abstract int getLayoutId();

    protected abstract void initData(Bundle bundle);

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (this.rootView == null)
        {
            this.rootView = inflater.inflate(getLayoutId(), container, false);
        }
        this.hostActivity = super.getActivity();
        DeviceUtils.init();
        return this.rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        DeviceUtils.init();
        this.unbinder = ButterKnife.bind(this, view);
        // If the view is recreated while the fragment stays attached, views are rebound but
        // initData is not run again.
        if (!this.isDataLoaded)
        {
            this.isDataLoaded = true;
            initData(savedInstanceState);
        }
    }

    public void onArgumentsReceived(Bundle arguments)
    {
    }

    public void onLazyLoad()
    {
    }

    public void onSaveInstanceState(Bundle outState)
    {
    }

    /**
     * Bindings are released on each view destruction; onViewCreated binds the reused root again.
     */
    public void onDestroyView()
    {
        DeviceUtils.init();
        super.onDestroyView();
        this.unbinder.unbind();
    }

    public void onAttach(Activity activity)
    {
        DeviceUtils.init();
        super.onAttach(activity);
        this.hostActivity = (FragmentActivity) activity;
    }

    /**
     * hideLoading must run before hostActivity is cleared, because it returns early when the host
     * is null.
     */
    public void onDetach()
    {
        DeviceUtils.init();
        super.onDetach();
        hideLoading(1);
        this.hostActivity = null;
        this.isDataLoaded = false;
    }

    /**
     * Returns null only when neither the cached host nor getActivity is available.
     */
    public final Context getAppContext()
    {
        if (this.hostActivity == null)
        {
            if (getActivity() == null)
            {
                return null;
            }
            return getActivity().getApplicationContext();
        }
        return this.hostActivity.getApplicationContext();
    }

    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        DeviceUtils.init();
        // The hint can arrive before onAttach, so onVisible may run while hostActivity is still
        // null.
        if (getUserVisibleHint())
        {
            this.isVisibleToUser = true;
            StringBuilder sb = new StringBuilder("setUserVisibleHint:true:");
            sb.append(this);
            DeviceUtils.init();
            onVisible();
            return;
        }
        StringBuilder sb2 = new StringBuilder("setUserVisibleHint:false:");
        sb2.append(this);
        DeviceUtils.init();
        this.isVisibleToUser = false;
        onInvisible();
    }

    /**
     * Runs on every change to visible, not once; a subclass that needs a single load must guard it
     * itself.
     */
    protected void onVisible()
    {
        onLazyLoad();
    }

    protected void onInvisible()
    {
        new StringBuilder("onInvisible--").append(this.isDataLoaded).append(",").append(this.isVisibleToUser);
        DeviceUtils.init();
    }

    /**
     * The type argument is ignored: the host is always asked for type 1, its dialog-showing mode.
     */
    protected final void showLoading(int type)
    {
        if (this.hostActivity == null)
        {
            return;
        }
        if (this.hostActivity instanceof RxBaseActivity)
        {
            ((RxBaseActivity) this.hostActivity).showLoading(1);
        }
        else if (this.hostActivity instanceof BaseActivity)
        {
            ((BaseActivity) this.hostActivity).showLoading(1);
        }
        this.loadingShown = true;
    }

    /**
     * Like showLoading, this always sends type 1, which dismisses the host's dialog and empties
     * the host's handler queue.
     */
    protected final void hideLoading(int type)
    {
        if (this.hostActivity == null)
        {
            return;
        }
        if (this.hostActivity instanceof RxBaseActivity)
        {
            ((RxBaseActivity) this.hostActivity).hideLoading(1);
        }
        else if (this.hostActivity instanceof BaseActivity)
        {
            ((BaseActivity) this.hostActivity).hideLoading(1);
        }
        this.loadingShown = false;
    }
}
