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
		System.setProperty("microedition.commports", "COM1,COM2");
		System.setProperty("comm.COM2", Phone.file(
				Phone.nmea("GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,"),
				Phone.nmea("GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W")).getPath());
		System.setProperty("btspp.0123456789AB", Phone.file(
				Phone.nmea("GPGGA,123519,5130.500,N,00007.500,W,1,05,1.5,35.0,M,47.0,M,,"),
				Phone.nmea("GPVTG,054.7,T,034.4,M,005.5,N,010.2,K")).getPath());
		canvas = Phone.start();
	}

	private static NmeaReader readerWith(String source) throws Exception {
		return Phone.waitFor(() -> source.equals(canvas.reader.source) && canvas.reader.speed.length() > 0
				? canvas.reader : null);
	}

	@Test
	public void serialSourceShowsTheReceiversValues() throws Exception {
		OptionsForm form = Phone.options();
		Phone.choose(form, "Source", "Serial port COM2");
		Phone.command(form, Command.OK);

		NmeaReader reader = readerWith("comm:COM2;baudrate=4800");
		assertEquals("48°7.038' N", reader.latitude);
		assertEquals("11°31.000' E", reader.longitude);
		assertEquals("545.4 m", reader.altitude);
		assertEquals("41.4 km/h", reader.speed);
	}

	@Test
	public void bluetoothSourceReadsTheUrlTypedInTheOptions() throws Exception {
		OptionsForm form = Phone.options();
		Phone.choose(form, "Source", "Bluetooth");
		((TextField) Phone.item(form, "URL")).setString("btspp://0123456789AB:1;authenticate=false");
		Phone.command(form, Command.OK);

		NmeaReader reader = readerWith("btspp://0123456789AB:1;authenticate=false");
		assertEquals("51°30.500' N", reader.latitude);
		assertEquals("0°7.500' W", reader.longitude);
		assertEquals("35.0 m", reader.altitude);
		assertEquals("010.2 km/h", reader.speed);
	}

	@Test
	public void locationSourceShowsTheFixFormatted() throws Exception {
		OptionsForm form = Phone.options();
		Phone.choose(form, "Source", "Location API");
		Phone.command(form, Command.OK);

		NmeaReader reader = readerWith("loc");
		assertEquals("48°30.0000' N", reader.latitude);
		assertEquals("11°15.0000' E", reader.longitude);
		assertEquals("500.0 m", reader.altitude);
		assertEquals("36.0 km/h", reader.speed);
	}
}
