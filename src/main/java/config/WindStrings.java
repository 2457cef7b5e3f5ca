/*
 * Maps wind codes 0 to 13 to display strings held in a static array that starts at zero, so each
 * code is its own array position with no unused slot. loadConfig replaces all fourteen entries
 * from a Properties object, falling back to defaults per key. loadDefaults restores the defaults
 * and dumpKeys writes the entries out with their keys. getString is the lookup and sends any code
 * outside 0 to 12 to the undefined entry. All four methods share the one array.
 */
package config;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Properties;

class WindStrings extends ConfigItem {

  /**
   * The key text, not the constant name, is what must appear in the properties. For example,
   * WIND_MODERATE_BREEZE is loaded and dumped under StrWindNoderateBreeze, so changing any key
   * string leaves entries saved under the old text unread.
   */
  static final String KEY_WIND_CALM = "StrWindCalm";
  static final String KEY_WIND_LIGHT_AIR = "StrWindLightAir";
  static final String KEY_WIND_LIGHT_BREEZE = "StrWindLightBreeze";
  static final String KEY_WIND_GENTLE_BREEZE = "StrWindGentleBreeze";
  static final String KEY_WIND_MODERATE_BREEZE = "StrWindNoderateBreeze";
  static final String KEY_WIND_FRESH_BREEZE = "StrWindFreshBreeze";
  static final String KEY_WIND_STRONG_BREEZE = "StrWindStrongBreeze";
  static final String KEY_WIND_NEAR_GALE = "StrWindNearGale";
  static final String KEY_WIND_GALE = "StrWindGale";
  static final String KEY_WIND_STRONG_GALE = "StrWindStrongGale";
  static final String KEY_WIND_STORM = "StrWindStorm";
  static final String KEY_WIND_VIOLENT_STORM = "StrWindViolentStorm";
  static final String KEY_WIND_HURRICANE = "StrWindHurricane";

  /**
   * This key is stored in the last slot, which getString returns for every code it does not
   * accept.
   */
  static final String KEY_WIND_UNDEFINED = "StrWindUndefined";

  /**
   * The array initializer, loadDefaults and every getProperty fallback all use these values, so an
   * edit here reaches all three.
   */
  static final String DEF_WIND_CALM = "calm";
  static final String DEF_WIND_LIGHT_AIR = "light air";
  static final String DEF_WIND_LIGHT_BREEZE = "light breeze";
  static final String DEF_WIND_GENTLE_BREEZE = "gentle breeze";
  static final String DEF_WIND_MODERATE_BREEZE = "moderate breeze";
  static final String DEF_WIND_FRESH_BREEZE = "fresh breeze";
  static final String DEF_WIND_STRONG_BREEZE = "strong breeze";
  static final String DEF_WIND_NEAR_GALE = "near gale";
  static final String DEF_WIND_GALE = "gale";
  static final String DEF_WIND_STRONG_GALE = "strong gale";
  static final String DEF_WIND_STORM = "storm";
  static final String DEF_WIND_VIOLENT_STORM = "violent storm";
  static final String DEF_WIND_HURRICANE = "hurricane";
  static final String DEF_WIND_UNDEFINED = "- - -";

  /**
   * Unlike the other lookup tables, these codes start at 0 and equal array positions directly.
   * WIND_UNDEFINED, at 13, must stay the largest, because getString uses it as the exclusive upper
   * bound of valid codes.
   */
  public static final byte WIND_CALM = 0;
  public static final byte WIND_LIGHT_AIR = 1;
  public static final byte WIND_LIGHT_BREEZE = 2;
  public static final byte WIND_GENTLE_BREEZE = 3;
  public static final byte WIND_MODERATE_BREEZE = 4;
  public static final byte WIND_FRESH_BREEZE = 5;
  public static final byte WIND_STRONG_BREEZE = 6;
  public static final byte WIND_NEAR_GALE = 7;
  public static final byte WIND_GALE = 8;
  public static final byte WIND_STRONG_GALE = 9;
  public static final byte WIND_STORM = 10;
  public static final byte WIND_VIOLENT_STORM = 11;
  public static final byte WIND_HURRICANE = 12;
  public static final byte WIND_UNDEFINED = 13;

