/*
 * Handles the Integer result of clearing a PTZ preset. It hides the main activity's loading
 * indicator. On the SDK's success code, it shows a success snackbar and resets that preset's label
 * background in the fragment.
 */
package com.oblator.camera;

import android.app.Activity;

import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.R;
import com.ralnoto.sdk.defines.ResultCode;

import rx.functions.Action1;

final class PlayVideoClearPtzResultAction implements Action1 {
	private final PlayVideoFragment fragment;
	private final Activity activity;
	private final int presetIndex;

	PlayVideoClearPtzResultAction(PlayVideoFragment fragment, Activity activity, int index) {
		this.fragment = fragment;
		this.activity = activity;
		this.presetIndex = index;
	}

	@Override
	public final void call(Object integer) {
		PlayVideoFragment fragment1 = fragment;
		Activity activity1 = activity;
		int index = presetIndex;
		// The activity may be null or of another type. Only a MainActivity gets the loading and
		// snackbar calls, but the label reset below still runs.
		if (activity1 != null && (activity1 instanceof MainActivity)) {
			MainActivity mainActivity = (MainActivity) activity1;
			mainActivity.hideLoading(1);
		}
		// The emitted value is cast to Integer. Any code other than success leaves the labels
		// unchanged and shows no message.
		if (((Integer)integer).intValue() == ResultCode.RESULT_CODE_SUCCESS) {
			if (activity1 != null && (activity1 instanceof MainActivity)) {
				((MainActivity) activity1).showSnackbar(fragment1.getResources().getString(R.string.operationsuccessful), 0);
			}
			// Indexes 0 to 5 map to ptzLabel1 to ptzLabel6, and any other index changes no label.
			switch (index) {
				case 0: {
					fragment1.ptzLabel1.setBackground(fragment1.getResources().getDrawable(R.drawable.week_selector));
					break;
				}
				case 1: {
					fragment1.ptzLabel2.setBackground(fragment1.getResources().getDrawable(R.drawable.week_selector));
					break;
				}
				case 2: {
					fragment1.ptzLabel3.setBackground(fragment1.getResources().getDrawable(R.drawable.week_selector));
					break;
				}
				case 3: {
					fragment1.ptzLabel4.setBackground(fragment1.getResources().getDrawable(R.drawable.week_selector));
					break;
				}
				case 4: {
					fragment1.ptzLabel5.setBackground(fragment1.getResources().getDrawable(R.drawable.week_selector));
					break;
				}
				case 5: {
					fragment1.ptzLabel6.setBackground(fragment1.getResources().getDrawable(R.drawable.week_selector));
					break;
				}
				default:
					break;
			}
		}
	}
}
