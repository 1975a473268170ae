/*
 * Callback that receives the index of the selected item.
 */
package com.example.StarVictory.ui;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
