/*
 * Opens the main page as starfan. Before each test, setUp clears the main page state, the cached
 * self-info singleton and any streaming session, then signs in, so no cached user data is carried
 * between tests. Values that arrive from background requests are read through poll. The time-card
 * tests find the offer with offer(), which accepts only the latest dialog when it carries the
 * offer text; assertShown checks which fragment sits in the container.
 */
package com.example.StarVictory.activity;

import static com.example.StarVictory.Backend.poll;
import static com.example.StarVictory.Backend.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.example.StarVictory.Backend;
import com.example.StarVictory.R;
import com.example.StarVictory.fragment.HomeFragment;
import com.example.StarVictory.fragment.LineFragment;
import com.example.StarVictory.fragment.MeFragment;
import com.example.StarVictory.fragment.SettingFragment;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.modules.UserSelfInfo;
import com.example.StarVictory.utils.HttpRequestCenter;
import com.ixvinia.operation.HXSConnection;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main page of a signed-in starfan: tabs, balance, leaving with back and the free time card. */
@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private MainPageActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.resetMainPage(false);
        // Nulling the static instance drops user info cached by an earlier test, so balance and
        // card state come only from this sign-in.
        ReflectionHelpers.setStaticField(UserSelfInfo.class, "instance", null);
        // Any session left over from another test is logged out before signing in.
        HXSConnection.getInstance().onUserLogout();
        Backend.signIn("starfan", "Star2024ok");
        activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
    }

    @Test
    public void tabsPutTheirFragmentsInTheView() throws Exception {
        // Focus alone brings up the line tab's fragment, while the other tabs are switched with
        // Backend.touch.
        activity.findViewById(R.id.item_line).requestFocus();
        assertShown(LineFragment.class);
        touch(activity.findViewById(R.id.item_me));
        assertShown(MeFragment.class);
        touch(activity.findViewById(R.id.item_setting));
        assertShown(SettingFragment.class);
        touch(activity.findViewById(R.id.item_home));
        assertShown(HomeFragment.class);
    }

    @Test
    public void homeTabShowsBalanceAndVip() throws Exception {
        // The balance arrives from a background request, so the text is polled. It holds the main
        // and secondary account amounts, each with two decimals.
        poll(() -> text(R.id.tv_user_balance_info).equals("主账户：58.50\n副账户：12.00"), "balance");
        assertEquals("VIP1", text(R.id.tv_text_vip_level));
        // no card in use: the default charge type "1" is by the minute
        assertEquals("时长", text(R.id.tv_charge_state));
    }

    @Test
    public void secondBackFinishesFirstOnlyWarns() {
        activity.onBackPressed();
        assertEquals("再按一次退出海星云", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A second press right after the first, with nothing in between, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptingFreeTimeCardActivatesIt() throws Exception {
        // The offer dialog appears only after a background check, so the test waits until offer()
        // finds it before clicking.
        poll(() -> offer() != null, "time card offer");
        offer().findViewById(R.id.btn_yes).performClick();
        poll(() -> "激活成功".equals(ShadowToast.getTextOfLatestToast()), "activation toast");
        // The balance is requested again so that the server's record of the activated card reaches
        // UserModule and UserSelfInfo.
        HttpRequestCenter.refeshBalance();
        // the home tab switches to paying by time card once the balance shows the card in use
        poll(() -> "0".equals(UserModule.getInstance().getChargeType()), "time card in use");
        assertTrue(UserSelfInfo.getInstance().isHasTimeCardUsing());
    }

    @Test
    public void cancelledOfferIsNotAskedAgainAndLeavesCardUnused() throws Exception {
        poll(() -> offer() != null, "time card offer");
        offer().findViewById(R.id.btn_no).performClick();
        // The static flag set on cancel is what keeps the offer from being shown again in this
        // process.
        assertTrue(ReflectionHelpers.getStaticField(MainPageActivity.class, "requestTimeCardDoneFlag"));
        // The cached info is cleared and refreshed so the card check reads what the server
        // reports. A non-null phone marks that the refreshed data has arrived.
        ReflectionHelpers.setStaticField(UserSelfInfo.class, "instance", null);
        HttpRequestCenter.refeshBalance();
        poll(() -> UserSelfInfo.getInstance().getPhone() != null, "balance");
        assertFalse(UserSelfInfo.getInstance().isHasTimeCardUsing());
    }

    /** The time-card offer when it is the dialog shown last. */
    private static Dialog offer() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown, or when the latest dialog has no message
        // view because it uses another layout.
        if (dialog == null || dialog.findViewById(R.id.tv_message) == null) {
            return null;
        }
        String message = ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
        // Only the offer's text prefix counts, so other dialogs that have a message view are
        // ignored.
        return message.startsWith("海星云赠送您一张包时卡") ? dialog : null;
    }

    private void assertShown(Class<?> fragment) throws Exception {
        // The container's fragment is checked with isInstance, so a null fragment (nothing
        // attached yet) simply fails this round of the poll.
        poll(() -> fragment.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_view)),
                fragment.getSimpleName() + " shown");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
