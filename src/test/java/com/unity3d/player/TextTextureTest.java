/*
 * Checks the sizes AndroidImpl records after rendering text to a texture: padded bitmap width and
 * height, real text size, and a pixel array of four bytes per padded pixel. Each call overwrites
 * the same static fields, so assertTexture reads only the latest call.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sizes under Robolectric's default (legacy) graphics, where a text measures one pixel a character. */
@RunWith(RobolectricTestRunner.class)
public class TextTextureTest {
    private static void assertTexture(int width, int height, int realWidth, int realHeight) {
        assertEquals(width, AndroidImpl.GenTextureWidth);
        assertEquals(height, AndroidImpl.GenTextureHeight);
        assertEquals(realWidth, AndroidImpl.GenTextureRWidth);
        assertEquals(realHeight, AndroidImpl.GenTextureRHeight);
        assertEquals(width * height * 4, AndroidImpl.GenTexture.length);
    }

    @Test
    public void oneLineTextIsPaddedToPowersOfTwoAndReportsItsPaddedHeight() {
        AndroidImpl.GetTextTexture("Hello", "MarkerFelt-Wide", 1f, 0.5f, 0f);
        // Five characters measure 5 pixels, padded up to 8; the 39-pixel height pads to 64.
        assertTexture(8, 64, 5, 39);

        AndroidImpl.GetTextTexture("Hello\nWorld!!", "NoSuchFont", 1f, 1f, 1f);
        assertTexture(8, 128, 7, 74);
    }

    @Test
    public void bitmapSideIsCappedAt512() {
        AndroidImpl.GetTextTexture(new String(new char[700]).replace('\0', 'x'), "Copperplate-Bold", 1f, 1f, 1f);
        // A width of 700 would pad to 1024 but stops at 512, while the real width still reports
        // 700.
        assertTexture(512, 64, 700, 39);
    }

    @Test
    public void twoPartTextSitsSideBySideUnlessItHasANewline() {
        AndroidImpl.GetTextTexture2("Score 100", "DINCondensed-Bold", 1f, 1f, 1f, 1f, 0f, 0f, 1.5f, 6);
        assertTexture(16, 64, 9, 35);

        AndroidImpl.GetTextTexture2("Score\n100", "DINCondensed-Bold", 1f, 1f, 1f, 1f, 0f, 0f, 1.5f, 6);
        assertTexture(8, 128, 5, 70);
    }

    @Test
    public void boxReportsItsWrapWidth() {
        AndroidImpl.GetTextTextureBox("hi", 20f, 100, 512, "ArialRoundedMTBold", 0f, 0f, 0f);
        // The real width is the 100 passed as the wrap width, not the two characters' width, and
        // 100 pads to 128.
        assertTexture(128, 64, 100, 35);
    }
}
