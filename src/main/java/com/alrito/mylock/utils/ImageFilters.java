/*
 * Colour and shape filters for bitmaps, built on three private engines. mapPixels reads every
 * pixel into an int array, applies a PixelOp and writes a new bitmap. mapChannels first tabulates
 * a ChannelOp for all 256 values of each channel, then maps pixels through those tables. convolve
 * applies a 3x3 kernel per channel. rgb and clamp write results back with the source pixel's
 * alpha, and random is the only state, used by the noise filters.
 */
package com.alrito.mylock.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.Random;

/**
 * Picture filters of the gallery screen. Every filter returns a new ARGB_8888 bitmap and leaves
 * its input alone; channel results are rounded and clamped to 0..255, alpha is kept.
 */
public class ImageFilters {

	private final Random random = new Random();

	/** Maps one ARGB pixel to its filtered value. */
	private interface PixelOp {
		int apply(int color);
	}

	/** New value of channel value c (0..255) of channel ch (0 red, 1 green, 2 blue). */
	private interface ChannelOp {
		/**
		 * Called only while mapChannels builds its tables, 768 times per filter, never once per
		 * pixel.
		 */
		double apply(int c, int ch);
	}

	/** Inverts each colour channel: c -> 255 - c. */
	public Bitmap applyInvertEffect(Bitmap src) {
		return mapChannels(src, new ChannelOp() {
			public double apply(int c, int ch) {
				return 255 - c;
			}
		});
	}

	/** Puts the luminance 0.299 R + 0.587 G + 0.114 B in all three channels. */
	public Bitmap applyGreyscaleEffect(Bitmap src) {
		return mapPixels(src, new PixelOp() {
			public int apply(int color) {
				double y = luminance(color);
				// Pure red (255, 0, 0) gives 0.299 * 255 = 76.2, stored as 76 in all three
				// channels.
				return rgb(color, y, y, y);
			}
		});
	}

	/** Gamma correction per channel: c -> 255 * (c / 255) ^ (1 / gamma). */
	public Bitmap applyGammaEffect(Bitmap src, double red, double green, double blue) {
		final double[] gamma = { red, green, blue };
		return mapChannels(src, new ChannelOp() {
			public double apply(int c, int ch) {
				// With gamma 2, c = 64 gives 255 * sqrt(0.251) = 127.7, rounded to 128. Both 0 and
				// 255 stay fixed for any positive gamma.
				return 255 * Math.pow(c / 255.0, 1 / gamma[ch]);
			}
		});
	}

	/** Scales each channel by value / 255, so (255, 0, 0) keeps only red. */
	public Bitmap applyColorFilterEffect(Bitmap src, double red, double green, double blue) {
		final double[] value = { red, green, blue };
		return mapChannels(src, new ChannelOp() {
			public double apply(int c, int ch) {
				// With value 128, c = 200 gives 200 * 128 / 255 = 100.4, stored as 100.
				return c * value[ch] / 255;
			}
		});
	}

	/** Sepia toning: grey = luminance, then each channel = grey + depth * its factor. */
	public Bitmap applySepiaToningEffect(Bitmap src, final int depth, final double red, final double green, final double blue) {
		return mapPixels(src, new PixelOp() {
			public int apply(int color) {
				double y = luminance(color);
				return rgb(color, y + depth * red, y + depth * green, y + depth * blue);
			}
		});
	}

	/** Rounds each channel to the nearest multiple of offset (at most 255). */
	public Bitmap applyDecreaseColorDepthEffect(Bitmap src, final int offset) {
		return mapChannels(src, new ChannelOp() {
			public double apply(int c, int ch) {
				// Uses integer division. With offset 64, c = 100 gives 132 / 64 = 2, times 64 =
				// 128, and c = 250 gives 256, clamped to 255. offset must be positive, because 0
				// throws ArithmeticException while the table is built.
				return (c + offset / 2) / offset * offset;
			}
		});
	}

