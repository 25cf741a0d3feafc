/*
 * Butter Knife binding for RegisterActivity1: the constructor looks up each view in the source
 * layout, stores it in the matching activity field and routes next-button clicks to
 * nextVerification, while unbind reverses all of it.
 */
package com.oblator.module.common;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblator.swit.oblator.R;

public class RegisterActivity1_ViewBinding<T extends RegisterActivity1> implements Unbinder {
    protected T target;
    private View nextBtnView;

    public RegisterActivity1_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type, so a
        // layout missing one of these ids fails at bind time.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.night_mode_toorbar, "field 'toolbar'", Toolbar.class);
        target.titileText = Utils.findRequiredViewAsType(source, R.id.night_mode_title_text, "field 'titileText'", TextView.class);
        target.userNameEdit = Utils.findRequiredViewAsType(source, R.id.rg_user_name, "field 'userNameEdit'", EditText.class);
        target.typeRadio = Utils.findRequiredViewAsType(source, R.id.rg_type_radio, "field 'typeRadio'", RadioGroup.class);
        target.emailBtn = Utils.findRequiredViewAsType(source, R.id.rg_email, "field 'emailBtn'", RadioButton.class);
        view = Utils.findRequiredView(source, R.id.rg_next_1, "field 'nextBtn' and method 'nextVerification'");
        target.nextBtn = Utils.castView(view, R.id.rg_next_1, "field 'nextBtn'", Button.class);
        nextBtnView = view;
        // DebouncingOnClickListener drops further clicks until the main thread has handled the
        // first, so a double tap starts only one name check.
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
        target.userNameEdit = null;
        target.typeRadio = null;
        target.emailBtn = null;
        target.nextBtn = null;

        // Removing the listener stops the view from keeping a reference to the activity through
        // it.
        nextBtnView.setOnClickListener(null);
        nextBtnView = null;


        this.target = null;
    }
}
