/*
 * Builds the progress bar's label text by passing the bar and its current value to the device
 * screen's getProgressText.
 */
package com.oblator.module.common;

import com.qmuiteam.qmui.widget.QMUIProgressBar;

final class DeviceMenuProgressTextProvider implements QMUIProgressBar.QMUIProgressBarTextGenerator {
    private final DeviceMenuNewActivity activity;

    @Override // com.qmuiteam.qmui.widget.QMUIProgressBar.QMUIProgressBarTextGenerator
    public final String generateText(QMUIProgressBar bar, int current, int max) {
        // The max argument is dropped, so only the bar and the current value decide the text.
        return this.activity.getProgressText(bar, current);
    }

    DeviceMenuProgressTextProvider(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
