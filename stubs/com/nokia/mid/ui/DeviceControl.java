package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DeviceControl: the phone's lights. It prints the light and its
 * level instead of setting them.
 */
public class DeviceControl {

	public static void setLights(int num, int level) {
		System.out.println("DeviceControl: light " + num + " at " + level + " %");
	}
}
