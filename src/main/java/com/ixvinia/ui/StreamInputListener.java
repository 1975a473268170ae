package com.ixvinia.ui;

/**
 * Declares no methods, so it can only serve as a type.
 */
public interface StreamInputListener {
}
