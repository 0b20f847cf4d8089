/*
 * Supplies a wheel's items: their count, each item's text by index, and a maximum length.
 */
package com.callano.datepicker;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
