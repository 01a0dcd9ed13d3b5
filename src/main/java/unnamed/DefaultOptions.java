/*
 * Default option values by option index, stored under "Options" with version "2.5.0".
 */
package unnamed;

public final class DefaultOptions extends OptionStore {
	private static final String[] defaults = {null, "2.5.0",
			OptionStore.defaultPort(), "", "50", "km/h", "0", "48.0",
			String.valueOf(1) };

	public DefaultOptions() {
		super("Options", "2.5.0", defaults);
	}
}
