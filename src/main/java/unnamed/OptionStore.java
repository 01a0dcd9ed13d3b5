package unnamed;

import java.util.Enumeration;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Options kept in a record store, option i as record i; slot 0 is unused and option 1 is the
 * version that wrote the store. A store of another version starts again from the defaults.
 */
public class OptionStore {
	/**
	 * Index 3, 4800 baud, is the NMEA 0183 rate that the options form falls back to.
	 */
	public static final String[] baudrates = { "300", "1200", "2400", "4800",
			"9600", "19200", "38400", "57600", "115200" };

	private final String name;
	private final String[] defaults;
	private final String[] values;

	public OptionStore(String name, String version, String[] defaults) {
		this.name = name;
		this.defaults = defaults;
		this.values = new String[defaults.length];
		System.arraycopy(defaults, 0, this.values, 0, defaults.length);
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() > 0 && version.equals(record(store, 1))) {
				for (int i = 2; i < this.values.length; i++) {
					this.values[i] = record(store, i);
				}
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	private static String record(RecordStore store, int id) throws RecordStoreException {
		byte[] data = store.getRecord(id);
		return data == null ? "" : new String(data);
	}

	/**
	 * The default value when defaults is true, else the stored one; null for an empty value.
	 */
	public final String getString(int option, boolean defaults) {
		String value = defaults ? this.defaults[option] : this.values[option];
		return value.length() == 0 ? null : value;
	}

	public final int getInt(int option, boolean defaults) {
		return Integer.parseInt(getString(option, defaults));
	}

	public final void setString(int option, String value) {
		this.values[option] = value;
	}

	public final void setInt(int option, int value) {
		this.values[option] = String.valueOf(value);
	}

	/**
	 * Writes the store anew, so that option i is record i again.
	 */
	public final void save() {
		try {
			try {
				RecordStore.deleteRecordStore(this.name);
			} catch (RecordStoreNotFoundException e) {
			}
			RecordStore store = RecordStore.openRecordStore(this.name, true);
			for (int i = 1; i < this.values.length; i++) {
				byte[] data = this.values[i].getBytes();
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first source the options form lists: the location API, Bluetooth, else the first comm
	 * port at 4800 baud.
	 */
	public static String defaultPort() {
		if (PlatformSupport.supportsProperty("microedition.location.version")) {
			return "loc";
		}
		if (PlatformSupport.hasBluetooth()) {
			return "btspp";
		}
		Enumeration ports = PlatformSupport.commPorts();
		return new StringBuffer().append("comm:")
				.append(ports.hasMoreElements() ? ports.nextElement() : "")
				.append(";baudrate=").append(baudrates[3]).toString();
	}
}
