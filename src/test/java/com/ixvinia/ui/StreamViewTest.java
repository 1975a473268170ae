package com.ixvinia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks two things about StreamView. The first is measuring: with no ratio set it fills the
 * space, and with a ratio it shrinks one side to fit. The second is that keys arriving before the
 * input method are passed to the installed callbacks, whose return values become the view's
 * result.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamViewTest {
    private final StreamView view = new StreamView(RuntimeEnvironment.getApplication());

    @Test
    public void measureFitsTheAspectRatioOrFillsWithoutOne() {
        // With no ratio set, the view takes all of an exact 1000x1000 space.
        assertMeasured(1000, 1000, 1000, 1000);
        view.setDesiredAspectRatio(16.0 / 9.0);
        // At 16:9 in 1000x1000 the width stays and the height is 1000/(16/9) = 562.5, cut to 562.
        assertMeasured(1000, 1000, 1000, 562);
        // In 2000x900 the height limits: 900*16/9 = 1600 wide.
        assertMeasured(2000, 900, 1600, 900);
    }

    @Test
    public void keysBeforeImeGoToTheCallbacksWhichMayConsumeThem() {
        List<String> seen = new ArrayList<>();
        view.setInputCallbacks(new StreamView.KeyInputCallbacks() {
            @Override
            public boolean handleKeyDown(KeyEvent event) {
                seen.add("down " + event.getKeyCode());
                return true;
            }

            @Override
            public boolean handleKeyUp(KeyEvent event) {
                seen.add("up " + event.getKeyCode());
                return false;
            }
        });
        // The key-down callback returns true and the key-up callback false, so onKeyPreIme must
        // pass each result straight through.
        assertTrue(view.onKeyPreIme(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(view.onKeyPreIme(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // 29 is the value of KeyEvent.KEYCODE_A.
        assertEquals(List.of("down 29", "up 29"), seen);
    }

    /**
     * Measures with both sides exact, so only the aspect-ratio code can change the measured size.
     */
    private void assertMeasured(int width, int height, int expectedWidth, int expectedHeight) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        assertEquals(expectedWidth, view.getMeasuredWidth());
        assertEquals(expectedHeight, view.getMeasuredHeight());
    }
}
