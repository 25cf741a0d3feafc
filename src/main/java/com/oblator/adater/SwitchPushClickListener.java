/*
 * Captures an info and a position at construction and passes both to onPushItemClick on click. The
 * position is therefore fixed when the listener is built, not looked up at click time.
 */
package com.oblator.adater;

import android.view.View;

import com.oblator.model.SwitchPushInfo;

final class SwitchPushClickListener implements View.OnClickListener {

	private final PushTimeAdapter adapter;
	private final SwitchPushInfo info;
	private final int position;

	SwitchPushClickListener(PushTimeAdapter adapter , SwitchPushInfo info , int position){
		this.adapter = adapter;
		this.info = info;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.onPushItemClick(info , position);
	}
}
