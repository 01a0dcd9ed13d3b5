package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.Test;

public class StartTest {

	@Test
	public void startShowsTheMainCanvasWithItsReaderAndAboutShowsTheVersion() throws Exception {
		MainCanvas canvas = Phone.start();
		assertTrue(canvas.reader.isAlive());

		Phone.command(Command.HELP);
		Alert about = Phone.waitFor(() -> Phone.current() instanceof Alert ? (Alert) Phone.current() : null);
		assertEquals("GPS Viewer\nVersion 2.5.0", about.getString());
	}
}
