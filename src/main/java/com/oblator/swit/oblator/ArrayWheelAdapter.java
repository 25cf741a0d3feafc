package com.oblator.swit.oblator;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public final class ArrayWheelAdapter<T> implements IndexedLabelSource {

    private T[] items;
    private int index;

    // the second argument is ignored
    private ArrayWheelAdapter(T[] items, int length) {
        this.items = items;
        // Starts at -1 and nothing in this class changes it, so selectedIndex() always returns -1.
        this.index = -1;
    }

    /**
     * Constructor
     * @param items the items
     */
    public ArrayWheelAdapter(T[] items) {
        this(items, -1);
    }

    @Override
    public final String labelAt(int i) {
        // Positions outside 0..count()-1, negatives included, return null instead of throwing.
        if (i >= 0 && i < count()) {
            return items[i].toString();
        }
        return null;
    }

    @Override
    public final int count() {
        return items.length;
    }

    @Override
    public final int selectedIndex() {
        return index;
    }
}
