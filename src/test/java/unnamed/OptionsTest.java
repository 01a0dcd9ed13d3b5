/*
 * Drives the options form, the '#' key and the light control of the running MIDlet, whose location
 * provider sends fixes of 10 m/s. Light changes are seen as the lines DeviceControl.setLights
 * prints, which lights captures from System.out. Options are read and set by number through
 * GPSViewer.getOptions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import de.zentevia.gpsviewer.GPSViewer;

/**
 * The options form, the '#' key and the backlight.
 */
public class OptionsTest {
	private static MainCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("microedition.location.version", "1.0");
		StringBuilder fixes = new StringBuilder();
		// Sixty fixes keep new speeds arriving for the later tests. 10 m/s shows as 36.0 km/h.
		for (int i = 0; i < 60; i++) {
			fixes.append("48.5,11.25,500.0,90.0,10.0\n");
		}
		System.setProperty("location.fixes", Phone.file(fixes.toString()).getPath());
		canvas = Phone.start();
	}

	/** What the phone's lights are told while the action runs. */
	private static String lights(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			action.run();
		} finally {
			// Restored in finally, so a failing action does not leave System.out redirected for
			// later tests.
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void okWithOnlyTheUnitChangedKeepsTheReaderAndSwitchesItsUnit() throws Exception {
		NmeaReader reader = Phone.waitFor(() -> canvas.reader.speed.equals("36.0 km/h") ? canvas.reader : null);
		OptionsForm form = Phone.options();
		Phone.choose(form, "Speed unit", "kn");
		Phone.command(form, Command.OK);

		// 10 m/s is 19.438 kn, shown as 19.43 kn. assertSame proves the unit switch kept the
		// running reader.
		Phone.waitFor(() -> reader.speed.equals("19.43 kn"));
		assertSame(reader, canvas.reader);
		assertEquals("kn", GPSViewer.getOptions().getString(5, false));
	}

	@Test
	public void defaultShowsTheDefaultsWithoutStoringThem() throws Exception {
		GPSViewer.getOptions().setInt(6, 1);
		OptionsForm form = Phone.options();
		// SCREEN on the form acts as Default. The correction choice shows index 0, while option 6
		// keeps the stored 1.
		Phone.command(form, Command.SCREEN);

		assertEquals(0, ((ChoiceGroup) Phone.item(form, "Altitude correction")).getSelectedIndex());
		assertEquals(1, GPSViewer.getOptions().getInt(6, false));
		Phone.command(form, Command.BACK);
	}

	@Test
	public void manualCorrectionShowsTheStoredValue() throws Exception {
		GPSViewer.getOptions().setString(7, "12.5");
		OptionsForm form = Phone.options();
		// Option 7 holds the manual correction, which choosing Manual must copy into the
		// Correction field.
		Phone.choose(form, "Altitude correction", "Manual");

		assertEquals("12.5", ((TextField) Phone.item(form, "Correction")).getString());
		Phone.command(form, Command.BACK);
	}

	@Test
	public void backRestoresTheStoredLightLevelAfterThePreview() throws Exception {
		OptionsForm form = Phone.options();
		Gauge gauge = (Gauge) Phone.item(form, "Light level");
		gauge.setValue(10);
		// Moving the gauge sets the light at once as a preview. Back must then apply the stored
		// option 4 again.
		assertTrue(lights(() -> form.itemStateChanged(gauge)).contains("light 0 at 10 %"));

		int stored = GPSViewer.getOptions().getInt(4, false);
		assertTrue(lights(() -> Phone.command(form, Command.BACK)).contains("light 0 at " + stored + " %"));
	}

	@Test
	public void theRepeatingLightTaskAppliesTheLatestLevel() {
		// The cast holds because backlight picks BacklightController when
		// com.nokia.mid.ui.DeviceControl is present. Of two levels set, the task applies only the
		// latest, 70.
		BacklightController light = (BacklightController) PlatformSupport.backlight();
		light.setLightLevel(30);
		light.setLightLevel(70);
		assertTrue(lights(light.lightTask::run).contains("light 0 at 70 %"));
	}

	@Test
	public void hashRotatesTheRowsAndANewCanvasReadsTheOrder() throws Exception {
		Field rowFormatter = MainCanvas.class.getDeclaredField("rowFormatter");
		rowFormatter.setAccessible(true);
		int order = ((RowFormatter) rowFormatter.get(canvas)).columnOrder;
		NmeaReader reader = Phone.waitFor(() -> canvas.reader.course.length() > 0 ? canvas.reader : null);

		canvas.keyPressed('#');
		// Orders run 1, 2, 3 and back to 1. Row 5 shows altitude, course or speed for order 1, 2
		// or 3, and option 8 keeps the order for a new canvas.
		int next = order % 3 + 1;
		String[] rows = ((RowFormatter) rowFormatter.get(canvas)).fillColumns(new String[8]);
		assertEquals(new String[] { reader.altitude, reader.course, reader.speed }[next - 1], rows[5]);
		assertEquals(next, GPSViewer.getOptions().getInt(8, false));
		MainCanvas again = new MainCanvas();
		assertEquals(next, ((RowFormatter) rowFormatter.get(again)).columnOrder);
		again.reader.shutdown();
	}
}