  /**
   * The fourteen entries must stay in code order. Inserting one without shifting the constants
   * would make every later code show the wrong text.
   */
  static String[] WindStrings = {
      DEF_WIND_CALM,
      DEF_WIND_LIGHT_AIR,
      DEF_WIND_LIGHT_BREEZE,
      DEF_WIND_GENTLE_BREEZE,
      DEF_WIND_MODERATE_BREEZE,
      DEF_WIND_FRESH_BREEZE,
      DEF_WIND_STRONG_BREEZE,
      DEF_WIND_NEAR_GALE,
      DEF_WIND_GALE,
      DEF_WIND_STRONG_GALE,
      DEF_WIND_STORM,
      DEF_WIND_VIOLENT_STORM,
      DEF_WIND_HURRICANE,
      DEF_WIND_UNDEFINED
  };

  /**
   * Overwrites all fourteen slots, including slot 0 for calm. Any key missing from p resets that
   * slot to its default rather than keeping what an earlier load set.
   */
  static void loadConfig(Properties p) {
    WindStrings[WIND_CALM] = p.getProperty(KEY_WIND_CALM, DEF_WIND_CALM);
    WindStrings[WIND_LIGHT_AIR] = p.getProperty(KEY_WIND_LIGHT_AIR, DEF_WIND_LIGHT_AIR);
    WindStrings[WIND_LIGHT_BREEZE] = p.getProperty(KEY_WIND_LIGHT_BREEZE, DEF_WIND_LIGHT_BREEZE);
    WindStrings[WIND_GENTLE_BREEZE] = p.getProperty(KEY_WIND_GENTLE_BREEZE, DEF_WIND_GENTLE_BREEZE);
    WindStrings[WIND_MODERATE_BREEZE] = p.getProperty(KEY_WIND_MODERATE_BREEZE, DEF_WIND_MODERATE_BREEZE);
    WindStrings[WIND_FRESH_BREEZE] = p.getProperty(KEY_WIND_FRESH_BREEZE, DEF_WIND_FRESH_BREEZE);
    WindStrings[WIND_STRONG_BREEZE] = p.getProperty(KEY_WIND_STRONG_BREEZE, DEF_WIND_STRONG_BREEZE);
    WindStrings[WIND_NEAR_GALE] = p.getProperty(KEY_WIND_NEAR_GALE, DEF_WIND_NEAR_GALE);
    WindStrings[WIND_GALE] = p.getProperty(KEY_WIND_GALE, DEF_WIND_GALE);
    WindStrings[WIND_STRONG_GALE] = p.getProperty(KEY_WIND_STRONG_GALE, DEF_WIND_STRONG_GALE);
    WindStrings[WIND_STORM] = p.getProperty(KEY_WIND_STORM, DEF_WIND_STORM);
    WindStrings[WIND_VIOLENT_STORM] = p.getProperty(KEY_WIND_VIOLENT_STORM, DEF_WIND_VIOLENT_STORM);
    WindStrings[WIND_HURRICANE] = p.getProperty(KEY_WIND_HURRICANE, DEF_WIND_HURRICANE);
    WindStrings[WIND_UNDEFINED] = p.getProperty(KEY_WIND_UNDEFINED, DEF_WIND_UNDEFINED);
  }

