package javax.microedition.location;

/**
 * Stand-in for JSR-179's Location: one fix and the time it was delivered.
 */
public class Location {
	private final QualifiedCoordinates coordinates;
	private final float course;
	private final float speed;
	private final long timestamp;

	Location(QualifiedCoordinates coordinates, float course, float speed, long timestamp) {
		this.coordinates = coordinates;
		this.course = course;
		this.speed = speed;
		this.timestamp = timestamp;
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return coordinates;
	}

	/** Degrees from true north. */
	public float getCourse() {
		return course;
	}

	/** Metres per second. */
	public float getSpeed() {
		return speed;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean isValid() {
		return true;
	}

	/** The stand-in carries no NMEA or other extra information. */
	public String getExtraInfo(String mimetype) {
		return null;
	}
}
