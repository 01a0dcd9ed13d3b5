/*
 * Answers static queries about the running platform: the serial ports listed in a system property,
 * whether given classes or properties exist, and one shared backlight controller. The backlight
 * instance is created once and then returned to every later caller.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Platform probes. backlight picks the device-specific light control by probing; the base
 * DeviceFeature leaves the backlight unchanged.
 */
public class PlatformSupport {
	
	private static final String[] imeiProperties = new String[] {
		"com.siemens.mp.imei",
		"com.sonyericsson.imei",
		"com.sonyericsson.IMEI",
		"phone.imei",
		"IMEI",
		"com.nokia.IMEI",
		"device.imei"
	};

	/**
	 * Public monitor guarding the one-time creation of instance in backlight.
	 */
	public static Object lock = new Object();

	private static DeviceFeature instance;

	/**
	 * Splits the comma-separated list, so "COM0,COM1" yields COM0 and COM1. After the last port,
	 * indexOf gives -1 and next becomes 0, which ends the loop. A trailing comma adds an empty
	 * name, and a missing property gives an empty enumeration.
	 */
	public static Enumeration commPorts() {
		String port, ports;
		Vector portList = new Vector();
		if( ( ports = System.getProperty( "microedition.commports" ) ) != null ) {
			int next = 0;
			do {
				int index = next;
				if( ( next = ports.indexOf( ',', index ) ) != -1 ) {
					port = ports.substring( index, next );
				} else {
					port = ports.substring( index );
				}
				next = next + 1;
				portList.addElement( port );
			} while( next != 0 && next != -1 );
		}
		return portList.elements();
	}
	
	public static boolean hasBluetooth() {
		return isClassPresent( "javax.bluetooth.LocalDevice" );
	}

	public static boolean isClassPresent( final String clazz ) {
		try {
			// Only ClassNotFoundException counts as absence; other loading errors propagate.
			Class.forName( clazz );
		} catch( ClassNotFoundException e ) {
			return false;
		}
		return true;
	}
	
	public static boolean supportsProperty( String key ) {
		return System.getProperty( key ) != null;
	}

	public static boolean propertyEquals( String key, String value ) {
		String property = System.getProperty( key );
		// A missing property compares as unequal instead of throwing.
		return property != null ? property.equals( value ) : false;
	}
	
	/**
	 * Lazy init, double-checked under lock. The first matching probe wins, and any failure to load
	 * a subclass falls back to a plain DeviceFeature.
	 */
	public static DeviceFeature backlight() {
		if( instance == null ) {
			synchronized( lock ) {
				if( instance == null ) {
					try {
						// Probes run in this order, so a device matching several checks gets the
						// class of the first match.
						if( isClassPresent( "com.siemens.mp.io.File" ) ) {
							instance = ( DeviceFeature ) Class.forName( "de.zentevia.util.SiemensDevice" ).newInstance(); 
						} else if( System.getProperty( "com.siemens.mp.systemfolder.inbox" ) != null ) {
							instance = ( DeviceFeature ) Class.forName( "de.zentevia.util.Siemens75Device" ).newInstance(); 
						} else if( isClassPresent( "com.nokia.mid.ui.DeviceControl" ) ) {
							instance = ( DeviceFeature ) Class.forName( "unnamed.BacklightController" ).newInstance(); 
						} else if( propertyEquals( "microedition.io.file.FileConnection.version", "1.0" ) ) {
							instance = ( DeviceFeature ) Class.forName( "unnamed.DeviceFeature" ).newInstance();
						} else {
							instance = new DeviceFeature();
						}
					} catch( Exception e ) {
						e.printStackTrace();	
						instance = new DeviceFeature();
					}
				}
			}
		}
		return instance;
	}

}
