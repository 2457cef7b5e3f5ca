/*
 * Keeps the display text for six workload levels in a shared static table indexed by the byte
 * codes 1 to 6, filled from built-in defaults when the class loads. loadConfig replaces every
 * entry from a Properties set, falling back per key to the default. loadDefaults restores the
 * defaults, and dumpKeys writes the current table back out as key/value pairs. Lookups through
 * getString therefore reflect whichever of these ran last.
 */
package config;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Properties;

class WorkloadStrings extends ConfigItem
{
    
    
    /**
     * Property keys read by loadConfig and written by dumpKeys; each pairs with the DEF_ value and
     * the WORKLOAD_ index of the same suffix.
     */
    static final String KEY_WORKLOAD_RESTING = "StrWorkloadResting";
    static final String KEY_WORKLOAD_LIGHT = "StrWorkloadLight";
    static final String KEY_WORKLOAD_MODERATE = "StrWorkloadModerate";
    static final String KEY_WORKLOAD_SEVERE = "StrWorkloadSevere";
    static final String KEY_WORKLOAD_EXHAUSTING = "StrWorkloadExhausting";
    static final String KEY_WORKLOAD_UNDEFINED = "StrWorkloadUndefined";
    
    static final String DEF_WORKLOAD_RESTING = "resting";
    static final String DEF_WORKLOAD_LIGHT = "light";
    static final String DEF_WORKLOAD_MODERATE = "moderate";
    static final String DEF_WORKLOAD_SEVERE = "severe";
    static final String DEF_WORKLOAD_EXHAUSTING = "exhausting";
    static final String DEF_WORKLOAD_UNDEFINED = "- - -";

    /**
     * The codes double as indices into the WorkloadStrings table, which is why they start at 1.
     */
    public final static byte WORKLOAD_RESTING = 1;
    public final static byte WORKLOAD_LIGHT = 2;
    public final static byte WORKLOAD_MODERATE = 3;
    public final static byte WORKLOAD_SEVERE = 4;
    public final static byte WORKLOAD_EXHAUSTING = 5;
    public final static byte WORKLOAD_UNDEFINED = 6;
    
    /**
     * Slot 0 is an unused placeholder so that codes 1 to 6 index the array directly; slots 1 to 6
     * are overwritten by loadConfig and loadDefaults.
     */
    static String[] WorkloadStrings = { "", DEF_WORKLOAD_RESTING, DEF_WORKLOAD_LIGHT, DEF_WORKLOAD_MODERATE,
        DEF_WORKLOAD_SEVERE, DEF_WORKLOAD_EXHAUSTING, DEF_WORKLOAD_UNDEFINED };

    static void loadConfig(Properties props)
    {
        WorkloadStrings[WORKLOAD_RESTING]    = props.getProperty(KEY_WORKLOAD_RESTING,    DEF_WORKLOAD_RESTING);
        WorkloadStrings[WORKLOAD_LIGHT]      = props.getProperty(KEY_WORKLOAD_LIGHT,      DEF_WORKLOAD_LIGHT);
        WorkloadStrings[WORKLOAD_MODERATE]   = props.getProperty(KEY_WORKLOAD_MODERATE,   DEF_WORKLOAD_MODERATE);
        WorkloadStrings[WORKLOAD_SEVERE]     = props.getProperty(KEY_WORKLOAD_SEVERE,     DEF_WORKLOAD_SEVERE);
        WorkloadStrings[WORKLOAD_EXHAUSTING] = props.getProperty(KEY_WORKLOAD_EXHAUSTING, DEF_WORKLOAD_EXHAUSTING);
        WorkloadStrings[WORKLOAD_UNDEFINED]  = props.getProperty(KEY_WORKLOAD_UNDEFINED,  DEF_WORKLOAD_UNDEFINED);
    }

    static void loadDefaults()
    {
        WorkloadStrings[WORKLOAD_RESTING]    = DEF_WORKLOAD_RESTING;
        WorkloadStrings[WORKLOAD_LIGHT]      = DEF_WORKLOAD_LIGHT;
        WorkloadStrings[WORKLOAD_MODERATE]   = DEF_WORKLOAD_MODERATE;
        WorkloadStrings[WORKLOAD_SEVERE]     = DEF_WORKLOAD_SEVERE;
        WorkloadStrings[WORKLOAD_EXHAUSTING] = DEF_WORKLOAD_EXHAUSTING;
        WorkloadStrings[WORKLOAD_UNDEFINED]  = DEF_WORKLOAD_UNDEFINED;
    }

    public static String getString(int index)
    {
        // Any code outside 1 to 5 maps to the undefined text, so getString(0) and getString(9)
        // both return slot 6, while getString(3) returns the moderate text.
        if ( index < WORKLOAD_RESTING || index >= WORKLOAD_UNDEFINED )
            return WorkloadStrings[WORKLOAD_UNDEFINED];
        return WorkloadStrings[index];
    }
    
    static void dumpKeys(BufferedWriter out) throws IOException
    {
        ConfigItem.dumpKey(out, KEY_WORKLOAD_RESTING,    WorkloadStrings[WORKLOAD_RESTING]);
        ConfigItem.dumpKey(out, KEY_WORKLOAD_LIGHT,      WorkloadStrings[WORKLOAD_LIGHT]);
        ConfigItem.dumpKey(out, KEY_WORKLOAD_MODERATE,   WorkloadStrings[WORKLOAD_MODERATE]);
        ConfigItem.dumpKey(out, KEY_WORKLOAD_SEVERE,     WorkloadStrings[WORKLOAD_SEVERE]);
        ConfigItem.dumpKey(out, KEY_WORKLOAD_EXHAUSTING, WorkloadStrings[WORKLOAD_EXHAUSTING]);
        ConfigItem.dumpKey(out, KEY_WORKLOAD_UNDEFINED,  WorkloadStrings[WORKLOAD_UNDEFINED]);
        // Ends this group of keys with a blank line in the output.
        out.newLine();
    }
}
