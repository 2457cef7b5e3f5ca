/*
 * Holds the colors used to draw a profile chart as static java.awt.Color fields: fills, grid,
 * line, axis text, and each kind of mark with its text color. Every color has a key constant and a
 * default string. loadConfig looks each key up in a Properties object and parses the string with
 * String2Color, and loadDefaults parses the defaults again. dumpKeys writes every field back as
 * "#rrggbb" through Color2String and the inherited dumpKey. Because saving always writes hex, a
 * named color such as "orange" is stored as "#ffc800" after one load and save.
 */
package config;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Properties;

class ProfileColors extends ConfigItem{
	/**
	 * Keys, DEF_ values, fields, loadConfig, loadDefaults and dumpKeys must stay in step. Adding a
	 * color needs a key, a default, a field, and one line in each of the three methods.
	 */
	static final String KEY_COLOR_WATER = "ColorWater";
	static final String KEY_COLOR_GROUND = "ColorGround";
	static final String KEY_COLOR_BACKGROUND = "ColorBackground";
	static final String KEY_COLOR_VGRID = "ColorVGrid";
	static final String KEY_COLOR_HGRID = "ColorHGrid";
	static final String KEY_COLOR_PROFILE_LINE = "ColorProfileLine";
	static final String KEY_COLOR_TIME_TEXT = "ColorTimeText";
	static final String KEY_COLOR_DEPTH_TEXT = "ColorDepthText";
	static final String KEY_COLOR_SLOW_WARN = "ColorSlowWarn";
	static final String KEY_COLOR_SLOW_WARN_TEXT = "ColorSlowWarnText";
	static final String KEY_COLOR_DECO_WARN = "ColorDecoWarn";
	static final String KEY_COLOR_DECO_WARN_TEXT = "ColorDecoWarnText";
	static final String KEY_COLOR_DECO_ALARM = "ColorDecoAlarm";
	static final String KEY_COLOR_DECO_ALARM_TEXT = "ColorDecoAlarmText";
	static final String KEY_COLOR_DECO_STOP = "ColorDecoStop";
	static final String KEY_COLOR_DECO_STOP_TEXT = "ColorDecoStopText";
	static final String KEY_COLOR_DECO_END = "ColorDecoEnd";
	static final String KEY_COLOR_DECO_END_TEXT = "ColorDecoEndText";
	static final String KEY_COLOR_BREATH_WARN = "ColorBreathWarn";
	static final String KEY_COLOR_BREATH_WARN_TEXT = "ColorBreathWarnText";
	static final String KEY_COLOR_TEMP_WARN = "ColorTempWarn";
	static final String KEY_COLOR_TEMP_WARN_TEXT = "ColorTempWarnText";
	static final String KEY_COLOR_STRESS_WARN = "ColorStressWarn";
	static final String KEY_COLOR_STRESS_WARN_TEXT = "ColorStressWarnText";
	static final String KEY_COLOR_WORKLOAD_WARN = "ColorWorkloadWarn";
	static final String KEY_COLOR_WORKLOAD_WARN_TEXT = "ColorWorkloadWarnText";
	static final String KEY_COLOR_GENERAL_WARN = "ColorGeneralWarn";
	static final String KEY_COLOR_GENERAL_WARN_TEXT = "ColorGeneralWarnText";
	static final String KEY_COLOR_BOOKMARK = "ColorBookmark";
	static final String KEY_COLOR_BOOKMARK_TEXT = "ColorBookmarkText";
	static final String KEY_COLOR_GAS_CHANGE = "ColorGasChange";
	static final String KEY_COLOR_GAS_CHANGE_TEXT = "ColorGasChangeText";
	static final String KEY_COLOR_DEFAULT_MARK = "ColorDefaultMark";
	static final String KEY_COLOR_DEFAULT_MARK_TEXT = "ColorDefaultMarkText";
	
