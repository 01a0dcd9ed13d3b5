package unnamed;

public final class DecimalFormatter {

	/**
	 * Prints a floating-point number to a result string, omitting exceeding
	 * digits after the decimal point.
	 * 
	 * @param fpNumber a floating-point number.
	 * @param numDigits the maximum number of digits after the decimal point,
	 *        exceeding digits are just removed, not rounded.
	 * @return the floating-point number as a string.
	 */
	public static String formatFloat( float fpNumber, int numDigits ) {
		String result = String.valueOf( fpNumber );
		return truncateDecimals( result, numDigits );
	}
	
	/**
	 * Cuts the string after digits characters past the dot, with no rounding: "12.3456" with 2
	 * gives "12.34". A string without a dot, such as "NaN", is returned unchanged.
	 */
	private static String truncateDecimals( String fpNumber, int digits ) {
		int pos = fpNumber.indexOf( '.' );
		if( pos != -1 ) {
			int index = pos + 1 + digits;
			if( index < fpNumber.length() ) {
				fpNumber = fpNumber.substring( 0, index );
			}
		}
		return fpNumber;
	}

}
