/*
 * Maps dive-type codes 1 to 12 to display texts held in a static array whose slot 0 is unused and
 * whose initial values are the built-in defaults. ConfigMgr loads it from strings.ini via
 * loadConfig, resets it with loadDefaults when that file fails, looks texts up with getString and
 * writes it out with dumpKeys. All four touch the same shared array, so whichever loader ran last
 * decides the texts.
 */
package config;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Properties;

class DiveTypeStrings extends ConfigItem {
	/** config keys
	 **/
	static final String	KEY_DIVETYPE_NIGHT=			"StrDiveTypeNight";
	static final String	KEY_DIVETYPE_BOAT=			"StrDiveTypeBoat";
	static final String	KEY_DIVETYPE_DRIFT=			"StrDiveTypeDrift";
	static final String	KEY_DIVETYPE_RIVER=			"StrDiveTypeRiver";
	static final String	KEY_DIVETYPE_ICE=			"StrDiveTypeIce";
	static final String	KEY_DIVETYPE_CAVE=			"StrDiveTypeCave";
	static final String	KEY_DIVETYPE_WRECK=			"StrDiveTypeWreck";
	static final String	KEY_DIVETYPE_SOLO=			"StrDiveTypeSolo";
	static final String	KEY_DIVETYPE_DECO=			"StrDiveTypeDeco";
	static final String	KEY_DIVETYPE_TRAINING=		"StrDiveTypeTraining";
	static final String	KEY_DIVETYPE_GUIDING=		"StrDiveTypeGuiding";
	static final String	KEY_DIVETYPE_UNDEFINED=		"StrDiveTypeUndefined";

	/** config defaults
	 **/
	static final String	DEF_DIVETYPE_NIGHT=			"night dive";
	static final String	DEF_DIVETYPE_BOAT=			"boat dive";
	static final String	DEF_DIVETYPE_DRIFT=			"drift dive";
	static final String	DEF_DIVETYPE_RIVER=			"river dive";
	static final String	DEF_DIVETYPE_ICE=			"ice dive";
	static final String	DEF_DIVETYPE_CAVE=			"cave dive";
	static final String	DEF_DIVETYPE_WRECK=			"wreck dive";
	static final String	DEF_DIVETYPE_SOLO=			"solo dive";
	static final String	DEF_DIVETYPE_DECO=			"deco dive";
	static final String	DEF_DIVETYPE_TRAINING=		"training dive";
	static final String	DEF_DIVETYPE_GUIDING=		"guiding divers";
	static final String	DEF_DIVETYPE_UNDEFINED=		"- - -";

	/** keys
	 **/
	public static final byte DIVETYPE_NIGHT=		1;
	/**
	 * Each code is also the array index of its text, so codes must run 1 to 12 without gaps, and
	 * UNDEFINED must stay highest because getString accepts only codes below it.
	 */
	public static final byte DIVETYPE_BOAT=			2;
	public static final byte DIVETYPE_DRIFT=		3;
	public static final byte DIVETYPE_RIVER=		4;
	public static final byte DIVETYPE_ICE=			5;
	public static final byte DIVETYPE_CAVE=			6;
	public static final byte DIVETYPE_WRECK=		7;
	public static final byte DIVETYPE_SOLO=			8;
	public static final byte DIVETYPE_DECO=			9;
	public static final byte DIVETYPE_TRAINING=		10;
	public static final byte DIVETYPE_GUIDING=		11;
	public static final byte DIVETYPE_UNDEFINED=	12;

	/**
	 * Entry order must match the codes above: index 7, for example, must hold the wreck default.
	 * Slot 0 is a placeholder.
	 */
	static String[] DiveTypeStrings = { "",
			DEF_DIVETYPE_NIGHT,
			DEF_DIVETYPE_BOAT,
			DEF_DIVETYPE_DRIFT,
			DEF_DIVETYPE_RIVER,
			DEF_DIVETYPE_ICE,
			DEF_DIVETYPE_CAVE,
			DEF_DIVETYPE_WRECK,
			DEF_DIVETYPE_SOLO,
			DEF_DIVETYPE_DECO,
			DEF_DIVETYPE_TRAINING,
			DEF_DIVETYPE_GUIDING,
			DEF_DIVETYPE_UNDEFINED
			};

