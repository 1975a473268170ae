/*
 * Drives the start-game button on a main page whose line list holds a single line. The main looper
 * is advanced in 300 ms steps and the UI is checked after each one: the progress HUD, then queue
 * position 1, "connecting", "entering", the HUD gone, and finally the return-to-game label with
 * the shutdown and suspend buttons visible. The second test runs the same six steps to reach the
 * connected state, then pauses and resumes the activity to get the reconnect prompt.
 */
package com.example.StarVictory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.StarVictory.R;
import com.example.StarVictory.modules.RegionData;
import com.ixvinia.operation.HXSConnection;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainPageStreamTest {
    /** One step of the streaming stand-in's course. */
    private static final Duration STEP = Duration.ofMillis(300);

    private ActivityController<MainPageActivity> controller;
    private MainPageActivity activity;

    @Before
    public void setUp() {
        // Any session from an earlier test is logged out so that the click starts a new one.
        HXSConnection.getInstance().onUserLogout();
        // The static line list is replaced with exactly one line, so the start has only that line
        // to pick.
        RegionData.lineDataList.clear();
        RegionData line = new RegionData();
        line.setRegionName("电信特惠");
        RegionData.lineDataList.add(line);
        controller = Robolectric.buildActivity(MainPageActivity.class).setup();
        activity = controller.get();
    }

    private void step() {
        // Only main-looper work due within the next 300 ms runs, so each call moves the course on
        // by one stage.
        shadowOf(Looper.getMainLooper()).idleFor(STEP);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startGameFollowsTheConnectionCourse() {
        activity.findViewById(R.id.tv_reconnect_vm).performClick();
        step();
        KProgressHUD hud = activity.requestingDialog;
        assertTrue(hud.isShowing());
        step();
        assertEquals("正在排队：1", text(R.id.tv_pending));
        step();
        assertEquals("连接中", text(R.id.tv_reconnect_vm));
        step();
        assertEquals("正在进入", text(R.id.tv_reconnect_vm));
        step();
        // The HUD object taken after the first step is checked again, and by now it has been
        // dismissed.
        assertFalse(hud.isShowing());
        step();
        assertEquals("返回游戏", text(R.id.tv_reconnect_vm));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_shutdown).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_suspend).getVisibility());
    }

    @Test
    public void resumingWithAVmKeptAsksToReconnect() {
        activity.findViewById(R.id.tv_reconnect_vm).performClick();
        // Six steps, as many as the first test's full course, bring the session to the connected
        // state before the activity is left.
        shadowOf(Looper.getMainLooper()).idleFor(STEP.multipliedBy(6));
        // Pausing and then resuming acts as the return to the app that makes the page ask about
        // the session still running.
        controller.pause().resume();
        step();
        // The cast expects the latest dialog to be an AppCompat AlertDialog; any other kind fails
        // with ClassCastException.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = prompt.findViewById(R.id.tv_message);
        assertTrue(message.getText().toString().startsWith("您当前有海星云游戏正在游戏中，是否重新连接？"));
    }
}
