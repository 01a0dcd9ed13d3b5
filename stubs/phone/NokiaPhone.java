package phone;

import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.impl.ui.CommandManager;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Stand-in for the Nokia phones the MIDlet is made for, chosen with --device phone.NokiaPhone:
 * the emulator's default phone, except that its soft keys run the current screen's commands in
 * full-screen mode too.
 */
public class NokiaPhone extends J2SEDevice {

	private final InputMethod inputMethod = new J2SEInputMethod() {
		public void buttonPressed(J2SEButton button, char keyChar) {
			Command command = button instanceof SoftButton ? ((SoftButton) button).getCommand() : null;
			if (command == null) {
				super.buttonPressed(button, keyChar);
			} else if (command.equals(CommandManager.CMD_MENU)) {
				CommandManager.getInstance().commandAction(command);
			} else {
				DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
				display.commandAction(command, display.getCurrent());
			}
		}
	};

	public InputMethod getInputMethod() {
		return inputMethod;
	}
}
