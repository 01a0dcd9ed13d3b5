package unnamed;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;

import org.microemu.app.Headless;

import de.zentevia.gpsviewer.GPSViewer;

/**
 * Starts the MIDlet in the emulator without a window, once a test JVM, and drives its screens.
 */
final class Phone {

	static MainCanvas start() throws Exception {
		Thread emulator = new Thread(() -> Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"--propertiesjad", "src/main/resources/GPSViewer.jad", "de.zentevia.gpsviewer.GPSViewer" }));
		emulator.setDaemon(true);
		emulator.start();
		return waitFor(() -> GPSViewer.getDisplay() != null && current() instanceof MainCanvas
				? (MainCanvas) current() : null);
	}

	static Displayable current() {
		return GPSViewer.getDisplay().getCurrent();
	}

	/** Polls for up to 15 s until the value is neither null nor false. */
	static <T> T waitFor(Callable<T> value) throws Exception {
		for (int i = 0; i < 150; i++) {
			T result = value.call();
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
			Thread.sleep(100);
		}
		fail("timed out");
		return null;
	}

	/** Runs the command of the given type on the current screen, as its soft key does. */
	static void command(int type) {
		Displayable screen = current();
		((javax.microedition.lcdui.CommandListener) screen).commandAction(new Command("", type, 1), screen);
	}

	/** Opens the options form over the main canvas. */
	static OptionsForm options() throws Exception {
		command(Command.SCREEN);
		return waitFor(() -> current() instanceof OptionsForm ? (OptionsForm) current() : null);
	}

	/** The form's item whose label starts with the text. */
	static Item item(Form form, String label) {
		for (int i = 0; i < form.size(); i++) {
			if (form.get(i).getLabel().startsWith(label)) {
				return form.get(i);
			}
		}
		return null;
	}
}
