/*
 * An RxJava Action1 that ignores the emitted value and asks the held DelayMainActivity to rebuild
 * its pages through reinitPages.
 */
package com.oblator.seekbar;

import rx.functions.Action1;

final class DelayActionListener implements Action1<Object> {
  private final DelayMainActivity activity;

  DelayActionListener(DelayMainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void call(Object obj) {
    activity.reinitPages();
  }
}
