package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for JSR-179's LocationProvider. A provider exists when the system property
 * location.fixes names a file of fixes, one a line: latitude, longitude, altitude in m, course in
 * degrees, speed in m/s. A listener receives them in order, one each interval seconds.
 */
public class LocationProvider {
	private final List<String[]> fixes;
	private volatile Thread delivery;

	private LocationProvider(List<String[]> fixes) {
		this.fixes = fixes;
	}

	/**
	 * The provider of the fixes file, whatever the criteria; null when no file is named.
	 */
	public static LocationProvider getInstance(Criteria criteria) throws LocationException {
		String file = System.getProperty("location.fixes");
		if (file == null) {
			return null;
		}
		List<String[]> fixes = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.trim().length() > 0) {
					fixes.add(line.split(","));
				}
			}
		} catch (IOException e) {
			throw new LocationException(file + ": " + e.getMessage());
		}
		return new LocationProvider(fixes);
	}

	public static final int AVAILABLE = 1;

	public int getState() {
		return AVAILABLE;
	}

	/**
	 * Starts delivering the fixes to the listener on a thread of its own; null stops it.
	 */
	public void setLocationListener(final LocationListener listener, int interval, int timeout, int maxAge) {
		reset();
		if (listener == null) {
			return;
		}
		final long pause = 1000L * Math.max(interval, 1);
		delivery = new Thread("location provider") {
			public void run() {
				for (int i = 0; i < fixes.size() && delivery == this; i++) {
					String[] fix = fixes.get(i);
					QualifiedCoordinates coordinates = new QualifiedCoordinates(number(fix[0]), number(fix[1]),
							(float) number(fix[2]));
					listener.locationUpdated(LocationProvider.this, new Location(coordinates,
							(float) number(fix[3]), (float) number(fix[4]), System.currentTimeMillis()));
					try {
						Thread.sleep(pause);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		delivery.setDaemon(true);
		delivery.start();
	}

	private static double number(String text) {
		return Double.parseDouble(text.trim());
	}

	/** Stops the delivery. */
	public void reset() {
		Thread running = delivery;
		delivery = null;
		if (running != null) {
			running.interrupt();
		}
	}
}
