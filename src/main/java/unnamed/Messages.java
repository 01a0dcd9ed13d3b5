/*
 * Holds the user-visible English texts as one flat array of alternating keys and texts. text scans
 * that array, and format builds on text to fill in one argument.
 */
package unnamed;

/**
 * The texts shown to the user, looked up by key.
 */
public final class Messages {
	/**
	 * Pairs of key and text.
	 */
	private static final String[] texts = {
			"TITLE_OPTIONS", "Options",
			"TITLE_ABOUT", "About",
			"TITLE_ERROR", "Error",
			"LABEL_OPTIONS", "Options",
			"LABEL_ABOUT", "About",
			"LABEL_EXIT", "Exit",
			"LABEL_OK", "OK",
			"LABEL_BACK", "Back",
			"LABEL_DEFAULT", "Default",
			"LABEL_SCHEME", "Source",
			"LABEL_BAUDRATE", "Baud rate",
			"LABEL_LIGHTING_LEVEL", "Light level: ",
			"LABEL_UNIT", "Speed unit",
			"LABEL_CORR_MODE", "Altitude correction",
			"LABEL_CORR_VALUE", "Correction (m)",
			"LABEL_URL", "URL",
			"ELEMENT_SCHEME_LOCATION", "Location API",
			"ELEMENT_SCHEME_BTSPP", "Bluetooth",
			"ELEMENT_SCHEME_COMM", "Serial port {0}",
			"ELEMENT_MODE_NONE", "None",
			"ELEMENT_MODE_AUTO", "Auto",
			"ELEMENT_MODE_MANU", "Manual",
			"TEXT_ABOUT_GPSVIEWER", "GPS Viewer\nVersion {0}",
			"TEXT_CONFIGURE_AND_RESTART",
			"Configure the receiver to send GGA, RMC or VTG and restart",
			"TEXT_NO_LOCATION_PROVIDER_FOUND", "No location provider found" };

	/**
	 * Only the even indices are compared, since they hold the keys. An unknown key comes back
	 * unchanged, so a missing entry shows on screen as its key.
	 */
	public static String text(String key) {
		for (int i = 0; i < texts.length; i += 2) {
			if (texts[i].equals(key)) {
				return texts[i + 1];
			}
		}
		return key;
	}

	/**
	 * The text with the first argument in place of "{0}".
	 */
	public static String format(String key, Object[] args) {
		// The text must contain {0} and args must hold at least one element. Only the first {0} is
		// replaced, so format("ELEMENT_SCHEME_COMM", {"COM2"}) gives "Serial port COM2".
		String text = text(key);
		int index = text.indexOf("{0}");
		return new StringBuffer().append(text.substring(0, index)).append(args[0])
				.append(text.substring(index + 3)).toString();
	}
}