	/** Contrast: c -> ((c / 255 - 0.5) * ((100 + value) / 100)^2 + 0.5) * 255. */
	public Bitmap applyContrastEffect(Bitmap src, double value) {
		// Computed once. Value 0 gives 1 and leaves the picture unchanged; value -100 gives 0 and
		// turns every channel into 127.5, rounded to 128.
		final double contrast = Math.pow((100 + value) / 100, 2);
		return mapChannels(src, new ChannelOp() {
			public double apply(int c, int ch) {
				// Value 20 gives 1.44, so c = 200 becomes ((0.784 - 0.5) * 1.44 + 0.5) * 255 =
				// 232.
				return ((c / 255.0 - 0.5) * contrast + 0.5) * 255;
			}
		});
	}

	/** Adds value to each channel. */
	public Bitmap applyBrightnessEffect(Bitmap src, final int value) {
		return mapChannels(src, new ChannelOp() {
			public double apply(int c, int ch) {
				// Clamping makes large values saturate: value 30 turns 240 into 255, and value
				// -300 turns everything black.
				return c + value;
			}
		});
	}

	/** Multiplies one channel (type 1 red, 2 green, 3 blue) by 1 + percent / 100. */
	public Bitmap applyBoostEffect(Bitmap src, final int type, final float percent) {
		return mapChannels(src, new ChannelOp() {
			public double apply(int c, int ch) {
				// ch counts from 0 and type from 1. A type outside 1..3 matches no channel and
				// returns an unchanged copy. Type 1 with 50 percent turns red 200 into 300,
				// clamped to 255.
				return ch == type - 1 ? c * (1 + percent / 100.0) : c;
			}
		});
	}

	/** Multiplies the HSV saturation by 1 + level (at most 1), so level 1, the caller's, doubles it. */
	public Bitmap applySaturationFilter(Bitmap src, int level) {
		return scaleHsv(src, 1, 1 + level);
	}

	/** Multiplies the HSV hue by level, modulo 360 degrees. */
	public Bitmap applyHueFilter(Bitmap src, int level) {
		return scaleHsv(src, 0, level);
	}

	/** Rotates the colour around the grey axis by degree degrees (classic tint). */
	public Bitmap applyTintEffect(Bitmap src, int degree) {
		double angle = Math.PI * degree / 180;
		// Sine and cosine in fixed point, scaled by 256. Degree 0 gives s = 0 and c = 256, so the
		// colour stays the same up to integer rounding.
		final int s = (int) (256 * Math.sin(angle));
		final int c = (int) (256 * Math.cos(angle));
		return mapPixels(src, new PixelOp() {
			public int apply(int color) {
				int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
				// Integer luminance with weights of 30, 59 and 11 percent. It is added back
				// unchanged, so the rotation keeps brightness while turning the hue.
				int y = (30 * r + 59 * g + 11 * b) / 100;
				// chroma components R-Y and B-Y, turned by the angle; G-Y follows from them
				int ry = (70 * r - 59 * g - 11 * b) / 100;
				int by = (-30 * r - 59 * g + 89 * b) / 100;
				int ryy = (s * by + c * ry) / 256;
				int byy = (c * by - s * ry) / 256;
				// Degree 180 gives c = -256 and s = 0, which negates both chroma parts and moves
				// each colour toward its complement.
				int gyy = (-51 * ryy - 19 * byy) / 100;
				return rgb(color, y + ryy, y + gyy, y + byy);
			}
		});
	}

	/** Sharpen: 3x3 matrix with 8 + weight in the centre and -1 around, divided by weight. */
	public Bitmap applySharpenEffect(Bitmap src, double weight) {
		// The weights add up to weight, so dividing by it leaves flat areas unchanged while edges
		// are amplified.
		return convolve(src, new double[][] { { -1, -1, -1 }, { -1, 8 + weight, -1 }, { -1, -1, -1 } }, weight, 0);
	}

