package javax.bluetooth;

/**
 * Stand-in for JSR-82's LocalDevice: present so that the emulated phone has Bluetooth. The
 * Bluetooth receiver itself is the btspp connection in org.microemu.cldc.btspp.
 */
public class LocalDevice {

	private LocalDevice() {
	}
}
