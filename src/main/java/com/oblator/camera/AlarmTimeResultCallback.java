/*
 * RxJava Action1 that receives a Boolean outcome for the activity's save operation. It first hides
 * the loading indicator, then on true shows the success string and finishes the activity, and on
 * false shows the failure string and leaves the screen open so the user can retry.
 */
package com.oblator.camera;

import com.oblator.swit.oblator.R;

import rx.functions.Action1;

final class AlarmTimeResultCallback implements Action1<Boolean> {
	
	private final AlarmTimeActivity activity;
	
	AlarmTimeResultCallback(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void call(Boolean flag) {
		// Called before either branch so the loading indicator is removed on success and on
		// failure alike.
		activity.hideLoading(1);
        // Unboxes the result; true means the operation succeeded.
        if(flag.booleanValue()) {
            activity.showSnackbar(activity.getResources().getString(R.string.operationsuccessful), 0);
            // Finishing happens only on success; the snackbar is requested before finish.
            activity.finish();
        } else {
            // The second argument differs from the success branch (1 here, 0 there), and the
            // activity is not finished.
            activity.showSnackbar(activity.getResources().getString(R.string.operation_failed), 1);
        }
	}
}
