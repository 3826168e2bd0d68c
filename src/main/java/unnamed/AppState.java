package unnamed;

/**
 * Feature flags taken from the ConfigFunction / ConfigOption bits of the relay gate's reply
 * (RelayConfigClient). They hold the last values read, for the whole process.
 */
public final class AppState {
	/** Server-side recording: function bit 10 and option bit 6. */
	public static boolean serverRecordEnabled = false;
	public static boolean optionBit19Enabled = false;
	public static boolean optionBit31Enabled = false;
	public static boolean optionBit33Enabled = false;
	public static boolean optionBit34Enabled = false;
	public static boolean functionBit39Enabled = false;
}
