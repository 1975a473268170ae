/*
 * Single-method callback that hands back an integer message type together with a message string.
 */
package com.example.StarVictory.activity.interfaces;

public interface IHttpRequestReturn {
    void onHttpReturn(int messageType, String message);
}
