package javax.microedition.location;

/**
 * Stand-in for JSR-179's Criteria. The stand-in provider serves any criteria, so the setters
 * keep nothing.
 */
public class Criteria {

	public void setCostAllowed(boolean costAllowed) {
	}

	public void setSpeedAndCourseRequired(boolean speedAndCourseRequired) {
	}

	public void setAltitudeRequired(boolean altitudeRequired) {
	}
}
