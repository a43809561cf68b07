/*
 * Checks ImageFilters' pixel arithmetic on bitmaps small enough to work by hand. It covers
 * clamping at 0 and 255, exact invert, greyscale and colour-filter values, the direction of
 * sharpen and smooth, and output sizes. A reflection pass over every public method returning a
 * Bitmap checks that no filter writes into its input. px reads pixel (0, 0) as lower-case hex with
 * alpha first.
 */
package com.alrito.mylock.utils;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {
	private final ImageFilters f = new ImageFilters();

	static Bitmap bmp(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	static String px(Bitmap b) {
		return Integer.toHexString(b.getPixel(0, 0));
	}

	/** Channels are clamped to 0..255 at both ends. */
	@Test
	public void clamping() {
		// 0xF0 + 80 = 320, which clamps to 255; below, 0x10 - 80 = -64 clamps to 0.
		assertEquals("ffffffff", px(f.applyBrightnessEffect(bmp(1, 1, 0xFFF0F0F0), 80)));
		assertEquals("ff000000", px(f.applyBrightnessEffect(bmp(1, 1, 0xFF101010), -80)));
		// Contrast pushes 0xF0 past 255 and 0x0A below 0.
		assertEquals("ffffff00", px(f.applyContrastEffect(bmp(1, 1, 0xFFF0F00A), 70)));
		// With type 1 only red changes, clamping at 255, while green and blue stay at 0xF0.
		assertEquals("fffff0f0", px(f.applyBoostEffect(bmp(1, 1, 0xFFF0F0F0), 1, 40f)));
		assertEquals("ffffffff", px(f.applyDecreaseColorDepthEffect(bmp(1, 1, 0xFFFFFFFF), 64)));
	}

	/** Every one of the 22 filters returns a new bitmap and leaves its input unchanged. */
	@Test
	public void inputUnchanged() throws Exception {
		Bitmap src = bmp(12, 10, 0xFF336699);
		src.setPixel(5, 5, 0xFFFFEE00);
		Bitmap copy = src.copy(Bitmap.Config.ARGB_8888, false);
		int n = 0;
		// getMethods also returns Object's methods, but only those returning Bitmap are called.
		for (Method m : ImageFilters.class.getMethods()) {
			Class<?>[] t = m.getParameterTypes();
			if (m.getReturnType() == Bitmap.class) {
				Object[] args = new Object[t.length];
				args[0] = src;
				for (int i = 1; i < t.length; i++) {
					// The first parameter is taken to be the source bitmap. Every other parameter
					// gets 2 of its type, as int, float or otherwise double.
					args[i] = t[i] == int.class ? (Object) 2 : t[i] == float.class ? (Object) 2f : (Object) 2.0;
				}
				assertNotSame(src, m.invoke(f, args));
				assertTrue(m.getName(), src.sameAs(copy));
				n++;
			}
		}
		// Adding or removing a public method that returns Bitmap changes this count.
		assertEquals(22, n);
	}

	/** Invert, greyscale and the colour filter give exact values; alpha is kept. */
	@Test
	public void exactValues() {
		Bitmap src = bmp(1, 1, 0xFF102030);
		// Each channel becomes 255 minus itself: 0x10 → 0xEF, 0x20 → 0xDF, 0x30 → 0xCF.
		assertEquals("ffefdfcf", px(f.applyInvertEffect(src)));
		// 0x1D is 29, which matches 0.299·16 + 0.587·32 + 0.114·48 = 29.04, truncated.
		assertEquals("ff1d1d1d", px(f.applyGreyscaleEffect(src)));
		assertEquals("ff100000", px(f.applyColorFilterEffect(src, 255, 0, 0)));
		// Inverting half-transparent white gives black with alpha 0x80 kept.
		assertEquals("80000000", px(f.applyInvertEffect(bmp(1, 1, 0x80FFFFFF))));
	}

	/** Sharpen lifts a centre brighter than its ring, smooth pulls it toward the ring; flat parts stay. */
	@Test
	public void convolutions() {
		Bitmap src = bmp(3, 3, 0xFF505050);
		src.setPixel(1, 1, 0xFF606060);
		// Comparing whole ARGB ints orders these greys correctly, because alpha is 0xFF in all of
		// them and the three channels move together.
		assertTrue(f.applySharpenEffect(src, 2.0).getPixel(1, 1) > 0xFF606060);
		int smooth = f.applySmoothEffect(src, 1.0).getPixel(1, 1);
		assertTrue(smooth < 0xFF606060 && smooth > 0xFF505050);
		// On a flat image the sharpen weights cancel, so the centre keeps its value.
		assertEquals(0xFF505050, f.applySharpenEffect(bmp(3, 3, 0xFF505050), 2.0).getPixel(1, 1));
	}

	/** Reflection is h + h/2 + 4 high; round corners keep the size, cut the corner, keep the centre. */
	@Test
	public void reflectionAndRoundCornerSizes() {
		Bitmap r = f.applyReflection(bmp(10, 9, 0xFF00FF00));
		assertEquals(10, r.getWidth());
		// For a source 9 high: 9 + 9 / 2 (4 by integer division) + 4 = 17.
		assertEquals(9 + 4 + 4, r.getHeight());
		Bitmap c = f.applyRoundCornerEffect(bmp(20, 16, 0xFF00FF00), 6f);
		assertEquals(20, c.getWidth());
		assertEquals(16, c.getHeight());
		// Corner (0, 0) must be fully transparent, while the centre (10, 8) keeps its colour.
		assertEquals(0, c.getPixel(0, 0) >>> 24);
		assertEquals(0xFF00FF00, c.getPixel(10, 8));
	}
}
