/*
 * Keeps the device backlight at a chosen level through the Nokia DeviceControl API. setLightLevel
 * applies the level at once, and its first call also starts a timer that re-applies it every 15
 * seconds. stopTimers cancels the timers when the application ends.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.util.Timer;
import java.util.TimerTask;

public final class BacklightController extends DeviceFeature {
        public Timer idleTimer;
        public Timer lightTimer;
        public TimerTask lightTask;
        public int lightLevel;

        public final void stopTimers() {
                if (this.idleTimer != null) {
                        this.idleTimer.cancel();
                }

                if (this.lightTimer != null) {
                        this.lightTimer.cancel();
                }

        }

        public final void setLightLevel(final int level) throws IllegalArgumentException {
                // Applies the level at once; the task below repeats the latest one.
                this.lightLevel = level;
                DeviceControl.setLights(0, level);
                if (this.lightTimer == null) {
                        this.lightTimer = new Timer();
                        // periodically re-apply the level so the device keeps the lights on
                        this.lightTask = new TimerTask() {
                                public final void run() {
                                        // This reads the lightLevel field rather than the
                                        // argument, so later calls change what the existing timer
                                        // applies without scheduling a new task.
                                        DeviceControl.setLights(0, lightLevel);
                                }
                        };
                        this.lightTimer.schedule(this.lightTask, 15000L, 15000L);
                }

        }
}
