/*
 * Maps weather codes 1 to 12 to display strings kept in one static array whose entries start at
 * built-in defaults. loadConfig fills the array from a Properties object, using the default
 * wherever a key is missing, and loadDefaults puts the defaults back. dumpKeys writes every entry
 * with its key. getString is the read path and sends any code outside the named range to the
 * undefined entry. All four methods share the same array, so the last load decides what getString
 * returns.
 */
package config;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Properties;

class WeatherStrings extends ConfigItem {

    /**
     * The key text is what getProperty matches and what dumpKeys writes, so changing it orphans
     * entries saved under the old text.
     */
    static final String KEY_WEATHER_SUNNY = "StrWeatherSunny";
    static final String KEY_WEATHER_PARTLY_SUNNY = "StrWeatherPartlySunny";
    static final String KEY_WEATHER_FOGGY = "StrWeatherFoggy";
    static final String KEY_WEATHER_PARTLY_CLOUDY = "StrWeatherPartlyCloudy";
    static final String KEY_WEATHER_CLOUDY = "StrWeatherCloudy";
    static final String KEY_WEATHER_OVERCASTED = "StrWeatherOvercasted";
    static final String KEY_WEATHER_RAINY = "StrWeatherRainy";
    static final String KEY_WEATHER_HEAVY_RAIN = "StrWeatherHeavyRain";
    static final String KEY_WEATHER_STORMY = "StrWeatherStormy";
    static final String KEY_WEATHER_THUNDERSTORM = "StrWeatherThunderstorm";
    static final String KEY_WEATHER_SNOW = "StrWeatherSnow";
    static final String KEY_WEATHER_UNDEFINED = "StrWeatherUndefined";

    /**
     * Each default is used three times: in the array initializer, in loadDefaults and as the
     * getProperty fallback.
     */
    static final String DEF_WEATHER_SUNNY = "sunny";
    static final String DEF_WEATHER_PARTLY_SUNNY = "partly sunny";
    static final String DEF_WEATHER_FOGGY = "foggy";
    static final String DEF_WEATHER_PARTLY_CLOUDY = "partly cloudy";
    static final String DEF_WEATHER_CLOUDY = "cloudy";
    static final String DEF_WEATHER_OVERCASTED = "overcasted";
    static final String DEF_WEATHER_RAINY = "rainy";
    static final String DEF_WEATHER_HEAVY_RAIN = "heavy rain";
    static final String DEF_WEATHER_STORMY = "stormy";
    static final String DEF_WEATHER_THUNDERSTORM = "thunderstorm";
    static final String DEF_WEATHER_SNOW = "snow";
    static final String DEF_WEATHER_UNDEFINED = "- - -";

    /**
     * The codes are array positions, widened from byte to int. WEATHER_UNDEFINED has to remain the
     * largest code, since getString treats anything at or above it as undefined. Adding a
     * condition means inserting a code below it, moving the undefined code up, and placing the new
     * default at the matching array position.
     */
    public static final byte WEATHER_SUNNY = 1;
    public static final byte WEATHER_PARTLY_SUNNY = 2;
    public static final byte WEATHER_FOGGY = 3;
    public static final byte WEATHER_PARTLY_CLOUDY = 4;
    public static final byte WEATHER_CLOUDY = 5;
    public static final byte WEATHER_OVERCASTED = 6;
    public static final byte WEATHER_RAINY = 7;
    public static final byte WEATHER_HEAVY_RAIN = 8;
    public static final byte WEATHER_STORMY = 9;
    public static final byte WEATHER_THUNDERSTORM = 10;
    public static final byte WEATHER_SNOW = 11;
    public static final byte WEATHER_UNDEFINED = 12;

    // index 0 is unused, the weather values start at 1
    static String[] WeatherStrings = {
        "",
        DEF_WEATHER_SUNNY,
        DEF_WEATHER_PARTLY_SUNNY,
        DEF_WEATHER_FOGGY,
        DEF_WEATHER_PARTLY_CLOUDY,
        DEF_WEATHER_CLOUDY,
        DEF_WEATHER_OVERCASTED,
        DEF_WEATHER_RAINY,
        DEF_WEATHER_HEAVY_RAIN,
        DEF_WEATHER_STORMY,
        DEF_WEATHER_THUNDERSTORM,
        DEF_WEATHER_SNOW,
        DEF_WEATHER_UNDEFINED
    };

