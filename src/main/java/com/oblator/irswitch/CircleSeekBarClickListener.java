package com.oblator.irswitch;

/**
 * The listener a CircleSeekBar keeps for clicks on the bar (setCircleSeekBarClickListener). The
 * bar hands it nothing yet, so it declares no methods.
 */
public interface CircleSeekBarClickListener {
}
