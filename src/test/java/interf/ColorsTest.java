/*
 * Checks Colors.hsvToRgb at the six hue corners, with hues above 360 or below 0 wrapped and
 * saturation or value outside 0 to 1 clamped, plus its int form in percent, and checks which grey
 * font getSuitableFontGrayColorForBackground picks for a background against a luminance threshold.
 */
package interf;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

public class ColorsTest {

	@Test
	public void hsvToRgbOverHueRangeWithWrapAndClamping() {
		assertEquals(Color.red, Colors.hsvToRgb(0, 1f, 1f));
		assertEquals(Color.yellow, Colors.hsvToRgb(60, 1f, 1f));
		assertEquals(Color.green, Colors.hsvToRgb(120, 1f, 1f));
		assertEquals(Color.cyan, Colors.hsvToRgb(180, 1f, 1f));
		assertEquals(Color.blue, Colors.hsvToRgb(240, 1f, 1f));
		assertEquals(Color.red, Colors.hsvToRgb(360, 1f, 1f));
		// 480 wraps to 120 and -120 to 240.
		assertEquals(Color.green, Colors.hsvToRgb(480, 1f, 1f));
		assertEquals(Color.blue, Colors.hsvToRgb(-120, 1f, 1f));
		assertEquals(Color.yellow, Colors.hsvToRgb(60, 2f, 1.5f));
		// Saturation -1 clamps to 0, so the result is grey at half value, 0.5 × 255 rounded to
		// 128.
		assertEquals(new Color(128, 128, 128), Colors.hsvToRgb(0, -1f, 0.5f));
		// int form: sat and val in percent
		assertEquals(Color.blue, Colors.hsvToRgb(240, 100, 100));
		assertEquals(new Color(128, 128, 128), Colors.hsvToRgb(0, 0, 50));
	}

	@Test
	public void greyFontForDarkAndLightBackgrounds() {
		assertEquals(Color.black, Colors.getSuitableFontGrayColorForBackground(Color.black, Color.white, 70));
		assertEquals(Color.black, Colors.getSuitableFontGrayColorForBackground(Color.black, Color.yellow, 70));
		assertEquals(Color.white, Colors.getSuitableFontGrayColorForBackground(Color.black, new Color(0, 0, 128), 70));
		// luminance 60: below threshold 70, above 50
		assertEquals(Color.white, Colors.getSuitableFontGrayColorForBackground(Color.black, new Color(60, 60, 60), 70));
		assertEquals(Color.black, Colors.getSuitableFontGrayColorForBackground(Color.black, new Color(60, 60, 60), 50));
		// an almost transparent dark fill is seen over white
		assertEquals(Color.black, Colors.getSuitableFontGrayColorForBackground(Color.black, new Color(0, 0, 0, 10), 70));
		// Without a threshold a default applies: dark grey turns white on black and stays dark
		// grey on light grey.
		assertEquals(Color.white, Colors.getSuitableFontGrayColorForBackground(Color.darkGray, Color.black));
		assertEquals(Color.darkGray, Colors.getSuitableFontGrayColorForBackground(Color.darkGray, Color.lightGray));
	}
}
