package com.example.StarVictory;

import android.util.Log;

/**
 * The app's log, written to the Android log under one tag.
 */
public class StarVictoryLog {
    private static final String TAG = "StarVictory";

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