	/**
	 * Each default must be "#" plus six hex digits or a name String2Color recognises. Anything
	 * else becomes black, with an error message, when the class initialises.
	 */
	static final String DEF_COLOR_WATER = "#A0E0F0";
	static final String DEF_COLOR_GROUND = "#3040f0";
	static final String DEF_COLOR_BACKGROUND = "#ffffff";
	/**
	 * "gray" maps to 0x808080, that is (128,128,128).
	 */
	static final String DEF_COLOR_VGRID = "gray";
	static final String DEF_COLOR_HGRID = "gray";
	static final String DEF_COLOR_PROFILE_LINE = "black";
	static final String DEF_COLOR_TIME_TEXT = "black";
	static final String DEF_COLOR_DEPTH_TEXT = "black";
	static final String DEF_COLOR_SLOW_WARN = "orange";
	static final String DEF_COLOR_SLOW_WARN_TEXT = "black";
	static final String DEF_COLOR_DECO_WARN = "cyan";
	static final String DEF_COLOR_DECO_WARN_TEXT = "black";
	static final String DEF_COLOR_DECO_ALARM = "red";
	static final String DEF_COLOR_DECO_ALARM_TEXT = "black";
	static final String DEF_COLOR_DECO_STOP = "cyan";
	static final String DEF_COLOR_DECO_STOP_TEXT = "black";
	static final String DEF_COLOR_DECO_END = "cyan";
	static final String DEF_COLOR_DECO_END_TEXT = "black";
	static final String DEF_COLOR_BREATH_WARN = "orange";
	static final String DEF_COLOR_BREATH_WARN_TEXT = "black";
	static final String DEF_COLOR_TEMP_WARN = "red";
	static final String DEF_COLOR_TEMP_WARN_TEXT = "black";
	static final String DEF_COLOR_STRESS_WARN = "red";
	static final String DEF_COLOR_STRESS_WARN_TEXT = "black";
	static final String DEF_COLOR_WORKLOAD_WARN = "orange";
	static final String DEF_COLOR_WORKLOAD_WARN_TEXT = "black";
	/**
	 * "green" here means 0x008000, a dark green, not Color.green; "lime" gives the bright
	 * 0x00ff00.
	 */
	static final String DEF_COLOR_GENERAL_WARN = "green";
	static final String DEF_COLOR_GENERAL_WARN_TEXT = "black";
	/**
	 * "white" gives Color.white, which Color2String writes as "#ffffff".
	 */
	static final String DEF_COLOR_BOOKMARK = "white";
	static final String DEF_COLOR_BOOKMARK_TEXT = "black";
	static final String DEF_COLOR_GAS_CHANGE = "yellow";
	static final String DEF_COLOR_GAS_CHANGE_TEXT = "black";
	static final String DEF_COLOR_DEFAULT_MARK = "black";
	static final String DEF_COLOR_DEFAULT_MARK_TEXT = "black";
	
