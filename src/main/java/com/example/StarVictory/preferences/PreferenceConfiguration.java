package com.example.StarVictory.preferences;

import android.content.Context;
import android.content.res.Configuration;

public class PreferenceConfiguration {
    /**
     * Small icons are the default on screens smaller than large.
     */
    public static boolean getDefaultSmallMode(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
