/*
 * Runs the MIDlet in the emulator with an in-memory record store. It checks that exit stops the
 * reader and writes the options, and that a store written by another version is ignored on load.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import de.zentevia.gpsviewer.GPSViewer;

/**
 * Exit, and the options kept in the record store across starts.
 */
public class ExitTest {
	private static MainCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("microedition.location.version", "1.0");
		System.setProperty("location.fixes", Phone.file().getPath());
		canvas = Phone.start();
	}

	@Test
	public void exitSavesTheOptionsThatTheNextStartReads() throws Exception {
		// Option 5 is the speed unit, and '#' changes the row order kept as option 8. Exit must
		// write both, so a fresh DefaultOptions reads back kn and 2.
		GPSViewer.getOptions().setString(5, "kn");
		canvas.keyPressed('#');
		NmeaReader reader = canvas.reader;
		Phone.command(canvas, Command.EXIT);

		assertFalse(reader.isAlive());
		DefaultOptions next = new DefaultOptions();
		assertEquals("kn", next.getString(5, false));
		assertEquals(2, next.getInt(8, false));
	}

	@Test
	public void aStoreOfAnotherVersionStartsFromTheDefaults() throws Exception {
		// Record ids follow the order of adding, so option i is record i, with 2.4.0 as the
		// version in record 1. Its kn and 80 must be ignored in favour of the defaults.
		RecordStore.deleteRecordStore("Options");
		RecordStore store = RecordStore.openRecordStore("Options", true);
		for (String value : new String[] { "2.4.0", "loc", "", "80", "kn", "2", "12.5", "3" }) {
			store.addRecord(value.getBytes(), 0, value.length());
		}
		store.closeRecordStore();

		DefaultOptions options = new DefaultOptions();
		assertEquals("km/h", options.getString(5, false));
		assertEquals(50, options.getInt(4, false));
	}
}