	/**
	 * Initializers run in order when the class loads, each parsing its DEF_ string, so every color
	 * is set before loadConfig or loadDefaults is called. Example: "#A0E0F0" gives red 160, green
	 * 224, blue 240.
	 */
	static Color WaterColor = String2Color(DEF_COLOR_WATER);
	static Color GroundColor = String2Color(DEF_COLOR_GROUND);
	static Color BackgroundColor = String2Color(DEF_COLOR_BACKGROUND);
	static Color VGridColor = String2Color(DEF_COLOR_VGRID);
	static Color HGridColor = String2Color(DEF_COLOR_HGRID); 
	static Color ProfileLineColor = String2Color(DEF_COLOR_PROFILE_LINE);
	static Color TimeTextColor = String2Color(DEF_COLOR_TIME_TEXT);
	static Color DepthTextColor = String2Color(DEF_COLOR_DEPTH_TEXT);
	static Color SlowWarnColor = String2Color(DEF_COLOR_SLOW_WARN);
	static Color SlowWarnTextColor = String2Color(DEF_COLOR_SLOW_WARN_TEXT);
	static Color DecoWarnColor = String2Color(DEF_COLOR_DECO_WARN);
	static Color DecoWarnTextColor = String2Color(DEF_COLOR_DECO_WARN_TEXT);
	static Color DecoAlarmColor = String2Color(DEF_COLOR_DECO_ALARM);
	static Color DecoAlarmTextColor = String2Color(DEF_COLOR_DECO_ALARM_TEXT);
	static Color DecoStopColor = String2Color(DEF_COLOR_DECO_STOP);
	static Color DecoStopTextColor = String2Color(DEF_COLOR_DECO_STOP_TEXT);
	static Color DecoEndColor = String2Color(DEF_COLOR_DECO_END);
	static Color DecoEndTextColor = String2Color(DEF_COLOR_DECO_END_TEXT);
	static Color BreathWarnColor = String2Color(DEF_COLOR_BREATH_WARN);
	static Color BreathWarnTextColor = String2Color(DEF_COLOR_BREATH_WARN_TEXT);
	static Color TempWarnColor = String2Color(DEF_COLOR_TEMP_WARN);
	static Color TempWarnTextColor = String2Color(DEF_COLOR_TEMP_WARN_TEXT);
	static Color StressWarnColor = String2Color(DEF_COLOR_STRESS_WARN);
	static Color StressWarnTextColor = String2Color(DEF_COLOR_STRESS_WARN_TEXT);
	static Color WorkloadWarnColor = String2Color(DEF_COLOR_WORKLOAD_WARN);
	static Color WorkloadWarnTextColor = String2Color(DEF_COLOR_WORKLOAD_WARN_TEXT);
	static Color GeneralWarnColor = String2Color(DEF_COLOR_GENERAL_WARN);
	static Color GeneralWarnTextColor = String2Color(DEF_COLOR_GENERAL_WARN_TEXT);
	/**
	 * Mark colors come in pairs, a fill color and the color of the text drawn on it.
	 */
	static Color BookmarkColor = String2Color(DEF_COLOR_BOOKMARK);
	static Color BookmarkTextColor = String2Color(DEF_COLOR_BOOKMARK_TEXT);
	static Color GasChangeColor = String2Color(DEF_COLOR_GAS_CHANGE);
	static Color GasChangeTextColor = String2Color(DEF_COLOR_GAS_CHANGE_TEXT);
	static Color DefaultMarkColor = String2Color(DEF_COLOR_DEFAULT_MARK);
	static Color DefaultMarkTextColor = String2Color(DEF_COLOR_DEFAULT_MARK_TEXT);

