/*
 * Declares one no-argument callback, onItemFocused, for item focus notifications.
 */
package com.example.StarVictory.ui.views.interfaces;

public interface IOnItemFocusChangeListener {
    public void onItemFocused();
}
