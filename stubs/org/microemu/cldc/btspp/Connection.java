package org.microemu.cldc.btspp;

/**
 * Stand-in for a Bluetooth GPS receiver, plugged into the emulator's Connector for btspp: URLs:
 * opening btspp://ADDRESS:CHANNEL;... reads the NMEA file, or named pipe, that the system property
 * btspp.ADDRESS names.
 */
public class Connection extends org.microemu.cldc.comm.Connection {
}
