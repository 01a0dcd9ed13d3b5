/*
 * Supplies the default option values, passed to OptionStore with the store name and a version
 * string. Index 0 is never assigned and stays null; indexes 1 to 8 hold the defaults.
 */
package unnamed;

public final class AppOptions extends OptionStore {

	public AppOptions() {
		super( "Options", "2.5.0", defaultValues );
	}
	
	private static final String[] defaultValues;	 

	static {
		defaultValues = new String[ 9 ];
		defaultValues[ 1 ] = "2.5.0";            // version
		defaultValues[ 2 ] = defaultPort();    // scheme
		defaultValues[ 3 ] = "";                 // url
		defaultValues[ 4 ] = "50";               // backlight
		defaultValues[ 5 ] = "km/h";             // unit
		defaultValues[ 6 ] = "0";                // correction mode
		defaultValues[ 7 ] = "48.0";             // correction factor
		defaultValues[ 8 ] = String.valueOf( 1 ); // layout
	}
}
