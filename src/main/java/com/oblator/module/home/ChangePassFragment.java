/*
 * A fragment that inflates the shared main device layout and does no data setup of its own.
 */
package com.oblator.module.home;

import android.os.Bundle;

import com.oblator.base.RxBaseFragment;
import com.oblator.swit.oblator.R;

public class ChangePassFragment extends RxBaseFragment {

	@Override
	public final int getLayoutId() {
		return R.layout.main_device_layout;
	}

	@Override
	protected final void initData(Bundle bundle) {

	}
}
