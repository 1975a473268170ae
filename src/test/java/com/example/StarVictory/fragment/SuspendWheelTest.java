package com.example.StarVictory.fragment;

import static com.example.StarVictory.Backend.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.example.StarVictory.R;
import com.example.StarVictory.activity.MainPageActivity;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.ui.WheelView;
import com.ixvinia.operation.HXSConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Checks the suspend-time wheel on the home tab. A token is set and the stream connection is
 * started, so the main page reaches the dismissed-stream state. The test then reopens the home
 * tab, steps the wheel down twice in its popup and submits. awaitItem runs the main looper until
 * the wheel's own timer thread has settled on the wanted item. The minutes then read back from the
 * connection singleton must be 30.
 */
@RunWith(RobolectricTestRunner.class)
public class SuspendWheelTest {

    @Test
    public void twoStepsDownFromTenMinutesSuspendsThirty() throws InterruptedException {
        UserModule.getInstance().setToken("token");
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        HXSConnection.getInstance().startButtonClicked();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds of looper time, the connection must have moved to
        // StateStreamDismiss. This state is the one in which the test uses the suspend button.
        assertEquals(HXSConnection.ConnectionStatus.StateStreamDismiss, MainPageActivity.getKitState());

        // a round trip to the line tab makes the home tab's view anew
        touch(activity.findViewById(R.id.item_line));
        touch(activity.findViewById(R.id.item_home));
        activity.findViewById(R.id.btn_suspend).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        WheelView wheel = content.findViewById(R.id.wv_option);
        // The popup's wheel must hold six choices before stepping.
        assertEquals(6, wheel.getItemsCount());
        content.findViewById(R.id.btn_time_selector_down).performClick();
        // Each down press scrolls one item, and the next press waits until the scroll has
        // finished.
        awaitItem(wheel, 1);
        content.findViewById(R.id.btn_time_selector_down).performClick();
        awaitItem(wheel, 2);
        content.findViewById(R.id.btnSubmit).performClick();

        // Index 2 must be stored as 30 minutes, read by reflection from the connection.
        assertEquals(30, (int) ReflectionHelpers.getField(HXSConnection.getInstance(), "suspendMinutes"));
    }

    /**
     * The wheel scrolls on its timer thread and reports to the main looper, so this runs the
     * looper until the centred item is index, for at most two seconds.
     */
    private static void awaitItem(WheelView wheel, int index) throws InterruptedException {
        // The loop ends at the deadline even if the item is never reached. The later assertion on
        // minutes then reports the failure.
        long deadline = System.currentTimeMillis() + 2000;
        while (wheel.getCurrentItem() != index && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