    /**
     * Writes slots 1 to 12 and leaves slot 0 as the empty string. For example, if p holds
     * StrWeatherSnow=snowfall and nothing else, slot 11 becomes snowfall and the other eleven
     * slots take their defaults, whatever an earlier call had loaded.
     */
    static void loadConfig(Properties p) {
        WeatherStrings[WEATHER_SUNNY] = p.getProperty(KEY_WEATHER_SUNNY, DEF_WEATHER_SUNNY);
        WeatherStrings[WEATHER_PARTLY_SUNNY] = p.getProperty(KEY_WEATHER_PARTLY_SUNNY, DEF_WEATHER_PARTLY_SUNNY);
        WeatherStrings[WEATHER_FOGGY] = p.getProperty(KEY_WEATHER_FOGGY, DEF_WEATHER_FOGGY);
        WeatherStrings[WEATHER_PARTLY_CLOUDY] = p.getProperty(KEY_WEATHER_PARTLY_CLOUDY, DEF_WEATHER_PARTLY_CLOUDY);
        WeatherStrings[WEATHER_CLOUDY] = p.getProperty(KEY_WEATHER_CLOUDY, DEF_WEATHER_CLOUDY);
        WeatherStrings[WEATHER_OVERCASTED] = p.getProperty(KEY_WEATHER_OVERCASTED, DEF_WEATHER_OVERCASTED);
        WeatherStrings[WEATHER_RAINY] = p.getProperty(KEY_WEATHER_RAINY, DEF_WEATHER_RAINY);
        WeatherStrings[WEATHER_HEAVY_RAIN] = p.getProperty(KEY_WEATHER_HEAVY_RAIN, DEF_WEATHER_HEAVY_RAIN);
        WeatherStrings[WEATHER_STORMY] = p.getProperty(KEY_WEATHER_STORMY, DEF_WEATHER_STORMY);
        WeatherStrings[WEATHER_THUNDERSTORM] = p.getProperty(KEY_WEATHER_THUNDERSTORM, DEF_WEATHER_THUNDERSTORM);
        WeatherStrings[WEATHER_SNOW] = p.getProperty(KEY_WEATHER_SNOW, DEF_WEATHER_SNOW);
        WeatherStrings[WEATHER_UNDEFINED] = p.getProperty(KEY_WEATHER_UNDEFINED, DEF_WEATHER_UNDEFINED);
    }

    /**
     * Restores slots 1 to 12 to exactly the values the array initializer gives them.
     */
    static void loadDefaults() {
        WeatherStrings[WEATHER_SUNNY] = DEF_WEATHER_SUNNY;
        WeatherStrings[WEATHER_PARTLY_SUNNY] = DEF_WEATHER_PARTLY_SUNNY;
        WeatherStrings[WEATHER_FOGGY] = DEF_WEATHER_FOGGY;
        WeatherStrings[WEATHER_PARTLY_CLOUDY] = DEF_WEATHER_PARTLY_CLOUDY;
        WeatherStrings[WEATHER_CLOUDY] = DEF_WEATHER_CLOUDY;
        WeatherStrings[WEATHER_OVERCASTED] = DEF_WEATHER_OVERCASTED;
        WeatherStrings[WEATHER_RAINY] = DEF_WEATHER_RAINY;
        WeatherStrings[WEATHER_HEAVY_RAIN] = DEF_WEATHER_HEAVY_RAIN;
        WeatherStrings[WEATHER_STORMY] = DEF_WEATHER_STORMY;
        WeatherStrings[WEATHER_THUNDERSTORM] = DEF_WEATHER_THUNDERSTORM;
        WeatherStrings[WEATHER_SNOW] = DEF_WEATHER_SNOW;
        WeatherStrings[WEATHER_UNDEFINED] = DEF_WEATHER_UNDEFINED;
    }

    /**
     * Codes 1 to 11 are returned from their own slot. Values below 1, the undefined code 12 itself
     * and anything larger all fall to the undefined entry, so the lookup never reads slot 0 and
     * never indexes past the end. Example: getString(10) returns the thunderstorm entry, while
     * getString(12), getString(0) and getString(-1) return the undefined entry, by default - - -.
     * The byte codes can be passed without a cast because the parameter is an int.
     */
    public static String getString(int value) {
        if (value < WEATHER_SUNNY || value >= WEATHER_UNDEFINED) return WeatherStrings[WEATHER_UNDEFINED];
        else
            return WeatherStrings[value];
    }

    /**
     * Writes the twelve keyed entries in code order. An IOException from the writer ends the
     * method early and reaches the caller.
     */
    static void dumpKeys(BufferedWriter out) throws IOException {
        ConfigItem.dumpKey(out, KEY_WEATHER_SUNNY, WeatherStrings[WEATHER_SUNNY]);
        ConfigItem.dumpKey(out, KEY_WEATHER_PARTLY_SUNNY, WeatherStrings[WEATHER_PARTLY_SUNNY]);
        ConfigItem.dumpKey(out, KEY_WEATHER_FOGGY, WeatherStrings[WEATHER_FOGGY]);
        ConfigItem.dumpKey(out, KEY_WEATHER_PARTLY_CLOUDY, WeatherStrings[WEATHER_PARTLY_CLOUDY]);
        ConfigItem.dumpKey(out, KEY_WEATHER_CLOUDY, WeatherStrings[WEATHER_CLOUDY]);
        ConfigItem.dumpKey(out, KEY_WEATHER_OVERCASTED, WeatherStrings[WEATHER_OVERCASTED]);
        ConfigItem.dumpKey(out, KEY_WEATHER_RAINY, WeatherStrings[WEATHER_RAINY]);
        ConfigItem.dumpKey(out, KEY_WEATHER_HEAVY_RAIN, WeatherStrings[WEATHER_HEAVY_RAIN]);
        ConfigItem.dumpKey(out, KEY_WEATHER_STORMY, WeatherStrings[WEATHER_STORMY]);
        ConfigItem.dumpKey(out, KEY_WEATHER_THUNDERSTORM, WeatherStrings[WEATHER_THUNDERSTORM]);
        ConfigItem.dumpKey(out, KEY_WEATHER_SNOW, WeatherStrings[WEATHER_SNOW]);
        ConfigItem.dumpKey(out, KEY_WEATHER_UNDEFINED, WeatherStrings[WEATHER_UNDEFINED]);
        // Adds a line separator after the group so the next block written to out starts on its
        // own.
        out.newLine();
    }
}
