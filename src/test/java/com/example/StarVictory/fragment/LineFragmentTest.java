/*
 * Before each test, clears the static line state, the listeners and the selected region so nothing
 * from another test remains. It then signs in, requests the regions and waits for exactly two
 * lines. openLineTab builds the main page, switches to the line tab and waits for both rows. The
 * tests check the row text built from saved ping delays and queue counts, and which row carries
 * the chosen mark. They also check that a clicked line is saved and becomes the selected region
 * when the game is started from the home tab.
 */
package com.example.StarVictory.fragment;

import static com.example.StarVictory.Backend.poll;
import static com.example.StarVictory.Backend.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.StarVictory.Backend;
import com.example.StarVictory.R;
import com.example.StarVictory.StarVictoryApp;
import com.example.StarVictory.activity.MainPageActivity;
import com.example.StarVictory.modules.RegionData;
import com.example.StarVictory.utils.sharedPreferences.ClientSharedPreference;
import com.ixvinia.operation.HXSConnection;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The line tab with the lines loaded from the server. */
@RunWith(RobolectricTestRunner.class)
public class LineFragmentTest {

    @Rule
    public final Backend backend = new Backend();

    private MainPageActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.resetMainPage(true);
        HXSConnection.getInstance().onUserLogout();
        // LineFragment.listeners is static, so listeners registered by fragments from earlier
        // tests are removed.
        LineFragment.listeners.clear();
        RegionData.lineDataList.clear();
        RegionData.selectedRegionData = null;
        Backend.signIn("starfan", "Star2024ok");
        StarVictoryApp.getInstance().requestRegion();
        // The region request returns two lines, and the rows checked below are at positions 0 and
        // 1.
        poll(() -> RegionData.lineDataList.size() == 2, "lines");
    }

    @Test
    public void chosenLineIsKeptAndUsedByTheNextStart() throws Exception {
        // Delays are saved per line key before the tab opens. The row pattern accepts either these
        // values or newly measured ones of any whole number of ms.
        ClientSharedPreference.savePingDelay("telecom", 35);
        ClientSharedPreference.savePingDelay("unicom", 48);
        RecyclerView lines = openLineTab();
        // the delay measured before or, once this tab's ping ends, the new one
        assertTrue(row(lines, 0).matches("telecom ?\\(\\d+ ms\\) 排队3人"));
        assertTrue(row(lines, 1).matches("unicom ?\\(\\d+ ms\\) 排队0人"));
        // with no saved choice the line the game starts on, 电信特惠, is marked
        assertEquals(View.VISIBLE, lines.getChildAt(0).findViewById(R.id.tv_line_chose).getVisibility());

        // The choice is kept under the region name 联通专线, not under the label unicom that the row
        // shows.
        lines.getChildAt(1).performClick();
        poll(() -> "联通专线".equals(ClientSharedPreference.getLineChoose()), "line kept");
        touch(activity.findViewById(R.id.item_home));
        poll(() -> activity.findViewById(R.id.tv_reconnect_vm) != null, "home tab");
        // Starting from the home tab takes the region from the kept choice, and only that
        // selection is checked, not the start that follows.
        activity.findViewById(R.id.tv_reconnect_vm).performClick();
        assertEquals("联通专线", RegionData.selectedRegionData.getRegionName());
    }

    @Test
    public void keptLineIsMarkedWhenTheTabOpens() throws Exception {
        // A choice saved before the tab opens moves the mark from the first row to the second.
        ClientSharedPreference.saveLineChoose("联通专线");
        RecyclerView lines = openLineTab();
        assertEquals(View.GONE, lines.getChildAt(0).findViewById(R.id.tv_line_chose).getVisibility());
        assertEquals(View.VISIBLE, lines.getChildAt(1).findViewById(R.id.tv_line_chose).getVisibility());
    }

    private RecyclerView openLineTab() throws Exception {
        activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        touch(activity.findViewById(R.id.item_line));
        // rv_lines is null until the line fragment's view exists, and rows are counted only after
        // layout, so both belong to the polled condition.
        poll(() -> activity.findViewById(R.id.rv_lines) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_lines)).getChildCount() == 2, "line rows");
        return activity.findViewById(R.id.rv_lines);
    }

    private static String row(RecyclerView lines, int position) {
        return ((TextView) lines.getChildAt(position).findViewById(R.id.tv_line)).getText().toString();
    }
}
