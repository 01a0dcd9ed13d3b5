/*
 * Turns floats into plain decimal text: expandExponent rewrites negative-exponent notation, and
 * truncateDecimals cuts the text to a set number of fractional digits without rounding.
 */
package unnamed;

public final class DecimalText {
	private static String truncateDecimals(String text, int fractionDigits) {
		int dotIndex;
		if ((dotIndex = text.indexOf('.')) != -1) {
			int truncateIndex = dotIndex + (1 + fractionDigits);
			if (truncateIndex < text.length()) {
				text = text.substring(0, truncateIndex);
			}
		}

		return text;
	}

	public static String expandExponent(String value) {
		int eIndex;
		if ((eIndex = value.indexOf('E')) != -1) {
			int exponent = Integer.parseInt(value.substring(eIndex + 1,
					value.length()));
			if (exponent < 0) {
				// For "1.5E-4" the mantissa digits "15" follow "0." and three zeros, giving
				// "0.00015"; positive exponents are left as they are.
				String digits = new StringBuffer()
						.append(value.substring(0, 1))
						.append(value.substring(2, eIndex)).toString();
				StringBuffer sb = new StringBuffer("0.");

				while (exponent < -1) {
					sb.append('0');
					++exponent;
				}

				sb.append(digits);
				value = sb.toString();
			}
		}

		return value;
	}

	public static String formatFixed(float value, int decimals) {
		return truncateDecimals(expandExponent(String.valueOf(value)), decimals);
	}
}
