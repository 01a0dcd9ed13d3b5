/*
 * Copies the current readings of an NmeaReader into a caller's column array, with the layout
 * chosen by the array's length; the array is left unchanged when no source is set.
 */
package unnamed;

public final class RowFormatter {
	public NmeaReader source;
	public int columnOrder = 1;
	private int withCoordinates = 1;

	public final String[] fillColumns(String[] columns) {
		if (this.source != null) {
			// Eight columns: satellites, time, HDOP and coordinates, then altitude, course and
			// speed in the order set by columnOrder 1, 2 or 3; other orders leave columns 5 to 7
			// as they were.
			if (columns.length == 8) {
				columns[0] = this.source.satellites;
				columns[1] = this.source.time;
				columns[2] = this.source.hdop;
				if (this.withCoordinates == 1) {
					columns[3] = asText(this.source.latitude);
					columns[4] = asText(this.source.longitude);
				}

				if (this.columnOrder == 1) {
					columns[5] = this.source.altitude;
					columns[6] = this.source.course;
					columns[7] = this.source.speed;
				} else if (this.columnOrder == 2) {
					columns[5] = this.source.course;
					columns[6] = this.source.speed;
					columns[7] = this.source.altitude;
				} else if (this.columnOrder == 3) {
					columns[5] = this.source.speed;
					columns[6] = this.source.altitude;
					columns[7] = this.source.course;
				}
			} else if (columns.length == 6 && this.withCoordinates == 1) {
				columns[0] = asText(this.source.latitude);
				columns[1] = this.source.speed;
				columns[2] = asText(this.source.longitude);
				columns[3] = this.source.course;
				columns[4] = this.source.altitude;
			}
		}

		return columns;
	}

	private static String asText(String text) {
		return text;
	}
}
