/*
 * Reads position fixes from a JSR-179 location provider rather than a stream and turns each
 * Location into the display strings that NmeaReader holds. connect searches for a provider by
 * relaxing its criteria, registers this object as the listener and then continues in NmeaReader.
 * locationUpdated formats time, coordinates, altitude, course, speed and fix quality, and
 * providerStateChanged keeps the receiving flag current. shutdown stops the timer, detaches the
 * listener and waits for the reader thread.
 */
package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

public final class GpsLocationReader extends NmeaReader implements LocationListener {
	private LocationProvider provider;

	public final void connect() throws IOException {
		try {
			Criteria criteria = new Criteria();
			int criteriaIndex = 0;

			// relax the criteria step by step until a provider is found
			while (this.provider == null && criteriaIndex < 8) {
				applyCriteria(criteria, criteriaIndex++);
				this.provider = LocationProvider.getInstance(criteria);
			}

			if (this.provider != null) {
				// Updates every second; -1 keeps the provider's default timeout and maximum age.
				this.provider.setLocationListener(this, 1, -1, -1);
				// The reader counts as receiving at start only if the provider is AVAILABLE; later
				// changes arrive through providerStateChanged.
				super.receiving = this.provider.getState() == LocationProvider.AVAILABLE;
			} else {
				super.canvas.showError(Messages.text("TEXT_NO_LOCATION_PROVIDER_FOUND"));
			}
		} catch (LocationException e) {
			super.canvas.showError(e.toString());
		}

		super.connect();
	}

	public final void closeStreams() {
		if (this.provider != null) {
			this.provider.setLocationListener(null, -1, -1, -1);
			this.provider.reset();
		}

		super.closeStreams();
	}

	public final void run() {
		try {
			// Runs on the reader thread; an IOException from connect ends the thread quietly.
			this.connect();
		} catch (IOException ex) {
		}

	}

	public final void shutdown() {
		if (super.timer != null) {
			super.timer.cancel();
			super.timer = null;
		}

		super.receiving = false;
		super.stopped = true;
		this.closeStreams();

		try {
			// join waits for run, and so connect, to return before shutdown does.
			super.thread.join();
		} catch (InterruptedException e) {
		}

	}

	public final void locationUpdated(LocationProvider provider,
			Location location) {
		// The provider's NMEA sentences, requested by their JSR-179 MIME type, go to sendCommand
		// before the fields are overwritten from the Location.
		this.sendCommand(location
				.getExtraInfo("application/X-jsr179-location-nmea"));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(location.getTimestamp()));
		// Hour of day, minute and second, in the default time zone, zero-padded: 9:05:07 becomes
		// "09:05:07".
		StringBuffer timeText = new StringBuffer(8);
		int hour;
		if ((hour = calendar.get(Calendar.HOUR_OF_DAY)) < 10) {
			timeText.append('0');
		}

		timeText.append(hour).append(':');
		int minute;
		if ((minute = calendar.get(Calendar.MINUTE)) < 10) {
			timeText.append('0');
		}

		timeText.append(minute).append(':');
		int second;
		if ((second = calendar.get(Calendar.SECOND)) < 10) {
			timeText.append('0');
		}

		timeText.append(second);
		super.time = timeText.toString();
		Coordinates coordinates;
		// Coordinates can be null; latitude, longitude and altitude then keep their previous text.
		if ((coordinates = location.getQualifiedCoordinates()) != null) {
			double latitude;
			// The hemisphere comes from the sign and only the magnitude is formatted, so -48.5
			// becomes 48°30.0000' S.
			String latitudeDirection = (latitude = coordinates.getLatitude()) >= 0.0D ? " N"
					: " S";
			super.latitude = new StringBuffer()
					.append(formatDegrees(Math.abs(latitude)))
					.append(latitudeDirection).toString();
			double longitude;
			String longitudeDirection = (longitude = coordinates.getLongitude()) >= 0.0D ? " E"
					: " W";
			super.longitude = new StringBuffer()
					.append(formatDegrees(Math.abs(longitude)))
					.append(longitudeDirection).toString();
			super.altitude = DecimalText.formatFixed(
					(float) coordinates.getAltitude(), 1);
			// In mode 2, the correction at correctionDecimals fractional digits is subtracted from a
			// known altitude.
			if (super.mode == 2 && !Float.isNaN(coordinates.getAltitude())) {
				// With correctionDecimals 2, altitude "123.4" minus correction 150 rescales the
				// correction to 15, giving "121.9".
				super.altitude = DecimalMath.subtractScaled(super.altitude,
						super.correction, super.correctionDecimals);
			}

			super.altitude = new StringBuffer().append(super.altitude)
					.append(" m").toString();
		}

