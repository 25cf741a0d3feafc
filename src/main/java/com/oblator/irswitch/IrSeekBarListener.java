package com.oblator.irswitch;

/**
 * The seek-bar listener the IR add screen keeps a slot for (IrAddActivity.seekBarListener). The
 * screen has no seek bar that reports to it yet, so it declares no methods.
 */
public interface IrSeekBarListener {
}
