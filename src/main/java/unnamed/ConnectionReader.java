/*
 * Opens the configured source as a read-only stream connection after recording the device on the
 * canvas; on failure it shows the message, and NmeaReader's connect still runs.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class ConnectionReader extends NmeaReader {
	public final void connect() throws IOException {
		super.canvas.saveDevice(super.source);

		try {
			super.connection = (StreamConnection) Connector.open(super.source, Connector.READ);
			super.input = super.connection.openInputStream();
			super.receiving = true;
		} catch (IOException e) {
			super.canvas.showError(e.getMessage());
		}

		super.connect();
	}
}
