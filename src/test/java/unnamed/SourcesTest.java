/*
 * Sets up three receivers through system properties: the location fixes, port COM2 and a Bluetooth
 * address, each backed by a temporary file. Each test picks a source in the options form, confirms
 * it, then compares the new reader's fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each source chosen in the options form brings its receiver's data to the main screen.
 */
public class SourcesTest {
	private static MainCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("microedition.location.version", "1.0");
		System.setProperty("location.fixes", Phone.file("48.5,11.25,500.0,90.0,10.0\n").getPath());
		// Two ports make the form list Serial port COM1 and COM2; only COM2 is given sentences.
		System.setProperty("microedition.commports", "COM1,COM2");
		System.setProperty("comm.COM2", Phone.file(
				Phone.nmea("GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,"),
				Phone.nmea("GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W")).getPath());
		System.setProperty("btspp.0123456789AB", Phone.file(
				Phone.nmea("GPGGA,123519,5130.500,N,00007.500,W,1,05,1.5,35.0,M,47.0,M,,"),
				Phone.nmea("GPVTG,054.7,T,034.4,M,005.5,N,010.2,K")).getPath());
		canvas = Phone.start();
	}

	/** Chooses the source in the options form, with the URL typed where one is given, and confirms. */
	private static void useSource(String element, String url) throws Exception {
		OptionsForm form = Phone.options();
		Phone.choose(form, "Source", element);
		if (url != null) {
			((TextField) Phone.item(form, "URL")).setString(url);
		}
		Phone.command(form, Command.OK);
	}

	/** Waits for the reader of the source to have values, then compares those the screen shows. */
	private static void assertShown(String source, String latitude, String longitude, String altitude, String speed)
			throws Exception {
		// Matching the source URL skips the previous source's reader, which may still hold values.
		NmeaReader reader = Phone.waitFor(() -> source.equals(canvas.reader.source)
				&& canvas.reader.speed.length() > 0 ? canvas.reader : null);
		assertEquals(latitude, reader.latitude);
		assertEquals(longitude, reader.longitude);
		assertEquals(altitude, reader.altitude);
		assertEquals(speed, reader.speed);
	}

	@Test
	public void serialSourceShowsTheReceiversValues() throws Exception {
		useSource("Serial port COM2", null);
		// The URL pairs COM2 with 4800 baud. RMC's 022.4 kn times 1.852 is 41.48, shown as 41.4
		// km/h.
		assertShown("comm:COM2;baudrate=4800", "48°7.038' N", "11°31.000' E", "545.4 m", "41.4 km/h");
	}

	@Test
	public void bluetoothSourceReadsTheUrlTypedInTheOptions() throws Exception {
		useSource("Bluetooth", "btspp://0123456789AB:1;authenticate=false");
		assertShown("btspp://0123456789AB:1;authenticate=false", "51°30.500' N", "0°7.500' W", "35.0 m",
				"010.2 km/h");
	}

	@Test
	public void locationSourceShowsTheFixFormatted() throws Exception {
		useSource("Location API", null);
		// Degrees are split into minutes: 48.5 gives 48°30.0000' and 11.25 gives 11°15.0000', with
		// four decimals where NMEA minutes keep their three.
		assertShown("loc", "48°30.0000' N", "11°15.0000' E", "500.0 m", "36.0 km/h");
	}
}