	/** Mean removal: 3x3 matrix with 9 in the centre and -1 around. */
	public Bitmap applyMeanRemovalEffect(Bitmap src) {
		// The weights add up to 1, so flat areas keep their value and no division is needed.
		return convolve(src, new double[][] { { -1, -1, -1 }, { -1, 9, -1 }, { -1, -1, -1 } }, 1, 0);
	}

	/** Smooth: 3x3 matrix with value in the centre and 1 around, divided by value + 8. */
	public Bitmap applySmoothEffect(Bitmap src, double value) {
		// Value 1 gives nine equal weights over a factor of 9, which is a plain 3x3 average.
		return convolve(src, new double[][] { { 1, 1, 1 }, { 1, value, 1 }, { 1, 1, 1 } }, value + 8, 0);
	}

	/** Emboss: 3x3 matrix {-1,0,-1},{0,4,0},{-1,0,-1} plus 127. */
	public Bitmap applyEmbossEffect(Bitmap src) {
		// The weights add up to 0, so flat areas become mid grey 127 and only edges differ.
		return convolve(src, new double[][] { { -1, 0, -1 }, { 0, 4, 0 }, { -1, 0, -1 } }, 1, 127);
	}

	/** Engrave: 3x3 matrix {-2,0,0},{0,2,0},{0,0,0} plus 95. */
	public Bitmap applyEngraveEffect(Bitmap src) {
		// These weights also add up to 0, so flat areas become 95.
		return convolve(src, new double[][] { { -2, 0, 0 }, { 0, 2, 0 }, { 0, 0, 0 } }, 1, 95);
	}

	/** Colour noise: each pixel's colour bits are OR'd with a random 24-bit colour. */
	public Bitmap applyFleaEffect(Bitmap src) {
		return mapPixels(src, new PixelOp() {
			public int apply(int color) {
				// OR can only set bits, so every channel keeps or raises its value. The random
				// value stays below 0x1000000, so alpha is untouched.
				return color | random.nextInt(0x1000000);
			}
		});
	}

	/** White specks: a pixel turns white when all its channels are above a random 0..255 threshold. */
	public Bitmap applySnowEffect(Bitmap src) {
		return mapPixels(src, new PixelOp() {
			public int apply(int color) {
				// t is uniform over 0..255, so a pixel whose smallest channel is m turns white
				// with chance m/256; black pixels never do.
				int t = random.nextInt(256);
				return Color.red(color) > t && Color.green(color) > t && Color.blue(color) > t ? color | 0x00FFFFFF : color;
			}
		});
	}

	/** Black specks: a pixel turns black when all its channels are below a random 0..255 threshold. */
	public Bitmap applyBlackFilter(Bitmap src) {
		return mapPixels(src, new PixelOp() {
			public int apply(int color) {
				int t = random.nextInt(256);
				// A pixel whose largest channel is m turns black with chance (255 - m)/256, so
				// white pixels never do. The mask keeps alpha.
				return Color.red(color) < t && Color.green(color) < t && Color.blue(color) < t ? color & 0xFF000000 : color;
			}
		});
	}

