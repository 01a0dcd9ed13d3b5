package javax.microedition.location;

/**
 * Stand-in for JSR-179's Coordinates: a position in degrees and metres.
 */
public class Coordinates {
	private final double latitude;
	private final double longitude;
	private final float altitude;

	/**
	 * Out-of-range coordinates don't throw here, unlike JSR-179.
	 */
	public Coordinates(double latitude, double longitude, float altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getAltitude() {
		return altitude;
	}
}