	/**
	 * key-valueを元にデータを構成する
	 * 発見できなかったらデフォルトのものを使う
	 */
	static void loadConfig(Properties p){
		// A missing key falls back to its default string. A key that is present but holds a value
		// String2Color rejects yields black, not the default. String2Color does not trim, so a
		// value with surrounding spaces is not recognised. p must not be null.
		WaterColor = String2Color(p.getProperty(KEY_COLOR_WATER,DEF_COLOR_WATER));
		GroundColor = String2Color(p.getProperty(KEY_COLOR_GROUND,DEF_COLOR_GROUND));
		BackgroundColor = String2Color(p.getProperty(KEY_COLOR_BACKGROUND,DEF_COLOR_BACKGROUND));
		VGridColor = String2Color(p.getProperty(KEY_COLOR_VGRID,DEF_COLOR_VGRID));
		HGridColor = String2Color(p.getProperty(KEY_COLOR_HGRID,DEF_COLOR_HGRID)); 
		ProfileLineColor = String2Color(p.getProperty(KEY_COLOR_PROFILE_LINE,DEF_COLOR_PROFILE_LINE));
		TimeTextColor = String2Color(p.getProperty(KEY_COLOR_TIME_TEXT,DEF_COLOR_TIME_TEXT));
		DepthTextColor = String2Color(p.getProperty(KEY_COLOR_DEPTH_TEXT,DEF_COLOR_DEPTH_TEXT));
		SlowWarnColor = String2Color(p.getProperty(KEY_COLOR_SLOW_WARN,DEF_COLOR_SLOW_WARN));
		SlowWarnTextColor = String2Color(p.getProperty(KEY_COLOR_SLOW_WARN_TEXT,DEF_COLOR_SLOW_WARN_TEXT));
		DecoWarnColor = String2Color(p.getProperty(KEY_COLOR_DECO_WARN,DEF_COLOR_DECO_WARN));
		DecoWarnTextColor = String2Color(p.getProperty(KEY_COLOR_DECO_WARN_TEXT,DEF_COLOR_DECO_WARN_TEXT));
		DecoAlarmColor = String2Color(p.getProperty(KEY_COLOR_DECO_ALARM,DEF_COLOR_DECO_ALARM));
		DecoAlarmTextColor = String2Color(p.getProperty(KEY_COLOR_DECO_ALARM_TEXT,DEF_COLOR_DECO_ALARM_TEXT));
		DecoStopColor = String2Color(p.getProperty(KEY_COLOR_DECO_STOP,DEF_COLOR_DECO_STOP));
		DecoStopTextColor = String2Color(p.getProperty(KEY_COLOR_DECO_STOP_TEXT,DEF_COLOR_DECO_STOP_TEXT));
		DecoEndColor = String2Color(p.getProperty(KEY_COLOR_DECO_END,DEF_COLOR_DECO_END));
		DecoEndTextColor = String2Color(p.getProperty(KEY_COLOR_DECO_END_TEXT,DEF_COLOR_DECO_END_TEXT));
		BreathWarnColor = String2Color(p.getProperty(KEY_COLOR_BREATH_WARN,DEF_COLOR_BREATH_WARN));
		BreathWarnTextColor = String2Color(p.getProperty(KEY_COLOR_BREATH_WARN_TEXT,DEF_COLOR_BREATH_WARN_TEXT));
		TempWarnColor = String2Color(p.getProperty(KEY_COLOR_TEMP_WARN,DEF_COLOR_TEMP_WARN));
		TempWarnTextColor = String2Color(p.getProperty(KEY_COLOR_TEMP_WARN_TEXT,DEF_COLOR_TEMP_WARN_TEXT));
		StressWarnColor = String2Color(p.getProperty(KEY_COLOR_STRESS_WARN,DEF_COLOR_STRESS_WARN));
		StressWarnTextColor = String2Color(p.getProperty(KEY_COLOR_STRESS_WARN_TEXT,DEF_COLOR_STRESS_WARN_TEXT));
		WorkloadWarnColor = String2Color(p.getProperty(KEY_COLOR_WORKLOAD_WARN,DEF_COLOR_WORKLOAD_WARN));
		WorkloadWarnTextColor = String2Color(p.getProperty(KEY_COLOR_WORKLOAD_WARN_TEXT,DEF_COLOR_WORKLOAD_WARN_TEXT));
		GeneralWarnColor = String2Color(p.getProperty(KEY_COLOR_GENERAL_WARN,DEF_COLOR_GENERAL_WARN));
		GeneralWarnTextColor = String2Color(p.getProperty(KEY_COLOR_GENERAL_WARN_TEXT,DEF_COLOR_GENERAL_WARN_TEXT));
		BookmarkColor = String2Color(p.getProperty(KEY_COLOR_BOOKMARK,DEF_COLOR_BOOKMARK));
		BookmarkTextColor = String2Color(p.getProperty(KEY_COLOR_BOOKMARK_TEXT,DEF_COLOR_BOOKMARK_TEXT));
		GasChangeColor = String2Color(p.getProperty(KEY_COLOR_GAS_CHANGE,DEF_COLOR_GAS_CHANGE));
		GasChangeTextColor = String2Color(p.getProperty(KEY_COLOR_GAS_CHANGE_TEXT,DEF_COLOR_GAS_CHANGE_TEXT));
		DefaultMarkColor = String2Color(p.getProperty(KEY_COLOR_DEFAULT_MARK,DEF_COLOR_DEFAULT_MARK));
		DefaultMarkTextColor = String2Color(p.getProperty(KEY_COLOR_DEFAULT_MARK_TEXT,DEF_COLOR_DEFAULT_MARK_TEXT));
	}

