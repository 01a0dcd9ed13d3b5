package javax.microedition.location;

/**
 * Stand-in for JSR-179's QualifiedCoordinates, the type Location hands out.
 */
public class QualifiedCoordinates extends Coordinates {

	public QualifiedCoordinates(double latitude, double longitude, float altitude) {
		super(latitude, longitude, altitude);
	}
}