  /**
   * Resets all fourteen slots to the values the array initializer gave them.
   */
  static void loadDefaults() {
    WindStrings[WIND_CALM] = DEF_WIND_CALM;
    WindStrings[WIND_LIGHT_AIR] = DEF_WIND_LIGHT_AIR;
    WindStrings[WIND_LIGHT_BREEZE] = DEF_WIND_LIGHT_BREEZE;
    WindStrings[WIND_GENTLE_BREEZE] = DEF_WIND_GENTLE_BREEZE;
    WindStrings[WIND_MODERATE_BREEZE] = DEF_WIND_MODERATE_BREEZE;
    WindStrings[WIND_FRESH_BREEZE] = DEF_WIND_FRESH_BREEZE;
    WindStrings[WIND_STRONG_BREEZE] = DEF_WIND_STRONG_BREEZE;
    WindStrings[WIND_NEAR_GALE] = DEF_WIND_NEAR_GALE;
    WindStrings[WIND_GALE] = DEF_WIND_GALE;
    WindStrings[WIND_STRONG_GALE] = DEF_WIND_STRONG_GALE;
    WindStrings[WIND_STORM] = DEF_WIND_STORM;
    WindStrings[WIND_VIOLENT_STORM] = DEF_WIND_VIOLENT_STORM;
    WindStrings[WIND_HURRICANE] = DEF_WIND_HURRICANE;
    WindStrings[WIND_UNDEFINED] = DEF_WIND_UNDEFINED;
  }

  /**
   * The lower check matters here because WIND_CALM is 0 and a negative index would throw
   * ArrayIndexOutOfBoundsException. Codes 0 to 12 index the array directly, and anything else,
   * including 13, returns the undefined entry. Example: getString(0) returns calm, getString(4)
   * returns moderate breeze, and getString(-1) or getString(20) return the undefined entry, by
   * default - - -.
   */
  public static String getString(int value) {
    if (value < WIND_CALM || value >= WIND_UNDEFINED) return WindStrings[WIND_UNDEFINED];
    else
      return WindStrings[value];
  }

  /**
   * Writes all fourteen entries in code order, pairing each with the key loadConfig reads. An
   * IOException stops the method partway through and propagates.
   */
  static void dumpKeys(BufferedWriter out) throws IOException {
    ConfigItem.dumpKey(out, KEY_WIND_CALM, WindStrings[WIND_CALM]);
    ConfigItem.dumpKey(out, KEY_WIND_LIGHT_AIR, WindStrings[WIND_LIGHT_AIR]);
    ConfigItem.dumpKey(out, KEY_WIND_LIGHT_BREEZE, WindStrings[WIND_LIGHT_BREEZE]);
    ConfigItem.dumpKey(out, KEY_WIND_GENTLE_BREEZE, WindStrings[WIND_GENTLE_BREEZE]);
    ConfigItem.dumpKey(out, KEY_WIND_MODERATE_BREEZE, WindStrings[WIND_MODERATE_BREEZE]);
    ConfigItem.dumpKey(out, KEY_WIND_FRESH_BREEZE, WindStrings[WIND_FRESH_BREEZE]);
    ConfigItem.dumpKey(out, KEY_WIND_STRONG_BREEZE, WindStrings[WIND_STRONG_BREEZE]);
    ConfigItem.dumpKey(out, KEY_WIND_NEAR_GALE, WindStrings[WIND_NEAR_GALE]);
    ConfigItem.dumpKey(out, KEY_WIND_GALE, WindStrings[WIND_GALE]);
    ConfigItem.dumpKey(out, KEY_WIND_STRONG_GALE, WindStrings[WIND_STRONG_GALE]);
    ConfigItem.dumpKey(out, KEY_WIND_STORM, WindStrings[WIND_STORM]);
    ConfigItem.dumpKey(out, KEY_WIND_VIOLENT_STORM, WindStrings[WIND_VIOLENT_STORM]);
    ConfigItem.dumpKey(out, KEY_WIND_HURRICANE, WindStrings[WIND_HURRICANE]);
    ConfigItem.dumpKey(out, KEY_WIND_UNDEFINED, WindStrings[WIND_UNDEFINED]);
    // Finishes the group with a line separator so the next block written to out is set apart.
    out.newLine();
  }
}
