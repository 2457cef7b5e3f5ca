/*
 * Holds the display texts for current-strength levels in a static array indexed by the byte codes
 * 1 to 6, with slot 0 unused. ConfigMgr fills it from strings.ini through loadConfig or resets it
 * with loadDefaults, reads entries through getString, and writes them back through dumpKeys under
 * the same keys.
 */
package config;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Properties;

class CurrentStrings extends ConfigItem {
	/** config keys
	 **/
	static final String	KEY_CURRENT_NONE=				"StrCurrentNone";
	static final String	KEY_CURRENT_LIGHT=				"StrCurrentLight";
	static final String	KEY_CURRENT_MODERATE=			"StrCurrentModerate";
	static final String	KEY_CURRENT_STRONG=				"StrCurrentStrong";
	static final String	KEY_CURRENT_VERY_STRONG=		"StrCurrentVeryStrong";
	static final String	KEY_CURRENT_UNDEFINED=			"StrCurrentUndefined";

	/** config defaults
	 **/
	static final String	DEF_CURRENT_NONE=				"none";
	static final String	DEF_CURRENT_LIGHT=				"light";
	static final String	DEF_CURRENT_MODERATE=			"moderate";
	static final String	DEF_CURRENT_STRONG=				"strong";
	static final String	DEF_CURRENT_VERY_STRONG=		"very strong";
	static final String	DEF_CURRENT_UNDEFINED=			"- - -";

	/** keys
	 **/
	public static final byte CURRENT_NONE=				1;
	/**
	 * Codes double as array indexes, so they must stay consecutive from 1 with UNDEFINED last;
	 * getString's range check relies on that order.
	 */
	public static final byte CURRENT_LIGHT=				2;
	public static final byte CURRENT_MODERATE=			3;
	public static final byte CURRENT_STRONG=			4;
	public static final byte CURRENT_VERY_STRONG=		5;
	public static final byte CURRENT_UNDEFINED=			6;

	/**
	 * Slot 0 holds an empty string that getString never returns; the initial entries are the
	 * defaults, so the table works before loadConfig runs.
	 */
	static String[] CurrentStrings = { "",
			DEF_CURRENT_NONE,
			DEF_CURRENT_LIGHT,
			DEF_CURRENT_MODERATE,
			DEF_CURRENT_STRONG,
			DEF_CURRENT_VERY_STRONG,
			DEF_CURRENT_UNDEFINED
			};

	/** config I/O
	 **/
	static void loadConfig(Properties p) {
		// A key missing from the properties keeps its default, e.g. a file without StrCurrentLight
		// still yields "light".
		CurrentStrings[CURRENT_NONE]=			p.getProperty(KEY_CURRENT_NONE,			DEF_CURRENT_NONE);
		CurrentStrings[CURRENT_LIGHT]=			p.getProperty(KEY_CURRENT_LIGHT,		DEF_CURRENT_LIGHT);
		CurrentStrings[CURRENT_MODERATE]=		p.getProperty(KEY_CURRENT_MODERATE,		DEF_CURRENT_MODERATE);
		CurrentStrings[CURRENT_STRONG]=			p.getProperty(KEY_CURRENT_STRONG,		DEF_CURRENT_STRONG);
		CurrentStrings[CURRENT_VERY_STRONG]=	p.getProperty(KEY_CURRENT_VERY_STRONG,	DEF_CURRENT_VERY_STRONG);
		CurrentStrings[CURRENT_UNDEFINED]=		p.getProperty(KEY_CURRENT_UNDEFINED,	DEF_CURRENT_UNDEFINED);
	}

	static void loadDefaults() {
		// we need strings, even if they are not okay...
		CurrentStrings[CURRENT_NONE]=			DEF_CURRENT_NONE;
		CurrentStrings[CURRENT_LIGHT]=			DEF_CURRENT_LIGHT;
		CurrentStrings[CURRENT_MODERATE]=		DEF_CURRENT_MODERATE;
		CurrentStrings[CURRENT_STRONG]=			DEF_CURRENT_STRONG;
		CurrentStrings[CURRENT_VERY_STRONG]=	DEF_CURRENT_VERY_STRONG;
		CurrentStrings[CURRENT_UNDEFINED]=		DEF_CURRENT_UNDEFINED;
	}

	/** string access
	 **/
	public static String getString(int i) {
		// defensive
		if ((i >= CURRENT_NONE) && (i < CURRENT_UNDEFINED))
			return(CurrentStrings[i]);

		// Only codes 1 to 5 pass the check; 0, 6, negatives or larger values, e.g. getString(9),
		// return the undefined text, "- - -" by default.
		return(CurrentStrings[CURRENT_UNDEFINED]);
	}

	static void dumpKeys(BufferedWriter bw) throws IOException {
		dumpKey(bw, KEY_CURRENT_NONE,			CurrentStrings[CURRENT_NONE]);
		dumpKey(bw, KEY_CURRENT_LIGHT,			CurrentStrings[CURRENT_LIGHT]);
		dumpKey(bw, KEY_CURRENT_MODERATE,		CurrentStrings[CURRENT_MODERATE]);
		dumpKey(bw, KEY_CURRENT_STRONG,			CurrentStrings[CURRENT_STRONG]);
		dumpKey(bw, KEY_CURRENT_VERY_STRONG,	CurrentStrings[CURRENT_VERY_STRONG]);
		dumpKey(bw, KEY_CURRENT_UNDEFINED,		CurrentStrings[CURRENT_UNDEFINED]);
		// The blank line separates this table from the next one written into the same file.
		bw.newLine();
	}

} // end class
