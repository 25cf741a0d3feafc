/*
 * An RxJava Func1 that ignores its input and returns the fragment's savePtzPosition result for the
 * index fixed at construction.
 */
package com.oblator.camera;

import rx.functions.Func1;

final class PlayVideoSavePtzFunc implements Func1 {
	private final PlayVideoFragment fragment;
	private final int index;

	PlayVideoSavePtzFunc(PlayVideoFragment fragment,
                          int index) {
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public final Object call(Object obj) {
		return fragment.savePtzPosition(index);
	}
}
