package com.example.StarVictory.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Checks QRCodeUtil. A text encoded to a bitmap decodes back to the same text. An empty text, a
 * zero width or a bitmap with no code each give null. The logo is drawn on a new bitmap, centred
 * over the middle fifth of each side.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilTest {

    @Test
    public void encodedTextDecodesBack() {
        // The text mixes Chinese characters and URL symbols, so the round trip checks the
        // character encoding as well as plain ASCII.
        String text = "海星云 https://portal.example/#/Register?invitecode=SV7K2Q";
        assertEquals(text, QRCodeUtil.parseInfoFromBitmap(QRCodeUtil.createQRCodeBitmap(text, 300, 300, Color.BLACK)).getText());
    }

    @Test
    public void noContentNoSizeOrNoCodeGiveNull() {
        assertNull(QRCodeUtil.createQRCodeBitmap("", 300, 300, Color.BLACK));
        assertNull(QRCodeUtil.createQRCodeBitmap("text", 0, 300, Color.BLACK));
        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // An all-white bitmap contains no code, so parsing gives null rather than throwing.
        assertNull(QRCodeUtil.parseInfoFromBitmap(blank));
    }

    @Test
    public void logoIsDrawnOnACopyOverTheMiddleFifthOfEachSide() {
        Bitmap qr = QRCodeUtil.createQRCodeBitmap("text", 500, 500, Color.BLACK);
        Bitmap logo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Bitmap withLogo = QRCodeUtil.addImageLogo(qr, logo);
        assertNotSame(qr, withLogo);
        // Robolectric's canvas records the drawing on the bitmap instead of painting pixels.
        assertTrue(shadowOf(withLogo).getDescription().contains("at (200,200) with height=100 and width=100"));
    }
}
