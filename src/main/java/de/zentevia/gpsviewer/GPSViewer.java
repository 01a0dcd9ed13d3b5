/*
 * MIDlet entry point that keeps its only instance and Display in static fields, so other classes
 * can reach them through the static getters. startApp loads the stored options, applies the saved
 * backlight level and shows a MainCanvas. destroyApp shuts down the canvas's reader, saves the
 * options and stops the backlight timers. getVersion needs the constructor to have run, and
 * getOptions also needs startApp.
 */
package de.zentevia.gpsviewer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.DefaultOptions;
import unnamed.MainCanvas;
import unnamed.PlatformSupport;

public class GPSViewer extends MIDlet {
    static {
        System.gc();
    }


	private MainCanvas mainScreen;
	private static GPSViewer instance;
	private static Display display;
	private DefaultOptions options;

	public GPSViewer() {
		instance = this;
		display = Display.getDisplay(this);
	}

	public void startApp() {
		options = new DefaultOptions();

		// initially set backlight
		PlatformSupport.backlight().setLightLevel(getOptions().getInt(
            4, false));

		mainScreen = new MainCanvas();
		Display.getDisplay(this).setCurrent(mainScreen);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		if (mainScreen.reader != null) {
			mainScreen.reader.shutdown();
		}

		if (options != null) {
			options.save();
			options = null;
		}

		PlatformSupport.backlight().stopTimers();
	}

	public static void quitApp() {
		if (instance != null) {
			instance.destroyApp(true);
			instance.notifyDestroyed();
			// Clearing instance makes any later quitApp call do nothing.
			instance = null;
		}
	}

	public static Display getDisplay() {
		return display;
	}

	public static DefaultOptions getOptions() {
		return instance.options;
	}

	public static String getVersion() {
		return instance.getAppProperty("MIDlet-Version");
	}

}
