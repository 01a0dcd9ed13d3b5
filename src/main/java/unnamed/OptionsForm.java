/*
 * Options screen for the connection scheme, baud rate, backlight level, speed unit, altitude
 * correction and Bluetooth URL, editing the store from GPSViewer.getOptions. The scheme choices
 * are built from what the platform supports, and schemeValues holds the scheme string for each
 * choice index. The baud-rate group and the correction-value field sit just below their
 * controlling choice only while needed, and two flags track whether they are on the form. OK
 * writes changed values and refreshes the previous screen, BACK restores the stored backlight, and
 * the SCREEN command reloads defaults.
 */
package unnamed;

import de.zentevia.gpsviewer.GPSViewer;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class OptionsForm extends Form implements CommandListener,
		ItemStateListener {
	/**
	 * Read once per class load; it is the start of the gauge label, which also shows the
	 * percentage.
	 */
	private static final String lightingLabel;
	/**
	 * The screen that was current when this form was built; OK and BACK return to it, and OK casts
	 * it to MainCanvas when options changed.
	 */
	private Displayable previousScreen;
	private ChoiceGroup schemeGroup;
	private ChoiceGroup baudrateGroup;
	private Gauge lightGauge;
	private ChoiceGroup unitGroup;
	private ChoiceGroup corrModeGroup;
	private TextField corrValueField;
	private TextField urlField;
	/**
	 * Parallel to schemeGroup: element i is the scheme string for choice i, such as "loc", "btspp"
	 * or "comm:" followed by a port name.
	 */
	private Vector schemeValues;
	/**
	 * These flags record whether baudrateGroup and corrValueField are on the form, so that each is
	 * inserted or deleted only once.
	 */
	private boolean baudrateShown;
	private boolean corrValueShown;

	static {
		lightingLabel = Messages.text("LABEL_LIGHTING_LEVEL");
	}

	public OptionsForm() {
		super(Messages.text("TITLE_OPTIONS"));
		this.previousScreen = GPSViewer.getDisplay().getCurrent();

		try {
			this.buildItems();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		this.loadValues(false);
		this.setItemStateListener(this);
	}

	private void buildItems() throws Exception {
		this.schemeValues = new Vector();
		this.schemeGroup = new ChoiceGroup(Messages.text("LABEL_SCHEME"), Choice.POPUP);
		if (PlatformSupport.supportsProperty("microedition.location.version")) {
			this.schemeValues.addElement("loc");
			this.schemeGroup.append(
					Messages.text("ELEMENT_SCHEME_LOCATION"),
					null);
		}

		if (PlatformSupport.hasBluetooth()) {
			this.schemeValues.addElement("btspp");
			this.schemeGroup.append(
					Messages.text("ELEMENT_SCHEME_BTSPP"),
					null);
		}

		Enumeration ports = PlatformSupport.commPorts();

		String port;
		while (ports.hasMoreElements()) {
			port = (String) ports.nextElement();
			this.schemeValues.addElement(new StringBuffer().append("comm:").append(port).toString());
			this.schemeGroup.append(
					Messages.format("ELEMENT_SCHEME_COMM", new Object[] { port }),
					null);
		}

		// The baud-rate group and the correction field are created here but inserted only when the
		// scheme or the correction mode needs them.
		this.baudrateGroup = new ChoiceGroup(
				Messages.text("LABEL_BAUDRATE"), Choice.POPUP,
				OptionStore.baudrates, null);
		this.lightGauge = new Gauge(lightingLabel, true, 100, 0);
		this.unitGroup = new ChoiceGroup(Messages.text("LABEL_UNIT"),
				Choice.POPUP, new String[] { "km/h", "kn" }, null);
		this.corrModeGroup = new ChoiceGroup(
				Messages.text("LABEL_CORR_MODE"), Choice.POPUP, new String[] {
						Messages.text("ELEMENT_MODE_NONE"),
						Messages.text("ELEMENT_MODE_AUTO"),
						Messages.text("ELEMENT_MODE_MANU") },
				null);
		this.corrValueField = new TextField(
				Messages.text("LABEL_CORR_VALUE"), null, 7, TextField.DECIMAL);
		// The URL field starts read-only; itemStateChanged and loadValues make it editable only
		// for the btspp scheme.
		this.urlField = new TextField(
				Messages.text("LABEL_URL"), null, 80, TextField.URL | TextField.UNEDITABLE);
		this.setCommandListener(this);
		this.addCommand(new Command(Messages.text("LABEL_OK"), Command.OK, 1));
		this.addCommand(new Command(Messages.text("LABEL_BACK"), Command.BACK, 2));
		this.addCommand(new Command(Messages.text("LABEL_DEFAULT"), Command.SCREEN, 3));
		this.append(this.schemeGroup);
		PlatformSupport.backlight();
		// The gauge is shown only when the Nokia DeviceControl class exists, though OK still
		// stores its value.
		if (PlatformSupport.isClassPresent("com.nokia.mid.ui.DeviceControl")) {
			this.append(this.lightGauge);
		}

		this.append(this.unitGroup);
		this.append(this.corrModeGroup);
		this.append(this.urlField);
	}

	public final void commandAction(Command command, Displayable disp) {
		if (command.getCommandType() == Command.OK) {
			OptionStore options = GPSViewer.getOptions();
			String scheme = options.getString(2, false);
			String unit = options.getString(5, false);
			int corrMode = options.getInt(
					6, false);
			String corrValue = options.getString(
					7, false);
			String newScheme = null;
			String newUnit;
			int index;
			// index is -1 when the group has no choices, which leaves newScheme null and the
			// stored scheme unchanged.
			if ((index = this.schemeGroup.getSelectedIndex()) != -1) {
				newScheme = (String) this.schemeValues.elementAt(index);
				if (newScheme.startsWith("comm")) {
					// A serial scheme carries the selected rate: "comm:" plus the port, then
					// ";baudrate=" and the rate text.
					newScheme = new StringBuffer().append(newScheme).append(";baudrate=").append(this.baudrateGroup.getString(this.baudrateGroup.getSelectedIndex())).toString();
				}
			}

			newUnit = this.unitGroup.isSelected(1) ? "kn" : "km/h";
			int newCorrMode = this.corrModeGroup.getSelectedIndex();
			String newCorrValue = this.corrValueField.getString();
			String newUrl = this.urlField.getString();
			boolean changes = false;
			// Only a scheme change asks the canvas to replace its reader; unit and correction
			// changes only refresh it.
			boolean replaceReader = false;
			if (newScheme != null && !newScheme.equals(scheme)) {
				options.setString(2,
						newScheme);
				changes = true;
				replaceReader = true;
			}

			if (!newUnit.equals(unit)) {
				options.setString(5, newUnit);
				changes = true;
			}

			if (newCorrMode != corrMode) {
				options.setInt(6, newCorrMode);
				changes = true;
			}

			// The correction value is stored only in manual mode 2; in the other modes its field
			// is off the form.
			if (newCorrMode == 2 && !newCorrValue.equals(corrValue)) {
				options.setString(7,
						newCorrValue);
				changes = true;
			}

			// Light level and URL are always written, but they do not set changes, so on their own
			// they cause no refresh.
			options.setInt(4,
					this.lightGauge.getValue());
			options.setString(3, newUrl);
			if (changes) {
				((MainCanvas) this.previousScreen).refresh(replaceReader);
			}

			GPSViewer.getDisplay().setCurrent(this.previousScreen);
		} else if (command.getCommandType() == Command.BACK) {
			// Gauge moves change the backlight immediately, so going back puts back the stored
			// level.
			PlatformSupport.backlight().setLightLevel(
					GPSViewer.getOptions().getInt(
							4, false));
			GPSViewer.getDisplay().setCurrent(this.previousScreen);
		} else if (command.getCommandType() == Command.SCREEN) {
			// The listener is detached while defaults are loaded and attached again afterwards.
			this.setItemStateListener(null);
			this.loadValues(true);
			this.setItemStateListener(this);
		}

	}

	public final void itemStateChanged(Item item) {
		if (item == this.schemeGroup) {
			// Choosing a serial scheme shows the baud-rate group right under the scheme and
			// preselects entry 3; any other scheme removes it.
			if (((String) this.schemeValues.elementAt(this.schemeGroup
					.getSelectedIndex())).startsWith("comm")) {
				if (!this.baudrateShown) {
					this.insert(this.indexOfItem(this.schemeGroup) + 1,
							this.baudrateGroup);
					this.baudrateShown = true;
				}

				this.baudrateGroup.setSelectedIndex(3, true);
			} else if (this.baudrateShown) {
				this.delete(this.indexOfItem(this.baudrateGroup));
				this.baudrateShown = false;
			}

			this.urlField.setString("");
			if (((String) this.schemeValues.elementAt(this.schemeGroup
					.getSelectedIndex())).startsWith("btspp")) {
				// The URL can be typed only for Bluetooth.
				this.urlField.setConstraints(this.urlField
						.getConstraints() & ~TextField.UNEDITABLE);
			} else {
				this.urlField.setConstraints(this.urlField
						.getConstraints() | TextField.UNEDITABLE);
			}
		} else if (item == this.baudrateGroup) {
			this.urlField.setString("");
		} else if (item == this.lightGauge) {
			// The label shows the level followed by " %", and the backlight follows the gauge
			// while it is moved.
			this.lightGauge.setLabel(new StringBuffer().append(lightingLabel).append(this.lightGauge.getValue())
					.append(" %").toString());
			PlatformSupport.backlight().setLightLevel(
					this.lightGauge.getValue());
		} else if (item == this.corrModeGroup) {
			if (this.corrModeGroup.getSelectedIndex() == 2) {
				if (!this.corrValueShown) {
					this.insert(this.indexOfItem(this.corrModeGroup) + 1,
							this.corrValueField);
					this.corrValueShown = true;
				}

				this.corrValueField.setString(textOf(GPSViewer.getOptions()
						.getString(7, false)));
			} else if (this.corrValueShown) {
				this.delete(this.indexOfItem(this.corrValueField));
				this.corrValueShown = false;
			}
		}

	}

	/**
	 * Sets every item from the stored options, or from the defaults when defaults is true, and
	 * adds or removes the optional items to match.
	 */
	private void loadValues(boolean defaults) {
		OptionStore options;
		String scheme = (options = GPSViewer.getOptions()).getString(2, defaults);
		String tScheme = scheme;
		int i;
		// The stored scheme may carry a baud rate after a semicolon; only the part before it is
		// matched against schemeValues, and an unknown scheme leaves the selection as it was.
		if ((i = scheme.indexOf(';')) >= 0) {
			tScheme = scheme.substring(0, i);
		}

		int index;
		if ((index = this.schemeValues.indexOf(tScheme)) != -1) {
			this.schemeGroup.setSelectedIndex(index, true);
		}

		if (scheme.startsWith("comm")) {
			// skip ";baudrate=" to get the rate itself
			String baudrate = scheme.substring(i + 10, scheme.length());
			// Entry 3 is the fallback when the stored rate is not in OptionStore.baudrates.
			i = 3;

			for (index = 0; index < OptionStore.baudrates.length; ++index) {
				if (baudrate.equals(OptionStore.baudrates[index])) {
					i = index;
					break;
				}
			}

			this.baudrateGroup.setSelectedIndex(i, true);
			this
					.insert(this.indexOfItem(this.schemeGroup) + 1,
							this.baudrateGroup);
			this.baudrateShown = true;

		} else if (this.baudrateShown) {
			this.delete(this.indexOfItem(this.baudrateGroup));
			this.baudrateShown = false;
		}

		i = options.getInt(4, defaults);
		this.lightGauge.setLabel(new StringBuffer().append(lightingLabel).append(i)
				.append(" %").toString());
		this.lightGauge.setValue(i);
		String unit;
		if ((unit = options.getString(5, defaults))
				.equals("km/h")) {
			this.unitGroup.setSelectedIndex(0, true);
		} else if (unit.equals("kn")) {
			this.unitGroup.setSelectedIndex(1, true);
		}

		index = options.getInt(6, defaults);
		this.corrModeGroup.setSelectedIndex(index, true);
		if (index == 2) {
			this.corrValueField.setString(textOf(options.getString(7, defaults)));
			this.insert(this.indexOfItem(this.corrModeGroup) + 1,
					this.corrValueField);
			this.corrValueShown = true;
		} else if (this.corrValueShown) {
			this.delete(this.indexOfItem(this.corrValueField));
			this.corrValueShown = false;
		}

		this.urlField.setString(textOf(options.getString(3, defaults)));
		if (scheme.startsWith("btspp")) {
			this.urlField.setConstraints(this.urlField.getConstraints()
					& ~TextField.UNEDITABLE);
		} else {
			this.urlField.setConstraints(this.urlField.getConstraints()
					| TextField.UNEDITABLE);
		}

	}

	/**
	 * A text field's text for an option: "" for an empty one, which getString gives as null.
	 * MicroEmulator's TextField.setString does not take null.
	 */
	private static String textOf(String value) {
		return value != null ? value : "";
	}

	/**
	 * Finds an item by identity among the form's items and gives -1 when it is not on the form.
	 */
	private int indexOfItem(Item item) {
		int index = -1;

		for (int i = 0; i < this.size(); ++i) {
			if (this.get(i) == item) {
				index = i;
				break;
			}
		}

		return index;
	}
}
