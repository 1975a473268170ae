/*
 * Callback contract with one action, asking the implementer to show the keyboard.
 */
package com.example.StarVictory.ui;

public interface GameGestures {
    void showKeyboard();
}