	/** config I/O
	 **/
	static void loadConfig(Properties p) {
		// getProperty's default argument means a key missing from strings.ini keeps the built-in
		// text, e.g. no StrDiveTypeIce gives "ice dive"; a key present with an empty value
		// replaces the text with an empty string.
		DiveTypeStrings[DIVETYPE_NIGHT]=			p.getProperty(KEY_DIVETYPE_NIGHT,		DEF_DIVETYPE_NIGHT);
		DiveTypeStrings[DIVETYPE_BOAT]=				p.getProperty(KEY_DIVETYPE_BOAT,		DEF_DIVETYPE_BOAT);
		DiveTypeStrings[DIVETYPE_DRIFT]=			p.getProperty(KEY_DIVETYPE_DRIFT,		DEF_DIVETYPE_DRIFT);
		DiveTypeStrings[DIVETYPE_RIVER]=			p.getProperty(KEY_DIVETYPE_RIVER,		DEF_DIVETYPE_RIVER);
		DiveTypeStrings[DIVETYPE_ICE]=				p.getProperty(KEY_DIVETYPE_ICE,			DEF_DIVETYPE_ICE);
		DiveTypeStrings[DIVETYPE_CAVE]=				p.getProperty(KEY_DIVETYPE_CAVE,		DEF_DIVETYPE_CAVE);
		DiveTypeStrings[DIVETYPE_WRECK]=			p.getProperty(KEY_DIVETYPE_WRECK,		DEF_DIVETYPE_WRECK);
		DiveTypeStrings[DIVETYPE_SOLO]=				p.getProperty(KEY_DIVETYPE_SOLO,		DEF_DIVETYPE_SOLO);
		DiveTypeStrings[DIVETYPE_DECO]=				p.getProperty(KEY_DIVETYPE_DECO,		DEF_DIVETYPE_DECO);
		DiveTypeStrings[DIVETYPE_TRAINING]=			p.getProperty(KEY_DIVETYPE_TRAINING,	DEF_DIVETYPE_TRAINING);
		DiveTypeStrings[DIVETYPE_GUIDING]=			p.getProperty(KEY_DIVETYPE_GUIDING,		DEF_DIVETYPE_GUIDING);
		DiveTypeStrings[DIVETYPE_UNDEFINED]=		p.getProperty(KEY_DIVETYPE_UNDEFINED,	DEF_DIVETYPE_UNDEFINED);
	}

	/**
	 * Called when strings.ini cannot be read; it overwrites every entry, including any set before
	 * the failure.
	 */
	static void loadDefaults() {
		// we need strings, even if they are not okay...
		DiveTypeStrings[DIVETYPE_NIGHT]=			DEF_DIVETYPE_NIGHT;
		DiveTypeStrings[DIVETYPE_BOAT]=				DEF_DIVETYPE_BOAT;
		DiveTypeStrings[DIVETYPE_DRIFT]=			DEF_DIVETYPE_DRIFT;
		DiveTypeStrings[DIVETYPE_RIVER]=			DEF_DIVETYPE_RIVER;
		DiveTypeStrings[DIVETYPE_ICE]=				DEF_DIVETYPE_ICE;
		DiveTypeStrings[DIVETYPE_CAVE]=				DEF_DIVETYPE_CAVE;
		DiveTypeStrings[DIVETYPE_WRECK]=			DEF_DIVETYPE_WRECK;
		DiveTypeStrings[DIVETYPE_SOLO]=				DEF_DIVETYPE_SOLO;
		DiveTypeStrings[DIVETYPE_DECO]=				DEF_DIVETYPE_DECO;
		DiveTypeStrings[DIVETYPE_TRAINING]=			DEF_DIVETYPE_TRAINING;
		DiveTypeStrings[DIVETYPE_GUIDING]=			DEF_DIVETYPE_GUIDING;
		DiveTypeStrings[DIVETYPE_UNDEFINED]=		DEF_DIVETYPE_UNDEFINED;
	}

	/** string access
	 **/
	public static String getString(int i) {
		// defensive
		if ((i >= DIVETYPE_NIGHT) && (i < DIVETYPE_UNDEFINED))
			return(DiveTypeStrings[i]);

		// Codes 1 to 11 return their own text; anything else, such as 0, 12 itself, -3 or 200,
		// returns the UNDEFINED entry, so any int is accepted without an exception.
		return(DiveTypeStrings[DIVETYPE_UNDEFINED]);
	}

	/**
	 * Writes all twelve keys in code order as key=value lines, using the same key names loadConfig
	 * looks up, so renaming a key constant changes both sides at once.
	 */
	static void dumpKeys(BufferedWriter bw) throws IOException {
		dumpKey(bw, KEY_DIVETYPE_NIGHT,			DiveTypeStrings[DIVETYPE_NIGHT]);
		dumpKey(bw, KEY_DIVETYPE_BOAT,			DiveTypeStrings[DIVETYPE_BOAT]);
		dumpKey(bw, KEY_DIVETYPE_DRIFT,			DiveTypeStrings[DIVETYPE_DRIFT]);
		dumpKey(bw, KEY_DIVETYPE_RIVER,			DiveTypeStrings[DIVETYPE_RIVER]);
		dumpKey(bw, KEY_DIVETYPE_ICE,			DiveTypeStrings[DIVETYPE_ICE]);
		dumpKey(bw, KEY_DIVETYPE_CAVE,			DiveTypeStrings[DIVETYPE_CAVE]);
		dumpKey(bw, KEY_DIVETYPE_WRECK,			DiveTypeStrings[DIVETYPE_WRECK]);
		dumpKey(bw, KEY_DIVETYPE_SOLO,			DiveTypeStrings[DIVETYPE_SOLO]);
		dumpKey(bw, KEY_DIVETYPE_DECO,			DiveTypeStrings[DIVETYPE_DECO]);
		dumpKey(bw, KEY_DIVETYPE_TRAINING,		DiveTypeStrings[DIVETYPE_TRAINING]);
		dumpKey(bw, KEY_DIVETYPE_GUIDING,		DiveTypeStrings[DIVETYPE_GUIDING]);
		dumpKey(bw, KEY_DIVETYPE_UNDEFINED,		DiveTypeStrings[DIVETYPE_UNDEFINED]);
		// Trailing blank line separates this block from the next table in the combined file.
		bw.newLine();
	}

} // end class