		super.course = new StringBuffer().append(
				DecimalText.formatFixed(location.getCourse(), 2)).append("\u00b0")
				.toString();
		// Speed arrives in m/s: 10 m/s times 3.6 shows as 36.0 km/h, or divided further by 1.852
		// as 19.43 kn.
		if (super.useKmh) {
			super.speed = new StringBuffer().append(
					DecimalText.formatFixed(location.getSpeed() * 3.6F, 2))
					.append(" km/h").toString();
		} else {
			super.speed = new StringBuffer().append(
					DecimalText
							.formatFixed(location.getSpeed() * 3.6F / 1.852F, 2))
					.append(" kn").toString();
		}

		// Fix quality is only "1" or "0" here, and any earlier message on the canvas is cleared.
		super.fixQuality = location.isValid() ? "1" : "0";
		super.canvas.clearMessage();
	}

	public final void providerStateChanged(LocationProvider provider, int state) {
		super.receiving = state == LocationProvider.AVAILABLE;
	}

	/**
	 * Writes whole degrees and decimal minutes with exactly four fractional digits, cut rather
	 * than rounded: 48.5 gives 30.0 minutes, padded to 48°30.0000'. Double.toString can use
	 * exponent notation for small minutes, which is why expandExponent is used.
	 */
	private static String formatDegrees(double value) {
		double degrees = Math.floor(value);
		double minutes = (value - degrees) * 60.0D;
		StringBuffer sb = new StringBuffer();
		sb.append((int) degrees).append("\u00b0");
		String minutesText;
		int dotIndex = (minutesText = DecimalText.expandExponent(Double
				.toString(minutes))).indexOf('.');
		int decimals;
		if ((decimals = minutesText.length() - dotIndex - 1) > 4) {
			sb.append(minutesText.substring(0, dotIndex + 5));
		} else {
			sb.append(minutesText);

			for (int i = decimals; i < 4; ++i) {
				sb.append('0');
			}
		}

		sb.append('\'');
		return sb.toString();
	}

	/**
	 * Maps steps 0 to 7 of the provider search to criteria: steps 0 to 3 forbid cost and steps 4
	 * to 7 allow it; within each half the steps require speed and altitude, then speed only, then
	 * altitude only, then neither.
	 */
	private static void applyCriteria(Criteria c, int mode) {
		switch (mode) {
		case 0:
			c.setCostAllowed(false);
			c.setSpeedAndCourseRequired(true);
			c.setAltitudeRequired(true);
			break;
		case 1:
			c.setCostAllowed(false);
			c.setSpeedAndCourseRequired(true);
			c.setAltitudeRequired(false);
			break;
		case 2:
			c.setCostAllowed(false);
			c.setSpeedAndCourseRequired(false);
			c.setAltitudeRequired(true);
			break;
		case 3:
			c.setCostAllowed(false);
			c.setSpeedAndCourseRequired(false);
			c.setAltitudeRequired(false);
			break;
		case 4:
			c.setCostAllowed(true);
			c.setSpeedAndCourseRequired(true);
			c.setAltitudeRequired(true);
			break;
		case 5:
			c.setCostAllowed(true);
			c.setSpeedAndCourseRequired(true);
			c.setAltitudeRequired(false);
			break;
		case 6:
			c.setCostAllowed(true);
			c.setSpeedAndCourseRequired(false);
			c.setAltitudeRequired(true);
			break;
		default:
			c.setCostAllowed(true);
			c.setSpeedAndCourseRequired(false);
			c.setAltitudeRequired(false);
		}

	}
}
