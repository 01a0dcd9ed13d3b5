/*
 * Sets device light 0 to the given percentage through the DeviceControl API.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

public final class NokiaBacklight extends DeviceFeature {

    public final void setBacklight( final int percent ) throws IllegalArgumentException {
        DeviceControl.setLights( 0, percent );
    }

}
