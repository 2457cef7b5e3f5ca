/*
 * Maps sea-condition codes 1 to 9 to display strings held in one static array whose entries start
 * at built-in defaults. loadConfig replaces entries from a Properties object with a per-key
 * fallback, loadDefaults restores them, and dumpKeys writes them out with their keys. getString
 * turns any int into one of these strings and sends codes outside the named range to the undefined
 * entry. All four methods share the same static array.
 */
package config;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Properties;

class SeaCondStrings extends ConfigItem {

    /**
     * Each key text is matched exactly when loading and written as-is when dumping, so renaming
     * one leaves existing entries unread.
     */
    static final String KEY_SEACOND_CALM = "StrSeaCondCalm";
    static final String KEY_SEACOND_RIPPLES = "StrSeaCondRipples";
    static final String KEY_SEACOND_SMOOTH = "StrSeaCondSmooth";
    static final String KEY_SEACOND_SLIGHT = "StrSeaCondSlight";
    static final String KEY_SEACOND_MODERATE = "StrSeaCondModerate";
    static final String KEY_SEACOND_ROUGH = "StrSeaCondRough";
    static final String KEY_SEACOND_VERY_ROUGH = "StrSeaCondVeryRough";
    static final String KEY_SEACOND_HIGH = "StrSeaCondHigh";
    static final String KEY_SEACOND_UNDEFINED = "StrSeaCondUndefined";

    static final String DEF_SEACOND_CALM = "calm (0m)";
    static final String DEF_SEACOND_RIPPLES = "ripples (0.3m)";
    static final String DEF_SEACOND_SMOOTH = "smooth (0.5m)";
    static final String DEF_SEACOND_SLIGHT = "slight (1m)";
    static final String DEF_SEACOND_MODERATE = "moderate (2m)";
    static final String DEF_SEACOND_ROUGH = "rough (3m)";
    static final String DEF_SEACOND_VERY_ROUGH = "very rough (4m)";
    static final String DEF_SEACOND_HIGH = "high (6m)";
    static final String DEF_SEACOND_UNDEFINED = "- - -";

    /**
     * These byte codes double as array indices, widened to int. Each DEF string must sit at the
     * index equal to its code. SEACOND_UNDEFINED must stay the highest code, because getString
     * uses it as the upper bound.
     */
    public static final byte SEACOND_CALM = 1;
    public static final byte SEACOND_RIPPLES = 2;
    public static final byte SEACOND_SMOOTH = 3;
    public static final byte SEACOND_SLIGHT = 4;
    public static final byte SEACOND_MODERATE = 5;
    public static final byte SEACOND_ROUGH = 6;
    public static final byte SEACOND_VERY_ROUGH = 7;
    public static final byte SEACOND_HIGH = 8;
    public static final byte SEACOND_UNDEFINED = 9;

    // index 0 is unused, the sea condition values start at 1
    static String[] SeaCondStrings = {
        "",
        DEF_SEACOND_CALM,
        DEF_SEACOND_RIPPLES,
        DEF_SEACOND_SMOOTH,
        DEF_SEACOND_SLIGHT,
        DEF_SEACOND_MODERATE,
        DEF_SEACOND_ROUGH,
        DEF_SEACOND_VERY_ROUGH,
        DEF_SEACOND_HIGH,
        DEF_SEACOND_UNDEFINED
    };