	/**
	 * デフォルト値をロードする
	 */
	static void loadDefaults(){
		// Repeats the field initializers, so a reload starts from the same colors as a fresh
		// class. Keep the two lists identical.
		WaterColor = String2Color(DEF_COLOR_WATER);
		GroundColor = String2Color(DEF_COLOR_GROUND);
		BackgroundColor = String2Color(DEF_COLOR_BACKGROUND);
		VGridColor = String2Color(DEF_COLOR_VGRID);
		HGridColor = String2Color(DEF_COLOR_HGRID); 
		ProfileLineColor = String2Color(DEF_COLOR_PROFILE_LINE);
		TimeTextColor = String2Color(DEF_COLOR_TIME_TEXT);
		DepthTextColor = String2Color(DEF_COLOR_DEPTH_TEXT);
		SlowWarnColor = String2Color(DEF_COLOR_SLOW_WARN);
		SlowWarnTextColor = String2Color(DEF_COLOR_SLOW_WARN_TEXT);
		DecoWarnColor = String2Color(DEF_COLOR_DECO_WARN);
		DecoWarnTextColor = String2Color(DEF_COLOR_DECO_WARN_TEXT);
		DecoAlarmColor = String2Color(DEF_COLOR_DECO_ALARM);
		DecoAlarmTextColor = String2Color(DEF_COLOR_DECO_ALARM_TEXT);
		DecoStopColor = String2Color(DEF_COLOR_DECO_STOP);
		DecoStopTextColor = String2Color(DEF_COLOR_DECO_STOP_TEXT);
		DecoEndColor = String2Color(DEF_COLOR_DECO_END);
		DecoEndTextColor = String2Color(DEF_COLOR_DECO_END_TEXT);
		BreathWarnColor = String2Color(DEF_COLOR_BREATH_WARN);
		BreathWarnTextColor = String2Color(DEF_COLOR_BREATH_WARN_TEXT);
		TempWarnColor = String2Color(DEF_COLOR_TEMP_WARN);
		TempWarnTextColor = String2Color(DEF_COLOR_TEMP_WARN_TEXT);
		StressWarnColor = String2Color(DEF_COLOR_STRESS_WARN);
		StressWarnTextColor = String2Color(DEF_COLOR_STRESS_WARN_TEXT);
		WorkloadWarnColor = String2Color(DEF_COLOR_WORKLOAD_WARN);
		WorkloadWarnTextColor = String2Color(DEF_COLOR_WORKLOAD_WARN_TEXT);
		GeneralWarnColor = String2Color(DEF_COLOR_GENERAL_WARN);
		GeneralWarnTextColor = String2Color(DEF_COLOR_GENERAL_WARN_TEXT);
		BookmarkColor = String2Color(DEF_COLOR_BOOKMARK);
		BookmarkTextColor = String2Color(DEF_COLOR_BOOKMARK_TEXT);
		GasChangeColor = String2Color(DEF_COLOR_GAS_CHANGE);
		GasChangeTextColor = String2Color(DEF_COLOR_GAS_CHANGE_TEXT);
		DefaultMarkColor = String2Color(DEF_COLOR_DEFAULT_MARK);
		DefaultMarkTextColor = String2Color(DEF_COLOR_DEFAULT_MARK_TEXT);
	}

