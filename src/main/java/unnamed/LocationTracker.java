/*
 * Feeds Tracker's shared display fields from a JSR-179 location provider. connect obtains a
 * provider matching the criteria and registers this object for updates. Each locationUpdated call
 * then rewrites the time, position, course, speed and fix text fields and clears the canvas
 * status. providerStateChanged keeps the active flag in step with provider availability. stop
 * removes the registration before the base class stops.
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

public final class LocationTracker extends Tracker implements LocationListener {

	private LocationProvider provider; 

	public void connect() throws IOException {
		try {
	        Criteria criteria = new Criteria();
			criteria.setPreferredResponseTime( 1000 );
			criteria.setCostAllowed( false );
			criteria.setSpeedAndCourseRequired( true );
			criteria.setAltitudeRequired( true );
			provider = LocationProvider.getInstance( criteria );
        } catch( LocationException e ) {
        	throw new IOException( e.getMessage() );
        }
        // Requests an update every second; the two -1 arguments take the provider's default
        // timeout and maximum location age.
        provider.setLocationListener( this, 1, -1, -1 );
		super.active = true;
	    super.connect();
	}
	
	public void stop() {
		if( provider != null ) {
			// A null listener unregisters this object, and reset cancels any pending location
			// request.
			provider.setLocationListener( null, -1, -1, -1 );
			provider.reset();
		}
		super.stop();
	}
	
	public void run() {
		try {
			// A connect failure is swallowed, and the thread ends without a listener registered.
			connect();
		} catch( IOException e ) {
		}
	}

	/**
	 * Cancels the timer, clears the flags and unregisters through stop, then waits for the worker
	 * thread to end; an interrupted wait is ignored.
	 */
	public void shutdown() {
	    if( super.timer != null ) {
	    	super.timer.cancel();
	       	super.timer = null;
	    }
		super.active = false;
		super.stopped = true;
		stop();
		try {
			super.worker.join();
		} catch( InterruptedException e ) {
		}
	}

	// LocationListener interface
	
	public void locationUpdated( LocationProvider provider, Location location ) {
		parseNmea( location.getExtraInfo( "application/X-jsr179-location-nmea" ) );
		// Format time
		Calendar calendar = Calendar.getInstance();
		calendar.setTime( new Date( location.getTimestamp() ) );
		// Builds HH:MM:SS from the fix timestamp in local time, zero-padding each part below 10,
		// so 9:05:03 becomes 09:05:03.
		StringBuffer buffer = new StringBuffer( 8 );
		int hour = calendar.get( Calendar.HOUR_OF_DAY );
		if( hour < 10 ) {
			buffer.append( '0' );
		}
		buffer.append( hour ).append( ':' );
		int min = calendar.get( Calendar.MINUTE );
		if( min < 10 ) {
			buffer.append( '0' );
		}
		buffer.append( min ).append( ':' );
		int sec = calendar.get( Calendar.SECOND );
		if( sec < 10 ) {
			buffer.append( '0' );
		}
		buffer.append( sec );
		super.timeText = buffer.toString();
		// Extract coordinates, course and speed
		Coordinates coords = location.getQualifiedCoordinates();
		// An invalid location has no coordinates; latitude, longitude and altitude then stay.
		if( coords != null ) {
			double lat = coords.getLatitude();
			// The sign selects the hemisphere and the absolute value is formatted, so -33.5
			// becomes 33°30.0000' S.
			String latDir = lat >= 0 ? " N" : " S";
			super.latitudeText = formatCoordinate( Math.abs( lat ) ) + latDir;
			double lon = coords.getLongitude();
			String lonDir = lon >= 0 ? " E" : " W";
			super.longitudeText = formatCoordinate( Math.abs( lon ) ) + lonDir;
			float altitude = coords.getAltitude();
			super.altitudeText = DecimalFormatter.formatFloat( altitude, 1 ) + " m";
		}
		float course = location.getCourse();
		super.courseText	= DecimalFormatter.formatFloat( course, 2 ) + '\u00B0';
		// getSpeed is in metres per second, so times 3.6 gives km/h and dividing by 1.852 gives
		// knots. For example, 10 m/s is 36 km/h, or 19.43 kn after two-digit truncation.
		float speed = location.getSpeed() * 3.6f;
		String unit;
		if( super.kmh ) {
		    unit = " km/h";
		} else {
		    unit = " kn";
		    speed = speed / 1.852f;
		}
		super.speedText	= DecimalFormatter.formatFloat( speed, 2 ) + unit;
		super.fixValid = location.isValid() ? "1" : "0";
		super.canvas.clearStatus();
	}
	
	public void providerStateChanged( LocationProvider provider, int newState ) {
		// Any state other than AVAILABLE marks the tracker inactive.
		super.active = newState == LocationProvider.AVAILABLE;
	}

	/**
	 * Converts decimal degrees to whole degrees and decimal minutes: 48.5 gives 48 and minutes
	 * 30.0, which is padded to 48°30.0000'.
	 */
	private static String formatCoordinate( double coordinate ) {
		StringBuffer sb = new StringBuffer();
		double degrees = Math.floor( coordinate );
		double minutes = ( coordinate - degrees ) * 60;
		sb.append( ( int ) degrees ).append( '\u00B0' );
		// Append minutes with four decimal places, truncated or zero-padded
		String value = Double.toString( minutes );
		int dot = value.indexOf( '.' );
		int digits = value.length() - dot - 1;
		// Beyond four decimals the minutes are cut, not rounded, by keeping the dot plus four
		// characters.
		if( digits > 4 ) {
			sb.append( value.substring( 0, dot + 5 ) );
		} else {
			sb.append( value );
			for( int i = digits ; i < 4 ; i++ ) {
				sb.append( '0' );
			}
		}
		sb.append( '\'' );
		return sb.toString();
	}
}