    /**
     * Overwrites slots 1 to 9 from p, while slot 0 keeps the empty string. An absent key gives the
     * default, so a file that lists only some keys resets the unlisted entries instead of keeping
     * text from an earlier load.
     */
    static void loadConfig(Properties p) {
        SeaCondStrings[SEACOND_CALM] = p.getProperty(KEY_SEACOND_CALM, DEF_SEACOND_CALM);
        SeaCondStrings[SEACOND_RIPPLES] = p.getProperty(KEY_SEACOND_RIPPLES, DEF_SEACOND_RIPPLES);
        SeaCondStrings[SEACOND_SMOOTH] = p.getProperty(KEY_SEACOND_SMOOTH, DEF_SEACOND_SMOOTH);
        SeaCondStrings[SEACOND_SLIGHT] = p.getProperty(KEY_SEACOND_SLIGHT, DEF_SEACOND_SLIGHT);
        SeaCondStrings[SEACOND_MODERATE] = p.getProperty(KEY_SEACOND_MODERATE, DEF_SEACOND_MODERATE);
        SeaCondStrings[SEACOND_ROUGH] = p.getProperty(KEY_SEACOND_ROUGH, DEF_SEACOND_ROUGH);
        SeaCondStrings[SEACOND_VERY_ROUGH] = p.getProperty(KEY_SEACOND_VERY_ROUGH, DEF_SEACOND_VERY_ROUGH);
        SeaCondStrings[SEACOND_HIGH] = p.getProperty(KEY_SEACOND_HIGH, DEF_SEACOND_HIGH);
        SeaCondStrings[SEACOND_UNDEFINED] = p.getProperty(KEY_SEACOND_UNDEFINED, DEF_SEACOND_UNDEFINED);
    }

    /**
     * Restores slots 1 to 9 to the values the array initializer gave them.
     */
    static void loadDefaults() {
        SeaCondStrings[SEACOND_CALM] = DEF_SEACOND_CALM;
        SeaCondStrings[SEACOND_RIPPLES] = DEF_SEACOND_RIPPLES;
        SeaCondStrings[SEACOND_SMOOTH] = DEF_SEACOND_SMOOTH;
        SeaCondStrings[SEACOND_SLIGHT] = DEF_SEACOND_SLIGHT;
        SeaCondStrings[SEACOND_MODERATE] = DEF_SEACOND_MODERATE;
        SeaCondStrings[SEACOND_ROUGH] = DEF_SEACOND_ROUGH;
        SeaCondStrings[SEACOND_VERY_ROUGH] = DEF_SEACOND_VERY_ROUGH;
        SeaCondStrings[SEACOND_HIGH] = DEF_SEACOND_HIGH;
        SeaCondStrings[SEACOND_UNDEFINED] = DEF_SEACOND_UNDEFINED;
    }

    /**
     * Codes 1 to 8 index the array directly. Everything else returns the undefined entry: 0,
     * negatives, 9 itself and larger values. As a result slot 0 is never returned and no index can
     * fall outside the array. Example: getString(5) returns the moderate entry, by default
     * moderate (2m), while getString(0) and getString(42) both return the undefined entry.
     */
    public static String getString(int value) {
        if (value < SEACOND_CALM || value >= SEACOND_UNDEFINED) return SeaCondStrings[SEACOND_UNDEFINED];
        else
            return SeaCondStrings[value];
    }

    /**
     * Writes slots 1 to 9 in code order and then a line separator. Slot 0 has no key and is never
     * written.
     */
    static void dumpKeys(BufferedWriter out) throws IOException {
        ConfigItem.dumpKey(out, KEY_SEACOND_CALM, SeaCondStrings[SEACOND_CALM]);
        ConfigItem.dumpKey(out, KEY_SEACOND_RIPPLES, SeaCondStrings[SEACOND_RIPPLES]);
        ConfigItem.dumpKey(out, KEY_SEACOND_SMOOTH, SeaCondStrings[SEACOND_SMOOTH]);
        ConfigItem.dumpKey(out, KEY_SEACOND_SLIGHT, SeaCondStrings[SEACOND_SLIGHT]);
        ConfigItem.dumpKey(out, KEY_SEACOND_MODERATE, SeaCondStrings[SEACOND_MODERATE]);
        ConfigItem.dumpKey(out, KEY_SEACOND_ROUGH, SeaCondStrings[SEACOND_ROUGH]);
        ConfigItem.dumpKey(out, KEY_SEACOND_VERY_ROUGH, SeaCondStrings[SEACOND_VERY_ROUGH]);
        ConfigItem.dumpKey(out, KEY_SEACOND_HIGH, SeaCondStrings[SEACOND_HIGH]);
        ConfigItem.dumpKey(out, KEY_SEACOND_UNDEFINED, SeaCondStrings[SEACOND_UNDEFINED]);
        out.newLine();
    }
}
