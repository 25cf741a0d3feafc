package com.oblator.utils.views;

/**
 * Declares no methods, so implementing it only tags a type.
 */
public interface TransitionMarker {

}
