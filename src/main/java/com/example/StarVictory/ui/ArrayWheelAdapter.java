package com.example.StarVictory.ui;

import java.util.ArrayList;

/**
 * Items of a WheelView, drawn through their toString().
 */
public class ArrayWheelAdapter<T> {
    private final ArrayList<T> items;

    public ArrayWheelAdapter(ArrayList<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }
}
