/*
 * Feeds settings parsed from in-memory text to WeatherStrings and ProfileColors and reads them
 * back through the static ConfigMgr getters. Each test then loads the defaults again and checks
 * one default value after it.
 */
package config;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.io.StringReader;
import java.util.Properties;

import org.junit.Test;

/**
 * strings.ini and colors.ini as ConfigMgr loads them, and the defaults it falls back to.
 */
public class ConfigTest {

  /**
   * Properties.load reads one key=value pair per line, the same text form the ini files use.
   */
  static Properties load(String text) throws Exception {
    Properties p = new Properties();
    p.load(new StringReader(text));
    return p;
  }

  @Test
  public void snowLabelIsLoadedAndReset() throws Exception {
    WeatherStrings.loadConfig(load("StrWeatherSnow=Schnee\n"));
    assertEquals("Schnee", ConfigMgr.getWeatherString(WeatherStrings.WEATHER_SNOW));
    WeatherStrings.loadDefaults();
    assertEquals("snow", ConfigMgr.getWeatherString(WeatherStrings.WEATHER_SNOW));
  }

  @Test
  public void colourNamesFollowTheHtmlTable() throws Exception {
    ProfileColors.loadConfig(load("ColorWater=aqua\nColorGround=#102030\nColorVGrid=nonsense\n"));
    assertEquals(new Color(0x00ffff), ConfigMgr.getWaterColor());
    assertEquals(new Color(0x102030), ConfigMgr.getGroundColor());
    assertEquals(Color.black, ConfigMgr.getVGridColor());
    ProfileColors.loadDefaults();
    assertEquals(new Color(0xA0E0F0), ConfigMgr.getWaterColor());
  }
}
