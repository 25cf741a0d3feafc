/*
 * Butter Knife binding for RegisterActivity2: it fills only the toolbar, title and next button,
 * because the input fields differ by layout and are looked up in initData. It also routes
 * next-button clicks to nextVerification; unbind clears all of it.
 */
package com.oblator.module.common;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class RegisterActivity2_ViewBinding<T extends RegisterActivity2> implements Unbinder {
    protected T target;
    private View nextBtnView;

    public RegisterActivity2_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.night_mode_toorbar, "field 'toolbar'", Toolbar.class);
        target.titileText = Utils.findRequiredViewAsType(source, R.id.night_mode_title_text, "field 'titileText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rg_next, "field 'nextBtn' and method 'nextVerification'");
        target.nextBtn = Utils.castView(view, R.id.rg_next, "field 'nextBtn'", Button.class);
        nextBtnView = view;
        // Debounced, so rapid repeated taps run nextVerification only once until the main thread
        // has handled the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nextVerification();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first call ends by setting target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.titileText = null;
        target.nextBtn = null;

        nextBtnView.setOnClickListener(null);
        nextBtnView = null;


        this.target = null;
    }
}
