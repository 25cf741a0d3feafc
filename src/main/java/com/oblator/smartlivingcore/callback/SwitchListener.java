package com.oblator.smartlivingcore.callback;

import com.oblator.smartlivingcore.model.Switch;

/**
 * Receives start and stop notices, plus each updated Switch model.
 */
public interface SwitchListener {
    void onStop();
    void onStart();
    void onSwitchUpdated(Switch sw);
}
