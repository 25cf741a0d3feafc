package com.oblator.irswitch;

/**
 * The IR key picker's listener types. The custom-key pages (ZidingyiFragment and, in a scene,
 * ZidingyiSceneFragment) declare themselves as its listeners; the picker asks nothing of them, so
 * both types carry no methods.
 */
public final class PickerView {
    private PickerView() {
    }

    /** A page that lists and learns custom keys. */
    public interface Listener {
    }

    /** A page on which a custom key is picked for a scene or a timer. */
    public interface OnSelectListener {
    }
}
