/*
 * Checks the five setting rows and where they are stored: resolution, frame rate, bitrate, stretch
 * and video format. All values go to the "config" SharedPreferences. The settings tab saves when
 * the user switches to the home tab. SettingActivity saves on stop. Its restore-defaults dialog
 * writes defaults that the tab shows when it comes back. Most tests open the tab through
 * openSettingTab, press arrow buttons, leave the tab with touch and poll the preferences, because
 * the saves complete asynchronously.
 */
package com.example.StarVictory.fragment;

import static com.example.StarVictory.Backend.poll;
import static com.example.StarVictory.Backend.resetMainPage;
import static com.example.StarVictory.Backend.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.StarVictory.R;
import com.example.StarVictory.activity.MainPageActivity;
import com.example.StarVictory.activity.SettingActivity;
import com.example.StarVictory.utils.sharedPreferences.ClientSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The settings tab and the settings page: rows saved on leaving, defaults restored from the tab, the Steam login type. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * This file is read directly, so each assertion sees exactly what the rows wrote.
     */
    private final SharedPreferences config = RuntimeEnvironment.getApplication()
            .getSharedPreferences("config", Context.MODE_PRIVATE);
    /**
     * The activity is built lazily by openSettingTab unless a test, as the defaults test does,
     * builds it first.
     */
    private MainPageActivity activity;

    @Before
    public void setUp() {
        resetMainPage(true);
    }

    /**
     * Worked trace of one arrow per row. Right on row 0 gives 2560x1440, left on row 1 gives 30
     * FPS, right on row 2 gives 40000 and right on row 3 gives stretch "1". Left on row 4 gives
     * "forceh265".
     */
    @Test
    public void cycledRowsAreSavedOnLeavingTheTab() throws Exception {
        RecyclerView rows = openSettingTab();
        rows.getChildAt(0).findViewById(R.id.ib_turn_right).performClick();
        rows.getChildAt(1).findViewById(R.id.ib_turn_left).performClick();
        rows.getChildAt(2).findViewById(R.id.ib_turn_right).performClick();
        rows.getChildAt(3).findViewById(R.id.ib_turn_right).performClick();
        rows.getChildAt(4).findViewById(R.id.ib_turn_left).performClick();
        touch(activity.findViewById(R.id.item_home));
        // video_format serves as the marker that the save ran. The polling continues until it
        // appears.
        poll(() -> config.contains("video_format"), "settings saved");
        assertEquals(2560, config.getInt("video_width", 0));
        assertEquals(1440, config.getInt("video_hight", 0));
        assertEquals(30, config.getInt("video_frame_per_second", 0));
        assertEquals(40000, config.getInt("seekbar_bitrate", 0));
        assertEquals("1", config.getString("checkbox_stretch_video", null));
        assertEquals("forceh265", config.getString("video_format", null));
    }

    @Test
    public void emptyFrameRateAndBitrateRowsLeaveTheOtherRowsSaved() throws Exception {
        // Frame rate and bitrate rows emptied by hand must not stop the save. The format change on
        // row 4 still has to be stored.
        RecyclerView rows = openSettingTab();
        ((TextView) rows.getChildAt(1).findViewById(R.id.tv_setting_value)).setText("");
        ((TextView) rows.getChildAt(2).findViewById(R.id.tv_setting_value)).setText("");
        rows.getChildAt(4).findViewById(R.id.ib_turn_left).performClick();
        touch(activity.findViewById(R.id.item_home));
        poll(() -> config.contains("video_format"), "settings saved");
        assertEquals("forceh265", config.getString("video_format", null));
    }

    @Test
    public void keptStretchShowsAndCyclesRoundToNormal() throws Exception {
        // A stored "1" shows as 拉伸. One step right wraps it to 正常, which is stored as "2".
        config.edit().putString("checkbox_stretch_video", "1").commit();
        RecyclerView rows = openSettingTab();
        TextView value = rows.getChildAt(3).findViewById(R.id.tv_setting_value);
        assertEquals("拉伸", value.getText().toString());
        rows.getChildAt(3).findViewById(R.id.ib_turn_right).performClick();
        assertEquals("正常", value.getText().toString());
        touch(activity.findViewById(R.id.item_home));
        poll(() -> "2".equals(config.getString("checkbox_stretch_video", null)), "正常 saved as 2");
    }

    @Test
    public void steamLoginTypeIsKeptAndCheckedOnOpening() throws Exception {
        // Stored types map to radio buttons: 1 is auto online, 2 auto offline, 3 default. The
        // value is written at the moment of the click.
        ClientSharedPreference.setSteamLoginType(1);
        openSettingTab();
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_auto_online)).isChecked());
        activity.findViewById(R.id.rb_auto_offline).performClick();
        assertEquals(2, ClientSharedPreference.getSteamLoginType());
        activity.findViewById(R.id.rb_default).performClick();
        assertEquals(3, ClientSharedPreference.getSteamLoginType());
    }

    @Test
    public void settingPageSavesItsRowsOnStop() throws Exception {
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();
        RecyclerView rows = page.get().findViewById(R.id.items_setting);
        // The rows are filled asynchronously, so the test waits until all five rows are laid out
        // before clicking.
        poll(() -> rows.getChildCount() == 5, "setting rows");
        rows.getChildAt(3).findViewById(R.id.ib_turn_left).performClick();
        // Pause and stop alone must save the change: left on stretch stores "1" without destroying
        // the page.
        page.pause().stop();
        assertEquals("1", config.getString("checkbox_stretch_video", null));
    }

    @Test
    public void defaultsRestoredFromTheTabAreShownAndKept() throws Exception {
        // The stored values are not the defaults, so the restore can be seen to change them.
        config.edit().putInt("video_width", 3840).putInt("video_frame_per_second", 120)
                .putInt("seekbar_bitrate", 50000).putString("video_format", "forceh265").commit();
        ActivityController<MainPageActivity> main = Robolectric.buildActivity(MainPageActivity.class).setup();
        activity = main.get();
        RecyclerView tab = openSettingTab();
        // The tab's restore button only starts SettingActivity. The reset itself happens on that
        // page.
        activity.findViewById(R.id.btn_init_setting).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

        // The main page is paused and stopped, as on a real navigation, so it resumes later and
        // refreshes.
        main.pause().stop();
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class, started).setup();
        poll(() -> ((RecyclerView) page.get().findViewById(R.id.items_setting)).getChildCount() == 5, "setting rows");
        // the button beside 返回 that calls onInitSettingClick
        ((ViewGroup) page.get().findViewById(R.id.btnCancel).getParent()).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polling waits for a width of 1920 as the sign that the positive dialog button wrote the
        // defaults.
        poll(() -> config.getInt("video_width", 0) == 1920, "defaults stored");
        page.pause();
        // The main page resumes before the settings page is stopped, following the order of a real
        // return.
        main.restart().start().resume();
        page.stop().destroy();

        // Defaults as shown: 1920x1080, 60FPS, 30M, 自动. Leaving the tab must store them as 1920,
        // 1080, 60, 30000, "2" and "auto".
        poll(() -> tab.getChildCount() == 5 && "1920x1080".equals(row(tab, 0)), "defaults shown");
        assertEquals("60FPS", row(tab, 1));
        assertEquals("30M", row(tab, 2));
        assertEquals("自动", row(tab, 4));
        touch(activity.findViewById(R.id.item_home));
        poll(() -> activity.findViewById(R.id.items_setting) == null, "tab left");
        assertEquals(1920, config.getInt("video_width", 0));
        assertEquals(1080, config.getInt("video_hight", 0));
        assertEquals(60, config.getInt("video_frame_per_second", 0));
        assertEquals(30000, config.getInt("seekbar_bitrate", 0));
        assertEquals("2", config.getString("checkbox_stretch_video", null));
        assertEquals("auto", config.getString("video_format", null));
    }

    /**
     * Switches to the setting tab and waits until its list exists with all five rows bound. Before
     * the rows are bound, getChildAt would return null.
     */
    private RecyclerView openSettingTab() throws Exception {
        if (activity == null) {
            activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        }
        touch(activity.findViewById(R.id.item_setting));
        poll(() -> activity.findViewById(R.id.items_setting) != null
                && ((RecyclerView) activity.findViewById(R.id.items_setting)).getChildCount() == 5, "setting rows");
        return activity.findViewById(R.id.items_setting);
    }

    /**
     * Reads the value text of the row at that position. The value is the text between the two
     * arrow buttons.
     */
    private static String row(RecyclerView rows, int position) {
        return ((TextView) rows.getChildAt(position).findViewById(R.id.tv_setting_value)).getText().toString();
    }
}
