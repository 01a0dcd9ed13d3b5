package unnamed;

/**
 * The base light control: it leaves the backlight as it is. PlatformSupport.backlight returns a
 * device-specific subclass where the phone has one.
 */
public class DeviceFeature {

	public void setLightLevel(int level) throws IllegalArgumentException {
	}

	/**
	 * Called on exit so that the timer threads of a subclass stop.
	 */
	public void stopTimers() {
	}
}
