/*
 * Rx function that ignores its input and returns the fragment's buildSendData result for the
 * automation and enabled flag fixed at construction, so both values are bound when the chain is
 * built, not when it runs.
 */
package com.oblator.module.home;

import com.oblator.model.Automation;

import rx.functions.Func1;

final class AutomationSaveCallback implements Func1 {

    private final AutomationFragment fragment;
    private final Automation automation;
    private final boolean enabled;

    AutomationSaveCallback(AutomationFragment fragment, Automation automation, boolean enabled) {
        this.fragment = fragment;
        this.automation = automation;
        this.enabled = enabled;
    }

    @Override
    public final Object call(Object o) {
        return fragment.buildSendData(automation, enabled);
    }
}
