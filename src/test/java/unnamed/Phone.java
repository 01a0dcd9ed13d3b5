package unnamed;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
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

	/** Waits for an alert with the text. */
	static Alert alert(String text) throws Exception {
		return waitFor(() -> current() instanceof Alert && ((Alert) current()).getString().equals(text)
				? (Alert) current() : null);
	}

	/** Runs the command of the given type on the screen, as its soft key does. */
	static void command(Displayable screen, int type) {
		((javax.microedition.lcdui.CommandListener) screen).commandAction(new Command("", type, 1), screen);
	}

	/** Opens the options form over the main canvas, once any alert is gone. */
	static OptionsForm options() throws Exception {
		command(waitFor(() -> current() instanceof MainCanvas ? current() : null), Command.SCREEN);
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

	/** Chooses the element of the form's choice group, as the user does. */
	static void choose(OptionsForm form, String label, String element) {
		ChoiceGroup group = (ChoiceGroup) item(form, label);
		for (int i = 0; i < group.size(); i++) {
			if (group.getString(i).equals(element)) {
				group.setSelectedIndex(i, true);
			}
		}
		form.itemStateChanged(group);
	}

	/** The sentence with its $ and checksum. */
	static String nmea(String body) {
		int checksum = 0;
		for (int i = 0; i < body.length(); i++) {
			checksum ^= body.charAt(i);
		}
		return String.format("$%s*%02X\r\n", body, checksum);
	}

	/** A new temporary file with the lines appended. */
	static File file(String... lines) throws IOException {
		File file = File.createTempFile("gps", ".txt");
		file.deleteOnExit();
		return append(file, lines);
	}

	static File append(File file, String... lines) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file, true)) {
			for (String line : lines) {
				out.write(line.getBytes("ISO-8859-1"));
			}
		}
		return file;
	}
}