	/**
	 * ファイルに書き込むためのデータを提供
	 */
	static void dumpKeys(BufferedWriter out) throws IOException{
			// Each field is written as lowercase "#rrggbb" with alpha dropped, in key-declaration
			// order, and a blank line closes the block. Loading this text back through loadConfig
			// reproduces the same RGB values.
			dumpKey(out,KEY_COLOR_WATER,Color2String(WaterColor));
			dumpKey(out,KEY_COLOR_GROUND,Color2String(GroundColor));
			dumpKey(out,KEY_COLOR_BACKGROUND,Color2String(BackgroundColor));
			dumpKey(out,KEY_COLOR_VGRID,Color2String(VGridColor));
			dumpKey(out,KEY_COLOR_HGRID,Color2String(HGridColor));
			dumpKey(out,KEY_COLOR_PROFILE_LINE,Color2String(ProfileLineColor));
			dumpKey(out,KEY_COLOR_TIME_TEXT,Color2String(TimeTextColor));
			dumpKey(out,KEY_COLOR_DEPTH_TEXT,Color2String(DepthTextColor));
			dumpKey(out,KEY_COLOR_SLOW_WARN,Color2String(SlowWarnColor));
			dumpKey(out,KEY_COLOR_SLOW_WARN_TEXT,Color2String(SlowWarnTextColor));
			dumpKey(out,KEY_COLOR_DECO_WARN,Color2String(DecoWarnColor));
			dumpKey(out,KEY_COLOR_DECO_WARN_TEXT,Color2String(DecoWarnTextColor));
			dumpKey(out,KEY_COLOR_DECO_ALARM,Color2String(DecoAlarmColor));
			dumpKey(out,KEY_COLOR_DECO_ALARM_TEXT,Color2String(DecoAlarmTextColor));
			dumpKey(out,KEY_COLOR_DECO_STOP,Color2String(DecoStopColor));
			dumpKey(out,KEY_COLOR_DECO_STOP_TEXT,Color2String(DecoStopTextColor));
			dumpKey(out,KEY_COLOR_DECO_END,Color2String(DecoEndColor));
			dumpKey(out,KEY_COLOR_DECO_END_TEXT,Color2String(DecoEndTextColor));
			dumpKey(out,KEY_COLOR_BREATH_WARN,Color2String(BreathWarnColor));
			dumpKey(out,KEY_COLOR_BREATH_WARN_TEXT,Color2String(BreathWarnTextColor));
			dumpKey(out,KEY_COLOR_TEMP_WARN,Color2String(TempWarnColor));
			dumpKey(out,KEY_COLOR_TEMP_WARN_TEXT,Color2String(TempWarnTextColor));
			dumpKey(out,KEY_COLOR_STRESS_WARN,Color2String(StressWarnColor));
			dumpKey(out,KEY_COLOR_STRESS_WARN_TEXT,Color2String(StressWarnTextColor));
			dumpKey(out,KEY_COLOR_WORKLOAD_WARN,Color2String(WorkloadWarnColor));
			dumpKey(out,KEY_COLOR_WORKLOAD_WARN_TEXT,Color2String(WorkloadWarnTextColor));
			dumpKey(out,KEY_COLOR_GENERAL_WARN,Color2String(GeneralWarnColor));
			dumpKey(out,KEY_COLOR_GENERAL_WARN_TEXT,Color2String(GeneralWarnTextColor));
			dumpKey(out,KEY_COLOR_BOOKMARK,Color2String(BookmarkColor));
			dumpKey(out,KEY_COLOR_BOOKMARK_TEXT,Color2String(BookmarkTextColor));
			dumpKey(out,KEY_COLOR_GAS_CHANGE,Color2String(GasChangeColor));
			dumpKey(out,KEY_COLOR_GAS_CHANGE_TEXT,Color2String(GasChangeTextColor));
			dumpKey(out,KEY_COLOR_DEFAULT_MARK,Color2String(DefaultMarkColor));
			dumpKey(out,KEY_COLOR_DEFAULT_MARK_TEXT,Color2String(DefaultMarkTextColor));
			out.newLine();
	}

