package config;

import java.io.BufferedWriter;
import java.io.IOException;

class ConfigItem {
	// dumping a string value in key/value form
	static void dumpKey(BufferedWriter bw, String key, String value) throws IOException {
		// Writes key=value with no escaping, so a value holding a line break or special property
		// character does not read back unchanged.
		bw.write(key + '=' + value);
		bw.newLine();
	}
}
