/*
 * RxJava action that ignores the emitted value and calls the search activity's scanDevices each
 * time it runs.
 */
package com.oblator.camera;

import rx.functions.Action1;

final class SearchCameraRefreshAction implements Action1 {
	
	private final SearchCameraShowActivity activity;
	
	SearchCameraRefreshAction(SearchCameraShowActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void call(Object obj) {
		activity.scanDevices();
	}

}