	/** Cuts the corners round with the given radius; outside them the bitmap is transparent. */
	public Bitmap applyRoundCornerEffect(Bitmap src, float radius) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader fills the shape with the source pixels at the same positions, and
		// anti-aliasing softens the curved edge.
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The new bitmap starts fully transparent, so everything outside the rounded rectangle
		// stays clear. Radius 0 gives a plain copy.
		new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
		return out;
	}

	/** Picture on top, a 4 px transparent gap, then its lower half mirrored and fading out. */
	public Bitmap applyReflection(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight(), gap = 4;
		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		// Takes the bottom h/2 rows, flipped: h = 101 takes rows 51..100, which is 50 rows. An h
		// below 2 gives a height of 0, which createBitmap rejects.
		Bitmap mirror = Bitmap.createBitmap(src, 0, h - h / 2, w, h / 2, flip, false);
		// Source height plus mirror plus gap, e.g. 101 + 50 + 4 = 155.
		Bitmap out = Bitmap.createBitmap(w, h + h / 2 + gap, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.drawBitmap(mirror, 0, h + gap, null);
		// DST_IN keeps the mirror only as much as the gradient's alpha: 0x70 at the top, 0 at the bottom
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, h + gap, 0, out.getHeight(), 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, h + gap, w, out.getHeight(), paint);
		return out;
	}

	/** Multiplies HSV component index (0 hue, wrapped at 360; 1 saturation, capped at 1) by level. */
	private static Bitmap scaleHsv(Bitmap src, final int index, final int level) {
		// Reused for every pixel, since RGBToHSV overwrites all three entries each time.
		final float[] hsv = new float[3];
		return mapPixels(src, new PixelOp() {
			public int apply(int color) {
				Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
				float v = hsv[index] * level;
				// Hue 200 with level 2 becomes 400 % 360 = 40. Saturation 0.6 with level 2 becomes
				// 1.2, capped at 1.
				hsv[index] = index == 0 ? v % 360 : Math.min(1f, v);
				return Color.HSVToColor(Color.alpha(color), hsv);
			}
		});
	}

	/** Applies op through a 256-entry lookup table per channel. */
	private static Bitmap mapChannels(Bitmap src, ChannelOp op) {
		// Rows are red, green and blue. Each entry is already clamped, so mapping a pixel takes
		// three lookups.
		final int[][] table = new int[3][256];
		for (int ch = 0; ch < 3; ch++) {
			for (int c = 0; c < 256; c++) {
				table[ch][c] = clamp(op.apply(c, ch));
			}
		}
		return mapPixels(src, new PixelOp() {
			public int apply(int color) {
				return rgb(color, table[0][Color.red(color)], table[1][Color.green(color)], table[2][Color.blue(color)]);
			}
		});
	}

	private static Bitmap mapPixels(Bitmap src, PixelOp op) {
		int w = src.getWidth(), h = src.getHeight();
		// Row-major with stride w, one int per pixel. A 1080 x 1920 picture needs 2,073,600 ints,
		// about 8.3 MB, on top of the new bitmap.
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = op.apply(pixels[i]);
		}
		return toBitmap(pixels, w, h);
	}

	/** 3x3 convolution: sum / factor + offset per channel; the one-pixel border is kept as in the source. */
	private static Bitmap convolve(Bitmap src, double[][] m, double factor, double offset) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = new int[w * h];
		src.getPixels(in, 0, w, 0, 0, w, h);
		// Sums read only from in, so pixels already filtered never feed their neighbours. The
		// clone also supplies the untouched one-pixel border.
		int[] out = in.clone();
		// Only interior pixels are filtered, so a picture narrower or shorter than 3 pixels comes
		// back as a plain copy.
		for (int y = 1; y < h - 1; y++) {
			for (int x = 1; x < w - 1; x++) {
				double r = 0, g = 0, b = 0;
				for (int j = 0; j < 3; j++) {
					for (int i = 0; i < 3; i++) {
						int p = in[(y + j - 1) * w + x + i - 1];
						r += m[j][i] * Color.red(p);
						g += m[j][i] * Color.green(p);
						b += m[j][i] * Color.blue(p);
					}
				}
				out[y * w + x] = rgb(in[y * w + x], r / factor + offset, g / factor + offset, b / factor + offset);
			}
		}
		return toBitmap(out, w, h);
	}

	private static Bitmap toBitmap(int[] pixels, int w, int h) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	private static double luminance(int color) {
		// The weights add up to 1, so white gives 255 and black 0.
		return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
	}

	/** Alpha of color with the given channels, rounded and clamped. */
	private static int rgb(int color, double r, double g, double b) {
		// clamp keeps each part within 8 bits, so the shifts never overlap. Alpha 0x80 with r 300,
		// g -5 and b 12.6 gives 0x80FF000D.
		return (color & 0xFF000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	private static int clamp(double v) {
		// Math.round returns a long, which is clamped before the int cast so huge values cannot
		// overflow; NaN rounds to 0.
		return (int) Math.max(0, Math.min(255, Math.round(v)));
	}
}
