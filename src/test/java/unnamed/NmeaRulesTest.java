/*
 * Starts extra NMEA readers beside the MIDlet, each on a serial port of its own fed from a
 * temporary file of sentences, and polls their display fields until they fill. The default time
 * zone is GMT+2, so every expected time is the sentence's UTC time plus two hours.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.TimeZone;


import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the NMEA readers, each on a serial port of its own.
 */
public class NmeaRulesTest {
	private static final String GGA = Phone.nmea("GPGGA,235959,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,");
	private static final String RMC = Phone.nmea("GPRMC,101010,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W");
	private static final String VTG = Phone.nmea("GPVTG,054.7,T,034.4,M,005.5,N,010.2,K");
	private static MainCanvas canvas;
	private static int ports;

	@BeforeClass
	public static void start() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		// The MIDlet's own reader: a location provider with no fixes, which stays quiet.
		System.setProperty("microedition.location.version", "1.0");
		System.setProperty("location.fixes", Phone.file().getPath());
		canvas = Phone.start();
	}

	/** A reader on a new port whose receiver sends the file. */
	private static NmeaReader reader(boolean kmh, int mode, File file) {
		// Each call takes a fresh port name, P1, P2 and so on. The comm.<port> property points
		// that port at the file, so no two readers share a receiver.
		String port = "P" + ++ports;
		System.setProperty("comm." + port, file.getPath());
		// The flag selects km/h over knots. The mode selects the altitude correction: 0 none, 1
		// the geoid field, 2 the manual 48.0 m.
		NmeaReader reader = NmeaReader.create(canvas, "comm:" + port + ";baudrate=4800", kmh, mode, "48.0");
		reader.start();
		return reader;
	}

	private static String[] times(int count, String sentence) {
		String[] sentences = new String[count];
		java.util.Arrays.fill(sentences, sentence);
		return sentences;
	}

	@Test
	public void aSentenceWithABadOrNoChecksumIsNotUsed() throws Exception {
		// Only the two altered RMCs carry a speed, since this VTG's speed fields are empty. So an
		// empty speed, once the course has arrived, shows both RMCs were dropped.
		String badRmc = RMC.substring(0, RMC.length() - 3) + "00\r\n";
		String noChecksumRmc = RMC.substring(0, RMC.length() - 5) + "\r\n";
		NmeaReader reader = reader(true, 0, Phone.file(noChecksumRmc, badRmc, GGA,
				Phone.nmea("GPVTG,054.7,T,034.4,M,,N,,K")));
		Phone.waitFor(() -> reader.course.length() > 0);
		assertEquals("", reader.speed);
	}

	@Test
	public void theSentenceSetIsChosenFromWhatTheReceiverSends() throws Exception {
		// GGA with VTG: a later RMC is left out.
		File file = Phone.file(GGA, RMC, VTG);
		NmeaReader ggaVtg = reader(true, 0, file);
		// 054.7° is VTG's course; RMC's would be 084.4°. The later 01:59:59 shows the time still
		// comes from GGA, not from the appended RMC's 13:11:11.
		Phone.waitFor(() -> ggaVtg.course.equals("054.7°"));
		Phone.append(file, Phone.nmea("GPRMC,111111,A,4807.038,N,01131.000,E,099.0,084.4,230394,003.1,W"), GGA,
				Phone.nmea("GPVTG,100.0,T,034.4,M,005.5,N,010.2,K"));
		Phone.waitFor(() -> ggaVtg.course.equals("100.0°"));
		assertEquals("01:59:59", ggaVtg.time);

		// RMC: a later VTG is left out.
		file = Phone.file(times(11, RMC));
		NmeaReader rmc = reader(true, 0, file);
		// RMC's 101010 UTC shows as 12:10:10. After the VTG, the course must stay RMC's 084.4°.
		Phone.waitFor(() -> rmc.time.equals("12:10:10"));
		Phone.append(file, VTG, Phone.nmea("GPRMC,111111,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W"));
		Phone.waitFor(() -> rmc.time.equals("13:11:11"));
		assertEquals("084.4°", rmc.course);

		// GGA alone: a later RMC is left out.
		file = Phone.file(times(11, GGA));
		NmeaReader gga = reader(true, 0, file);
		Phone.waitFor(() -> gga.time.equals("01:59:59"));
		Phone.append(file, RMC, Phone.nmea("GPGGA,000001,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,"));
		Phone.waitFor(() -> gga.time.equals("02:00:01"));
		assertEquals("", gga.speed);

		// VTG alone: the receiver has to be set up anew.
		NmeaReader vtg = reader(true, 0, Phone.file(times(11, VTG)));
		// A receiver that sends only VTG makes the reader show this text and set stopped.
		Phone.alert("Configure the receiver to send GGA, RMC or VTG and restart");
		assertTrue(vtg.stopped);
	}

	@Test
	public void lineNoiseThatFillsTheBufferIsDroppedAndReadingGoesOn() throws Exception {
		// 700 characters with no line end come before the GGA sentences. The time must still
		// appear, so reading has to go on past the overfull buffer.
		NmeaReader reader = reader(true, 0, Phone.append(Phone.file(times(700, "x")), GGA, GGA));
		assertEquals("01:59:59", Phone.waitFor(() -> reader.time.length() > 0 ? reader.time : null));
	}

	@Test
	public void aReaderWithoutACorrectionValueStillShutsDown() throws Exception {
		// No comm.P0 property is ever set, as reader numbers ports from P1, and manual mode gets a
		// null correction. Shutdown must still end the thread.
		NmeaReader reader = NmeaReader.create(canvas, "comm:P0;baudrate=4800", true, 2, null);
		reader.start();
		Phone.waitFor(() -> reader.sentences != null);
		reader.shutdown();
		assertFalse(reader.isAlive());
	}

	@Test
	public void anUnknownLocationAltitudeIsShownWithoutTheManualCorrection() throws Exception {
		// This reader's provider gets one fix, with a NaN altitude. 10.0 m/s times 3.6 gives 36.0
		// km/h, and the 48.0 m correction must not touch the altitude.
		System.setProperty("location.fixes", Phone.file("48.5,11.25,NaN,90.0,10.0\n").getPath());
		NmeaReader reader = NmeaReader.create(canvas, "loc", true, 2, "48.0");
		reader.start();
		assertEquals("36.0 km/h", Phone.waitFor(() -> reader.speed.length() > 0 ? reader.speed : null));
		assertEquals("NaN m", reader.altitude);
		reader.shutdown();
	}

	@Test
	public void aPortOutOfReachShowsAnErrorAndIsTriedAgain() throws Exception {
		NmeaReader reader = NmeaReader.create(canvas, "comm:GONE;baudrate=4800", true, 0, "48.0");
		reader.start();
		// With no comm.GONE property the port cannot be opened. Setting the property afterwards
		// lets a later attempt read the GGA.
		Phone.alert("GONE cannot be reached");
		System.setProperty("comm.GONE", Phone.file(GGA).getPath());
		Phone.waitFor(() -> reader.time.length() > 0);
	}

	@Test
	public void theTimeIsShiftedToTheTimeZoneAcrossMidnight() throws Exception {
		NmeaReader reader = reader(true, 0, Phone.file(GGA));
		// 23:59:59 UTC plus two hours wraps past midnight to 01:59:59.
		assertEquals("01:59:59", Phone.waitFor(() -> reader.time.length() > 0 ? reader.time : null));
	}

	@Test
	public void theAltitudeIsCorrectedByNoneTheGeoidOrTheManualValue() throws Exception {
		NmeaReader none = reader(true, 0, Phone.file(GGA));
		NmeaReader auto = reader(true, 1, Phone.file(GGA));
		NmeaReader manual = reader(true, 2, Phone.file(GGA));
		// From GGA's 545.4 m: mode 0 keeps it, mode 1 subtracts the 46.9 geoid separation to give
		// 498.5, and mode 2 subtracts 48.0 to give 497.4.
		assertEquals("545.4 m", Phone.waitFor(() -> none.altitude.endsWith(" m") ? none.altitude : null));
		assertEquals("498.5 m", Phone.waitFor(() -> auto.altitude.endsWith(" m") ? auto.altitude : null));
		assertEquals("497.4 m", Phone.waitFor(() -> manual.altitude.endsWith(" m") ? manual.altitude : null));
	}

	@Test
	public void theSpeedIsShownInKmhOrKnotsFromRmcAndFromVtg() throws Exception {
		NmeaReader rmcKmh = reader(true, 0, Phone.file(RMC));
		NmeaReader rmcKn = reader(false, 0, Phone.file(RMC));
		NmeaReader vtgKmh = reader(true, 0, Phone.file(GGA, VTG));
		NmeaReader vtgKn = reader(false, 0, Phone.file(GGA, VTG));
		// RMC carries knots only: 022.4 times 1.852 is 41.48, shown as 41.4 km/h, while knots are
		// shown as received. VTG carries both 005.5 kn and 010.2 km/h unchanged.
		assertEquals("41.4 km/h", Phone.waitFor(() -> rmcKmh.speed.length() > 0 ? rmcKmh.speed : null));
		assertEquals("022.4 kn", Phone.waitFor(() -> rmcKn.speed.length() > 0 ? rmcKn.speed : null));
		assertEquals("010.2 km/h", Phone.waitFor(() -> vtgKmh.speed.length() > 0 ? vtgKmh.speed : null));
		assertEquals("005.5 kn", Phone.waitFor(() -> vtgKn.speed.length() > 0 ? vtgKn.speed : null));
	}
}
