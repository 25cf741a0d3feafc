package com.oblator.seekbar;

/**
 * Describes a method that could be called to perform an action.
 */
public interface ActionCallback {
  /**
   * Performs an action.
   */
  void execute();
}
