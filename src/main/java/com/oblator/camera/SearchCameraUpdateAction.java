/*
 * RxJava action that ignores the emitted value and calls the search activity's setupRecyclerView
 * each time it runs.
 */
package com.oblator.camera;

import rx.functions.Action1;

final class SearchCameraUpdateAction implements Action1 {
	
	private final SearchCameraShowActivity activity;
	
	SearchCameraUpdateAction(SearchCameraShowActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void call(Object obj) {
		activity.setupRecyclerView();
	}

}
