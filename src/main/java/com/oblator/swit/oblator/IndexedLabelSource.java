/*
 * Contract for a list of labels with a count, lookup by index and a current selection.
 */
package com.oblator.swit.oblator;

public interface IndexedLabelSource {
    int selectedIndex();

    int count();

    String labelAt(int index);
}
