package interf;

import java.awt.Color;

/**
 * Colour conversions and text colours for coloured backgrounds.
 */
public final class Colors {

	/** Minimal luminance difference (0..255) between text and background used by default. */
	private static final int DEFAULT_THRESHOLD = 70;

	private Colors() {
	}

	/**
	 * HSV to an opaque RGB colour: hue in degrees (0 red, 60 yellow, 120 green, 180 cyan, 240 blue;
	 * taken modulo 360), sat and val from 0 to 1 (clamped).
	 */
	public static Color hsvToRgb(int hue, float sat, float val) {
		int h = ((hue % 360) + 360) % 360;
		return new Color(Color.HSBtoRGB(h / 360f, clamp(sat), clamp(val)));
	}

	/** HSV to RGB with integer components: hue in degrees, sat and val in percent (0..100). */
	public static Color hsvToRgb(int hue, int sat, int val) {
		return hsvToRgb(hue, sat / 100f, val / 100f);
	}

	/**
	 * Returns the font colour if its luminance differs from the one of the background by at least
	 * threshold (0..255), otherwise black on light and white on dark backgrounds. A translucent
	 * background is taken as drawn over white.
	 */
	public static Color getSuitableFontGrayColorForBackground(Color font, Color bg, int threshold) {
		double bgLum = luminance(bg);
		if (Math.abs(luminance(font) - bgLum) >= threshold)
			return font;
		return bgLum < 128 ? Color.white : Color.black;
	}

	public static Color getSuitableFontGrayColorForBackground(Color font, Color bg) {
		return getSuitableFontGrayColorForBackground(font, bg, DEFAULT_THRESHOLD);
	}

	/** Luminance (0..255) of c drawn over white. */
	private static double luminance(Color c) {
		double a = c.getAlpha() / 255.0;
		double r = a * c.getRed() + (1 - a) * 255;
		double g = a * c.getGreen() + (1 - a) * 255;
		double b = a * c.getBlue() + (1 - a) * 255;
		return 0.299 * r + 0.587 * g + 0.114 * b;
	}

	private static float clamp(float f) {
		return Math.max(0f, Math.min(1f, f));
	}
}
