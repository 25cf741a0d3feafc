/*
 * Runnable that keeps the group manager activity given at construction and, each time it runs,
 * calls its hideLoading with argument 1.
 */
package com.oblator.module.common;

/**
 * Posted task that hides the loading state.
 */
final class GroupManagerGroupOrderHideLoadingRunnable implements Runnable {
    private final GroupManagerActivity activity;

    GroupManagerGroupOrderHideLoadingRunnable(GroupManagerActivity groupManagerActivity) {
        this.activity = groupManagerActivity;
    }

    @Override
    public final void run() {
        // The argument is always the literal 1.
        this.activity.hideLoading(1);
    }
}
