package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The base class leaves the backlight unchanged. getInstance picks a device-specific subclass by
 * probing.
 */
public class Device {
	
	private static final String[] imeiProperties = new String[] {
		"com.siemens.mp.imei",
		"com.sonyericsson.imei",
		"com.sonyericsson.IMEI",
		"phone.imei",
		"IMEI",
		"com.nokia.IMEI",
		"device.imei"
	};

	public static Object lock = new Object();

	private static Device instance;

	/**
	 * Splits the comma-separated property without trimming: "COM1,COM2" gives COM1 and COM2. An
	 * absent property gives an empty enumeration.
	 */
	public static Enumeration listCommPorts() {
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
				// After the last port indexOf returned -1, so next becomes 0 and ends the loop.
				next = next + 1;
				portList.addElement( port );
			} while( next != 0 && next != -1 );
		}
		return portList.elements();
	}
	
	public static boolean hasBluetooth() {
		return classExists( "javax.bluetooth.LocalDevice" );
	}

	public static boolean classExists( final String clazz ) {
		try {
			Class.forName( clazz );
		} catch( ClassNotFoundException e ) {
			return false;
		}
		return true;
	}
	
	public static boolean propertyEquals( String key, String value ) {
		String property = System.getProperty( key );
		return property != null ? property.equals( value ) : false;
	}
	
	/**
	 * Lazy init, double-checked under lock. The first matching probe wins, and any failure to load
	 * a subclass falls back to a plain Device.
	 */
	public static Device getInstance() {
		if( instance == null ) {
			synchronized( lock ) {
				if( instance == null ) {
					try {
						if( classExists( "com.siemens.mp.io.File" ) ) {
							instance = ( Device ) Class.forName( "de.zentevia.util.SiemensDevice" ).newInstance(); 
						} else if( System.getProperty( "com.siemens.mp.systemfolder.inbox" ) != null ) {
							instance = ( Device ) Class.forName( "de.zentevia.util.Siemens75Device" ).newInstance(); 
						} else if( classExists( "com.nokia.mid.ui.DeviceControl" ) ) {
							instance = ( Device ) Class.forName( "d" ).newInstance(); 
						} else if( propertyEquals( "microedition.io.file.FileConnection.version", "1.0" ) ) {
							instance = ( Device ) Class.forName( "l" ).newInstance();
						} else {
							instance = new Device();
						}
					} catch( Exception e ) {
						e.printStackTrace();	
						instance = new Device();
					}
				}
			}
		}
		return instance;
	}

	public void setBacklight( int percent ) throws IllegalArgumentException {
	}
	

}
