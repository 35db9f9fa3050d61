package dataStorage;

import java.util.Locale;

/**
 * Short textual forms of numbers for labels, matrix cells and tooltips.
 */
public final class ToString {

	private ToString() {
	}

	/**
	 * Two fraction digits ("0.00", "-12.35") for 0 and for 0.01 <= |d| < 10000, a short exponent
	 * form ("1.23E-05") otherwise; "NaN" and "Infinity" as usual.
	 */
	public static String getPrintableDouble(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d))
			return String.valueOf(d);
		double abs = Math.abs(d);
		if (d == 0 || (abs >= 0.01 && abs < 1e4))
			return String.format(Locale.US, "%.2f", d);
		return String.format(Locale.US, "%.2E", d);
	}
}
