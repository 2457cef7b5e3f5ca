/*
 * Keeps thirteen label strings in static fields, each starting at a built-in default. loadConfig
 * overwrites every field from a Properties object and falls back to the default for each key it
 * does not find. loadDefaults puts all the defaults back, and dumpKeys writes the current values
 * out under their keys through ConfigItem.dumpKey. All three methods work on the same shared
 * static fields, so whichever of loadConfig or loadDefaults ran last decides what dumpKeys writes.
 */
package config;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Properties;

class ProfileStrings extends ConfigItem {

    /**
     * loadConfig looks up, and dumpKeys writes, the key text rather than the constant name, and
     * the two need not match word for word, as KEY_PROFILE_DEFAULT_MARK shows. Changing a key
     * string means entries saved under the old text are no longer read back.
     */
    static final String KEY_PROFILE_SLOW_WARN = "StrProfileSlowWarn";
    static final String KEY_PROFILE_DECO_WARN = "StrProfileDecoWarn";
    static final String KEY_PROFILE_DECO_ALARM = "StrProfileDecoAlarm";
    static final String KEY_PROFILE_DECO_STOP= "StrProfileDecoStop";
    static final String KEY_PROFILE_DECO_END = "StrProfileDecoEnd";
    static final String KEY_PROFILE_BREATH_WARN = "StrProfileBreathWarn";
    static final String KEY_PROFILE_TEMP_WARN = "StrProfileTempWarn";
    static final String KEY_PROFILE_STRESS_WARN = "StrProfileStressWarn";
    static final String KEY_PROFILE_WORKLOAD_WARN = "StrProfileWorkloadWarn";
    static final String KEY_PROFILE_GENERAL_WARN = "StrProfileGeneralWarn";
    static final String KEY_PROFILE_BOOKMARK = "StrProfileBookmark";
    static final String KEY_PROFILE_GAS_CHANGE = "StrProfileGasChange";
    static final String KEY_PROFILE_DEFAULT_MARK = "StrProfileDefaultMask";

    /**
     * These defaults feed three places: the static initializer, loadDefaults, and the fallback in
     * each getProperty call. Editing one here changes all three.
     */
    static final String DEF_PROFILE_SLOW_WARN = "slow warning";
    static final String DEF_PROFILE_DECO_WARN = "deco dive";
    static final String DEF_PROFILE_DECO_ALARM = "deco alarm";
    static final String DEF_PROFILE_DECO_STOP= "deco stop";
    static final String DEF_PROFILE_DECO_END = "end of deco";
    static final String DEF_PROFILE_BREATH_WARN = "Breathing";
    static final String DEF_PROFILE_TEMP_WARN = "Temperature";
    static final String DEF_PROFILE_STRESS_WARN = "Stress";
    static final String DEF_PROFILE_WORKLOAD_WARN = "Workload";
    static final String DEF_PROFILE_GENERAL_WARN = "Warning!";
    static final String DEF_PROFILE_BOOKMARK = "Bookmark";
    static final String DEF_PROFILE_GAS_CHANGE = "tank";
    static final String DEF_PROFILE_DEFAULT_MARK = "id";

    /**
     * These fields are mutable and not final, so they are replaced whenever loadConfig or
     * loadDefaults runs.
     */
    static String SlowWarnString;
    static String DecoWarnString;
    static String DecoAlarmString;
    static String DecoStopString;
    static String DecoEndString;
    static String BreathWarnString;
    static String TempWarnString;
    static String StressWarnString;
    static String WorkloadWarnString;
    static String GeneralWarnString;
    static String BookmarkString;
    static String GasChangeString;
    static String DefaultMarkString;

    static {
        // Assigning the defaults at class initialization gives every field a non-null value even
        // if neither load method is ever called. loadDefaults repeats the same assignments, so the
        // two lists must be kept in step.
        SlowWarnString = DEF_PROFILE_SLOW_WARN;
        DecoWarnString = DEF_PROFILE_DECO_WARN;
        DecoAlarmString = DEF_PROFILE_DECO_ALARM;
        DecoStopString = DEF_PROFILE_DECO_STOP;
        DecoEndString = DEF_PROFILE_DECO_END;
        BreathWarnString = DEF_PROFILE_BREATH_WARN;
        TempWarnString = DEF_PROFILE_TEMP_WARN;
        StressWarnString = DEF_PROFILE_STRESS_WARN;
        WorkloadWarnString = DEF_PROFILE_WORKLOAD_WARN;
        GeneralWarnString = DEF_PROFILE_GENERAL_WARN;
        BookmarkString = DEF_PROFILE_BOOKMARK;
        GasChangeString = DEF_PROFILE_GAS_CHANGE;
        DefaultMarkString = DEF_PROFILE_DEFAULT_MARK;
    }

