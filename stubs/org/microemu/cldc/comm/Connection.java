package org.microemu.cldc.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for a serial GPS receiver, plugged into the emulator's Connector for comm: URLs.
 * Opening comm:PORT;baudrate=RATE reads the NMEA file, or named pipe, that the system property
 * comm.PORT names. The btspp subclass does the same for btspp://ADDRESS:CHANNEL and btspp.ADDRESS.
 */
public class Connection implements ClosedConnection, StreamConnection {
	private InputStream input;

	public javax.microedition.io.Connection open(String name) throws IOException {
		String scheme = name.substring(0, name.indexOf(':'));
		String target = name.substring(scheme.length() + 1);
		if (target.startsWith("//")) {
			target = target.substring(2);
		}
		target = target.split("[:;]")[0];
		String file = System.getProperty(scheme + "." + target);
		if (file == null) {
			throw new IOException(target + " cannot be reached");
		}
		input = new FileInputStream(file);
		return this;
	}

	public InputStream openInputStream() {
		return input;
	}

	public DataInputStream openDataInputStream() {
		return new DataInputStream(input);
	}

	public OutputStream openOutputStream() throws IOException {
		throw new IOException("the receiver only sends");
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}

	public void close() throws IOException {
		input.close();
	}
}