	/**
	 * StringからColorへ
	 */
    static Color String2Color(String str){
        // Names are checked first, case-insensitively and in order, so "Red" and "RED" both give
        // Color.red. The list mixes names with fixed RGB values and Java's Color constants, and
        // some pairs give the same color: "aqua" and "cyan" both yield 0x00ffff, and "silver" and
        // "lightgray" both yield (192,192,192). Only a string of exactly seven characters that
        // matches no name is tried as hex. A null argument throws NullPointerException.
        if(str.equalsIgnoreCase("aqua"))
			 return new Color(0x00ffff); 
        else if(str.equalsIgnoreCase("black"))
			 return Color.black;
        else if(str.equalsIgnoreCase("blue"))
			 return Color.blue;
        else if(str.equalsIgnoreCase("fuchsia"))
			 return new Color(0xff00ff);
        else if(str.equalsIgnoreCase("gray"))
			 return new Color(0x808080);
        else if(str.equalsIgnoreCase("green"))
			 return new Color(0x008000);
        else if(str.equalsIgnoreCase("lime"))
			 return new Color(0x00ff00);
        else if(str.equalsIgnoreCase("maroon"))
			 return new Color(0x800000);
        else if(str.equalsIgnoreCase("navy"))
			 return new Color(0x000080);
        else if(str.equalsIgnoreCase("olive"))
			 return new Color(0x808000);
        else if(str.equalsIgnoreCase("purple"))
			 return new Color(0x800080);
        else if(str.equalsIgnoreCase("red"))
			 return Color.red;
        else if(str.equalsIgnoreCase("silver"))
			 return new Color(0xc0c0c0);
        else if(str.equalsIgnoreCase("teal"))
			 return new Color(0x008080);
        else if(str.equalsIgnoreCase("white"))
			 return Color.white;
        else if(str.equalsIgnoreCase("yellow"))
			 return Color.yellow;
        else if(str.equalsIgnoreCase("cyan"))//aqua
			 return Color.cyan;
        else if(str.equalsIgnoreCase("darkgray"))
			 return Color.darkGray;
        else if(str.equalsIgnoreCase("lightgray"))
			 return Color.lightGray;
        else if(str.equalsIgnoreCase("magenta"))//fuchsia
			 return Color.magenta;
        else if(str.equalsIgnoreCase("orange"))
			 return Color.orange;
        else if(str.equalsIgnoreCase("pink"))
			 return Color.pink;
        else if(str.length() == 7){
        	// Any parse failure is caught, reported on standard error and turned into black
        	// instead of an exception, so one bad value does not stop the other colors from
        	// loading.
        	try{
	        	// The first character, normally '#', is skipped without being checked. The
	        	// remaining six hex digits are parsed as a long and cast to int, and Color(int)
	        	// takes the low 24 bits as red, green and blue with full opacity. Example:
	        	// "#3040f0" gives 0x3040F0, that is (48,64,240).
	        	return new Color((int)Long.parseLong(str.substring(1),16));
        	}catch(Exception e){
        		// Reached for text such as "#12GG45"; the message includes the exception.
        		System.err.println("!-!-! converting Color (" + e + ")");
        		return new Color(0,0,0);
        	}
        }
        // Strings of any other length that match no name, such as "#fff" or "brown", end here and
        // also become black.
        System.err.println("!-!-! converting Color (invalid color code)");
        return new Color(0,0,0);
    }

	/**
	 * Colorから文字列へ
	 */
    static String Color2String(Color color){
        // OR-ing a 0–255 channel with 0x100 gives 0x100 to 0x1FF, whose hex text is always three
        // digits. Dropping the leading "1" leaves a zero-padded two-digit lowercase pair. Example:
        // red 10 becomes 0x10A, then "10a", then "0a", so (10,64,240) becomes "#0a40f0". Alpha is
        // not written.
        return "#" +
        	Integer.toHexString((1 << 8)|(color.getRed())).substring(1) + 
        	Integer.toHexString((1 << 8)|(color.getGreen())).substring(1) + 
        	Integer.toHexString((1 << 8)|(color.getBlue())).substring(1);
    }
}