    /**
     * Properties.getProperty returns the default only when the key is absent. A key that is
     * present with an empty value yields an empty string, not the default. For example, if p holds
     * only StrProfileBookmark=Mark, then BookmarkString becomes Mark and the other twelve fields
     * go back to their defaults. Values from an earlier load are not kept.
     */
    static void loadConfig(Properties p) {
        SlowWarnString = p.getProperty(KEY_PROFILE_SLOW_WARN, DEF_PROFILE_SLOW_WARN);
        DecoWarnString = p.getProperty(KEY_PROFILE_DECO_WARN, DEF_PROFILE_DECO_WARN);
        DecoAlarmString = p.getProperty(KEY_PROFILE_DECO_ALARM, DEF_PROFILE_DECO_ALARM);
        DecoStopString = p.getProperty(KEY_PROFILE_DECO_STOP, DEF_PROFILE_DECO_STOP);
        DecoEndString = p.getProperty(KEY_PROFILE_DECO_END, DEF_PROFILE_DECO_END);
        BreathWarnString = p.getProperty(KEY_PROFILE_BREATH_WARN, DEF_PROFILE_BREATH_WARN);
        TempWarnString = p.getProperty(KEY_PROFILE_TEMP_WARN, DEF_PROFILE_TEMP_WARN);
        StressWarnString = p.getProperty(KEY_PROFILE_STRESS_WARN, DEF_PROFILE_STRESS_WARN);
        WorkloadWarnString = p.getProperty(KEY_PROFILE_WORKLOAD_WARN, DEF_PROFILE_WORKLOAD_WARN);
        GeneralWarnString = p.getProperty(KEY_PROFILE_GENERAL_WARN, DEF_PROFILE_GENERAL_WARN);
        BookmarkString = p.getProperty(KEY_PROFILE_BOOKMARK, DEF_PROFILE_BOOKMARK);
        GasChangeString = p.getProperty(KEY_PROFILE_GAS_CHANGE, DEF_PROFILE_GAS_CHANGE);
        DefaultMarkString = p.getProperty(KEY_PROFILE_DEFAULT_MARK, DEF_PROFILE_DEFAULT_MARK);
    }

    /**
     * Resets all thirteen fields to exactly what the static initializer assigns, discarding
     * anything loadConfig read.
     */
    static void loadDefaults() {
        SlowWarnString = DEF_PROFILE_SLOW_WARN;
        DecoWarnString = DEF_PROFILE_DECO_WARN;
        DecoAlarmString = DEF_PROFILE_DECO_ALARM;
        DecoStopString = DEF_PROFILE_DECO_STOP;
        DecoEndString = DEF_PROFILE_DECO_END;
        BreathWarnString = DEF_PROFILE_BREATH_WARN;
        TempWarnString = DEF_PROFILE_TEMP_WARN;
        StressWarnString = DEF_PROFILE_STRESS_WARN;
        WorkloadWarnString = DEF_PROFILE_WORKLOAD_WARN;
        GeneralWarnString = DEF_PROFILE_GENERAL_WARN;
        BookmarkString = DEF_PROFILE_BOOKMARK;
        GasChangeString = DEF_PROFILE_GAS_CHANGE;
        DefaultMarkString = DEF_PROFILE_DEFAULT_MARK;
    }

    /**
     * Writes the fields in declaration order, pairing each value with the key loadConfig reads it
     * from. An IOException from the writer stops the method partway through and propagates to the
     * caller.
     */
    static void dumpKeys(BufferedWriter out) throws IOException {
        ConfigItem.dumpKey(out, KEY_PROFILE_SLOW_WARN, SlowWarnString);
        ConfigItem.dumpKey(out, KEY_PROFILE_DECO_WARN, DecoWarnString);
        ConfigItem.dumpKey(out, KEY_PROFILE_DECO_ALARM, DecoAlarmString);
        ConfigItem.dumpKey(out, KEY_PROFILE_DECO_STOP, DecoStopString);
        ConfigItem.dumpKey(out, KEY_PROFILE_DECO_END, DecoEndString);
        ConfigItem.dumpKey(out, KEY_PROFILE_BREATH_WARN, BreathWarnString);
        ConfigItem.dumpKey(out, KEY_PROFILE_TEMP_WARN, TempWarnString);
        ConfigItem.dumpKey(out, KEY_PROFILE_STRESS_WARN, StressWarnString);
        ConfigItem.dumpKey(out, KEY_PROFILE_WORKLOAD_WARN, WorkloadWarnString);
        ConfigItem.dumpKey(out, KEY_PROFILE_GENERAL_WARN, GeneralWarnString);
        ConfigItem.dumpKey(out, KEY_PROFILE_BOOKMARK, BookmarkString);
        ConfigItem.dumpKey(out, KEY_PROFILE_GAS_CHANGE, GasChangeString);
        ConfigItem.dumpKey(out, KEY_PROFILE_DEFAULT_MARK, DefaultMarkString);
        // Ends the group with a line separator, which sets this block apart from whatever the
        // caller writes next.
        out.newLine();
    }
}
