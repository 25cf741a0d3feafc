package com.oblator.smartlivingcore.callback;

import com.oblator.smartlivingcore.model.Switch;

/**
 * Receives the end of a search and network errors, plus each updated Switch model.
 */
public interface SwitchListener {
    void onSearchEnd();
    void onNetworkError();
    void onSwitchUpdated(Switch sw);
}
