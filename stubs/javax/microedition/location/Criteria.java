package javax.microedition.location;

/**
 * Stand-in for JSR-179's Criteria. The stand-in provider serves any criteria, so they are only
 * kept.
 */
public class Criteria {
	private boolean costAllowed = true;
	private boolean speedAndCourseRequired;
	private boolean altitudeRequired;

	public void setCostAllowed(boolean costAllowed) {
		this.costAllowed = costAllowed;
	}

	public void setSpeedAndCourseRequired(boolean speedAndCourseRequired) {
		this.speedAndCourseRequired = speedAndCourseRequired;
	}

	public void setAltitudeRequired(boolean altitudeRequired) {
		this.altitudeRequired = altitudeRequired;
	}
}
