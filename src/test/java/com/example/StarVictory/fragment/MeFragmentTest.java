/*
 * Opens the Me tab of starfan's main page after clearing the cached user info, the main page state
 * and the product cache. It then waits for invitation code SV7K2Q, so user data is loaded before
 * any page is opened. Child pages are reached with Backend.touch. QR images are read back with
 * decode, which inverts the pixels and runs the ZXing reader. The observers helper counts the
 * non-null entries in UserSelfInfo's private interfaceList to find pages that stay registered
 * after they are left.
 */
package com.example.StarVictory.fragment;

import static android.os.Looper.getMainLooper;
import static com.example.StarVictory.Backend.awaitStart;
import static com.example.StarVictory.Backend.poll;
import static com.example.StarVictory.Backend.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.example.StarVictory.Backend;
import com.example.StarVictory.R;
import com.example.StarVictory.activity.MainPageActivity;
import com.example.StarVictory.activity.QRCodeLoginActivity;
import com.example.StarVictory.modules.ProductsList;
import com.example.StarVictory.modules.UserModule;
import com.example.StarVictory.modules.UserSelfInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** The Me tab of a signed-in starfan: invite code, top-up, clearing the data and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Rule
    public final Backend backend = new Backend();

    private ActivityController<MainPageActivity> main;
    private MainPageActivity activity;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(UserSelfInfo.class, "instance", null);
        Backend.resetMainPage(true);
        ProductsList.clearMemory();
        Backend.signIn("starfan", "Star2024ok");
        main = Robolectric.buildActivity(MainPageActivity.class).setup();
        activity = main.get();
        // Waiting for the invitation code ensures the user info request has finished before the
        // invite QR is built from it.
        poll(() -> "SV7K2Q".equals(UserSelfInfo.getInstance().getInvitationCode()), "user info");
        touch(activity.findViewById(R.id.item_me));
    }

    @Test
    public void inviteQrCodeHoldsRegisterLinkWithInvitationCode() {
        // The decoded link is the register page, with invitecode set to the code loaded in setUp.
        assertEquals("https://portal.example/#/Register?invitecode=SV7K2Q", decode(R.id.iv_invite_code_pic));
    }

    @Test
    public void topUpFetchesProductsWithPicturesAndShowsPayQrWithToken() throws Exception {
        touch(activity.findViewById(R.id.item_top_up));
        poll(() -> activity.findViewById(R.id.iv_charge_qr_code) != null, "top-up page");
        // The picture for product 1 must be loaded by the time the page shows.
        assertNotNull(ProductsList.getBalanceList().getProductPic(1));
        // userName carries starfan's phone, 13800138000, not the login name, followed by the
        // current token and level 1.
        assertEquals("https://pay.example:8002/#/pay?userName=13800138000&t=" + UserModule.getInstance().getToken()
                + "&level=1", decode(R.id.iv_charge_qr_code));
    }

    @Test
    public void childPagesCloseWithTheirBackButton() throws Exception {
        activity.findViewById(R.id.btn_go_back).performClick();
        // idle runs the work the back click posted, so the page has been removed before
        // findViewById is checked.
        shadowOf(getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.iv_invite_code_pic));
        touch(activity.findViewById(R.id.item_top_up));
        poll(() -> activity.findViewById(R.id.iv_charge_qr_code) != null, "top-up page");
        activity.findViewById(R.id.btn_go_back).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.iv_charge_qr_code));
    }

    @Test
    public void topUpFetchEndingInTheBackgroundOpensThePageOnReturn() throws Exception {
        // The threads alive before the click are recorded and handed to awaitThreads, so the ones
        // started by the top-up click can be told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The activity is stopped first, so the fetch completes while it is in the background and
        // the page has to open on return.
        main.pause().stop();
        // the fetch and its pictures finish while the app is left
        touch(activity.findViewById(R.id.item_top_up));
        Backend.awaitThreads(before);
        // Restart, start and then resume is the order Android uses to bring a stopped activity
        // back to the front.
        main.restart().start().resume();
        poll(() -> activity.findViewById(R.id.iv_charge_qr_code) != null, "top-up page");
    }

    @Test
    public void leftPagesStopWatchingTheUserData() {
        // Counted while the Me page is shown. Going to home and back must leave the same count,
        // which shows the page that was left unregistered itself.
        long shown = observers();
        touch(activity.findViewById(R.id.item_home));
        touch(activity.findViewById(R.id.item_me));
        assertEquals(shown, observers());
    }

    @Test
    public void clearingDataGoesBackToQrLoginWithoutToken() throws Exception {
        touch(activity.findViewById(R.id.item_top_up_recoder));
        // The confirm button on the page this item opens clears the data and sends the app to QR
        // sign-in with an empty token.
        activity.findViewById(R.id.btn_confirm).performClick();
        awaitStart(QRCodeLoginActivity.class);
        assertEquals("", UserModule.getInstance().getToken());
    }

    @Test
    public void loggingOutFromAboutUsClearsTokenAndUserName() throws Exception {
        touch(activity.findViewById(R.id.item_about_us));
        // rv_quit is looked up inside rl_replaced so that the about page's own quit control is
        // clicked. Its dialog is then answered with btn_yes.
        activity.findViewById(R.id.rl_replaced).findViewById(R.id.rv_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        awaitStart(QRCodeLoginActivity.class);
        assertEquals("", UserModule.getInstance().getToken());
        assertEquals("", UserModule.getInstance().getUserName());
    }

    private static long observers() {
        // Null entries are left out of the count, so only live observers are compared.
        List<?> observers = ReflectionHelpers.getField(UserSelfInfo.getInstance(), "interfaceList");
        return observers.stream().filter(Objects::nonNull).count();
    }

    /**
     * The app draws light modules on its dark background (phone scanners read both); the app's
     * parser reads dark on light, so the colours are turned round first.
     */
    private String decode(int id) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
        int w = shown.getWidth();
        int h = shown.getHeight();
        // One int per pixel, filled row by row with stride w.
        int[] pixels = new int[w * h];
        shown.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // ~ flips every colour bit, and the OR with 0xFF000000 puts back the full alpha that
            // the flip cleared. For example, white 0xFFFFFFFF becomes 0x00000000 and then opaque
            // black 0xFF000000.
            pixels[i] = ~pixels[i] | 0xFF000000;
        }
        // The image holds the code alone, so it is read as a pure barcode: the reader's search for finder
        // patterns can stop at look-alikes inside some codes.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints)
                    .getText();
        } catch (ReaderException e) {
            // A missing or unreadable code turns into a test failure that keeps the reader's
            // exception as its cause.
            throw new AssertionError("no QR code in the image", e);
        }
    }
}
