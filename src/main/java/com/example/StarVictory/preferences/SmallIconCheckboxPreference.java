/*
 * A checkbox preference whose default value comes from PreferenceConfiguration.getDefaultSmallMode
 * for its context, whatever default-value attribute the framework passes in.
 */
package com.example.StarVictory.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

public class SmallIconCheckboxPreference extends CheckBoxPreference {
    /**
     * Both constructors pass straight to CheckBoxPreference, so the class can be inflated from
     * preference XML.
     */
    public SmallIconCheckboxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SmallIconCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The default is taken from the configuration rather than from the XML
        return PreferenceConfiguration.getDefaultSmallMode(getContext());
    }
}
