/*
 * Does fixed-point arithmetic on decimal strings: it removes the dot, works on a long and puts the
 * dot back, so each result keeps the input's number of fractional digits. The integer operand
 * carries outputScale fractional digits of its own and is rescaled to, or combined with, the
 * input's digits to match.
 */
package unnamed;

public final class DecimalMath {
	// adds a scaled integer to a decimal string
	private static String addScaled(String value, long summand, int outputScale)
			throws ArithmeticException, NumberFormatException {
		if (outputScale < 0) {
			throw new ArithmeticException(String.valueOf(outputScale));
		} else {
			int dotIndex;
			String digits;
			int inputScale;
			if ((dotIndex = value.lastIndexOf('.')) == -1) {
				digits = value;
				inputScale = 0;
			} else {
				digits = new StringBuffer(value).deleteCharAt(dotIndex)
						.toString();
				inputScale = value.length() - 1 - dotIndex;
			}

			// Brings summand from outputScale to the input's scale, truncating when going down:
			// "12.34" plus 5 at scale 1 makes summand 50, and 1234 + 50 = 1284 gives "12.84".
			int scaleDiff;
			if ((scaleDiff = inputScale - outputScale) > 0) {
				while (scaleDiff > 0) {
					summand *= 10L;
					--scaleDiff;
				}
			} else if (scaleDiff < 0) {
				while (scaleDiff < 0) {
					summand /= 10L;
					++scaleDiff;
				}
			}

			StringBuffer result;
			int padding;
			// Zeros are padded back after any minus sign so the integer part keeps at least one
			// digit: "0.05" minus 10 at scale 2 gives -5, padded to "-005" and then written as
			// "-0.05".
			if ((result = new StringBuffer(String.valueOf(Long
					.parseLong(digits) + summand))).charAt(0) == '-') {
				padding = 2 + inputScale - result.length();

				for (int i = 0; i < padding; ++i) {
					result.insert(1, '0');
				}
			} else {
				padding = 1 + inputScale - result.length();

				for (int i = 0; i < padding; ++i) {
					result.insert(0, '0');
				}
			}

			result.insert(result.length() - inputScale, '.');
			return result.toString();
		}
	}

	public static String subtractScaled(String value, long subtrahend,
			int outputScale) throws ArithmeticException, NumberFormatException {
		return addScaled(value, -subtrahend, outputScale);
	}

	public static String multiplyScaled(String value, long factor,
			int outputScale) throws ArithmeticException, NumberFormatException {
		if (outputScale < 0) {
			throw new ArithmeticException(String.valueOf(outputScale));
		} else {
			int dotIndex;
			int insertIndex;
			String digits;
			int inputScale;
			if ((dotIndex = value.lastIndexOf('.')) == -1) {
				digits = value;
				inputScale = 0;
				insertIndex = outputScale;
			} else {
				digits = new StringBuffer(value).deleteCharAt(dotIndex)
						.toString();
				inputScale = value.length() - 1 - dotIndex;
				insertIndex = inputScale + outputScale;
			}

			// insertIndex counts the product's fractional digits: multiplyScaled("1.5", 300, 2)
			// gives 15 × 300 = 4500, written as "4.500", and deleting outputScale digits leaves
			// "4.5".
			StringBuffer result;
			int padding;
			if ((result = new StringBuffer(String.valueOf(Long
					.parseLong(digits) * factor))).charAt(0) == '-') {
				padding = 2 + insertIndex - result.length();

				for (int i = 0; i < padding; ++i) {
					result.insert(1, '0');
				}
			} else {
				padding = 1 + insertIndex - result.length();

				for (int i = 0; i < padding; ++i) {
					result.insert(0, '0');
				}
			}

			result.insert(result.length() - insertIndex, '.');
			// drop the extra output digits again
			dotIndex = result.length();
			result.delete(dotIndex - outputScale, dotIndex);
			return result.toString();
		}
	}
}
