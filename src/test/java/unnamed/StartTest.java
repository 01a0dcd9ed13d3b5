package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
	private static MainCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		// The location API is the phone's first source, but no provider has a fix to give.
		System.setProperty("microedition.location.version", "1.0");
		canvas = Phone.start();
	}

	@Test
	public void startRunsTheReaderOfTheStoredSource() throws Exception {
		assertTrue(canvas.reader instanceof GpsLocationReader);
	}

	@Test
	public void aLocationReaderWithoutProviderTellsSo() throws Exception {
		// The reader's first error shows only once the canvas is shown.
		Phone.waitFor(() -> canvas.isShown());
		canvas.refresh(true);
		Phone.alert("No location provider found");
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		Phone.command(Phone.waitFor(() -> Phone.current() instanceof MainCanvas ? canvas : null), Command.HELP);
		Phone.alert("GPS Viewer\nVersion 2.5.0");
	}
}
