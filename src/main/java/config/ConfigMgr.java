/*
 * Static entry point to the program's configuration. loadConfig reads fenvetix.ini into
 * GeneralCfg, checks that five files it names can be opened, then fills the string tables and
 * ProfileColors from strings.ini and colors.ini, falling back to built-in defaults when either
 * cannot be read. All values live in static fields of those holder classes; the getters return
 * them and enableProfile/enableCSV overwrite them. The dump methods write the current values out
 * as key=value lines. Failures are printed to a console stream and reported as a false return
 * rather than thrown.
 */
package config;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

public class ConfigMgr {

	/**
	 * Path getters return what GeneralCfg holds once loadConfig has read fenvetix.ini;
	 * checkFilesPresence tests only the two PDB files and the log, index and place templates.
	 */
	public static String getTableFile() {
		return(GeneralCfg.TablePDBFile);
	}

	public static String getDiveFile() {
		return(GeneralCfg.DivePDBFile);
	}

	public static String getLogbookPath() {
		return(GeneralCfg.LogbookPath);
	}

	public static String getCSVTemplate() {
		return(GeneralCfg.CSVTemplate);
	}

	public static String getIndexTemplate() {
		return(GeneralCfg.IndexTemplate);
	}

	public static String getLogTemplate() {
		return(GeneralCfg.LogTemplate);
	}

	public static String getPlaceTemplate() {
		return(GeneralCfg.PlaceTemplate);
	}

	/** profile */

	public static boolean isProfileEnabled() {
		// Reads the shared flag directly, so it reflects the ini or a later enableProfile call,
		// whichever ran last.
		return(GeneralCfg.EnableProfile);
	}

	/** csv */

	public static boolean isCSVEnabled() {
		return(GeneralCfg.EnableCSV);
	}

	/** profile (set) */

	public static void enableProfile(boolean enable) {
		// Only the in-memory flag changes; nothing is written to a file here.
		GeneralCfg.EnableProfile = enable;
	}

	/** csv (set) */

	public static void enableCSV(boolean enable) {
		GeneralCfg.EnableCSV = enable;
	}

	/** strings */

	public static String getCurrentString(int state) {
		// The int is used as a table index; out-of-range values such as 0 or 99 yield the
		// undefined text instead of an exception.
		return(CurrentStrings.getString(state));
	}

	public static String getDiveTypeString(int type) {
		return(DiveTypeStrings.getString(type));
	}

	public static String getSeaCondString(int state) {
		return(SeaCondStrings.getString(state));
	}

	public static String getWeatherString(int state) {
		return(WeatherStrings.getString(state));
	}

	public static String getWindString(int state) {
		return(WindStrings.getString(state));
	}

	public static String getWorkloadString(int state) {
		return(WorkloadStrings.getString(state));
	}

	public static String getSlowWarnString() {
		return(ProfileStrings.SlowWarnString);
	}

	public static String getDecoWarnString() {
		return(ProfileStrings.DecoWarnString);
	}

	public static String getDecoAlarmString() {
		return(ProfileStrings.DecoAlarmString);
	}

	public static String getDecoStopString() {
		return(ProfileStrings.DecoStopString);
	}

	public static String getDecoEndString() {
		return(ProfileStrings.DecoEndString);
	}

	public static String getBreathWarnString() {
		return(ProfileStrings.BreathWarnString);
	}

	public static String getTempWarnString() {
		return(ProfileStrings.TempWarnString);
	}

	public static String getStressWarnString() {
		return(ProfileStrings.StressWarnString);
	}

	public static String getWorkloadWarnString() {
		return(ProfileStrings.WorkloadWarnString);
	}

	public static String getGeneralWarnString() {
		return(ProfileStrings.GeneralWarnString);
	}

	public static String getBookmarkString() {
		return(ProfileStrings.BookmarkString);
	}

	public static String getGasChangeString() {
		return(ProfileStrings.GasChangeString);
	}

	public static String getDefaultMarkString() {
		return(ProfileStrings.DefaultMarkString);
	}

	/** colors */

	public static Color getWaterColor() {
		// Colors are the shared ProfileColors fields, filled from colors.ini or defaults by
		// loadConfig.
		return(ProfileColors.WaterColor);
	}

	public static Color getGroundColor() {
		return(ProfileColors.GroundColor);
	}

	public static Color getBackgroundColor() {
		return(ProfileColors.BackgroundColor);
	}

	public static Color getVGridColor() {
		return(ProfileColors.VGridColor);
	}

	public static Color getHGridColor() {
		return(ProfileColors.HGridColor);
	}

	public static Color getProfileLineColor() {
		return(ProfileColors.ProfileLineColor);
	}

	public static Color getTimeTextColor() {
		return(ProfileColors.TimeTextColor);
	}

	public static Color getDepthTextColor() {
		return(ProfileColors.DepthTextColor);
	}

	public static Color getSlowWarnColor() {
		return(ProfileColors.SlowWarnColor);
	}

	public static Color getSlowWarnTextColor() {
		return(ProfileColors.SlowWarnTextColor);
	}

	public static Color getDecoWarnColor() {
		return(ProfileColors.DecoWarnColor);
	}

	public static Color getDecoWarnTextColor() {
		return(ProfileColors.DecoWarnTextColor);
	}

	public static Color getDecoAlarmColor() {
		return(ProfileColors.DecoAlarmColor);
	}

	public static Color getDecoAlarmTextColor() {
		return(ProfileColors.DecoAlarmTextColor);
	}

	public static Color getDecoStopColor() {
		return(ProfileColors.DecoStopColor);
	}

	public static Color getDecoStopTextColor() {
		return(ProfileColors.DecoStopTextColor);
	}

	public static Color getDecoEndColor() {
		return(ProfileColors.DecoEndColor);
	}

	public static Color getDecoEndTextColor() {
		return(ProfileColors.DecoEndTextColor);
	}

	public static Color getBreathWarnColor() {
		return(ProfileColors.BreathWarnColor);
	}

	public static Color getBreathWarnTextColor() {
		return(ProfileColors.BreathWarnTextColor);
	}

	public static Color getTempWarnColor() {
		return(ProfileColors.TempWarnColor);
	}

	public static Color getTempWarnTextColor() {
		return(ProfileColors.TempWarnTextColor);
	}

	public static Color getStressWarnColor() {
		return(ProfileColors.StressWarnColor);
	}

	public static Color getStressWarnTextColor() {
		return(ProfileColors.StressWarnTextColor);
	}

	public static Color getWorkloadWarnColor() {
		return(ProfileColors.WorkloadWarnColor);
	}

	public static Color getWorkloadWarnTextColor() {
		return(ProfileColors.WorkloadWarnTextColor);
	}

	public static Color getGeneralWarnColor() {
		return(ProfileColors.GeneralWarnColor);
	}

	public static Color getGeneralWarnTextColor() {
		return(ProfileColors.GeneralWarnTextColor);
	}

	public static Color getBookmarkColor() {
		return(ProfileColors.BookmarkColor);
	}

	public static Color getBookmarkTextColor() {
		return(ProfileColors.BookmarkTextColor);
	}

	public static Color getGasChangeColor() {
		return(ProfileColors.GasChangeColor);
	}

	public static Color getGasChangeTextColor() {
		return(ProfileColors.GasChangeTextColor);
	}

	public static Color getDefaultMarkColor() {
		return(ProfileColors.DefaultMarkColor);
	}

	public static Color getDefaultMarkTextColor() {
		return(ProfileColors.DefaultMarkTextColor);
	}

	/** dump */

	public static boolean dumpStrings(String filename) {
		// Three phases with separate messages: opening (a failure returns at once, nothing to
		// close), writing, and closing. FileWriter truncates an existing file. A write failure
		// still reaches close so the handle is released, and the result is false if writing or
		// closing failed.
		BufferedWriter bw=null;
		boolean ok=true;

		try {
			bw = new BufferedWriter(new FileWriter(filename));
		}
		catch (Exception e) {
			System.err.println("!-!-! creating stringfile:"+filename+" ("+e+")");
			return false;
		}

		try {
			// Tables go out in this fixed order; the first one that throws stops the rest, leaving
			// a partial file.
			CurrentStrings.dumpKeys(bw);
			DiveTypeStrings.dumpKeys(bw);
			ProfileStrings.dumpKeys(bw);
			SeaCondStrings.dumpKeys(bw);
			WeatherStrings.dumpKeys(bw);
			WindStrings.dumpKeys(bw);
			WorkloadStrings.dumpKeys(bw);
		}
		catch (Exception e) {
			System.err.println("!-!-! generating stringfile:"+filename+" ("+e+")");
			ok=false;
		}

		try {
			// Closing flushes the buffer, so write errors held there surface now and make the
			// result false.
			bw.close();
		}
		catch (Exception e) {
			System.err.println("!-!-! writing stringfile:"+filename+" ("+e+")");
			return false;
		}

		return ok;
	}

	public static boolean dumpColors(String filename) {
		// Same open/write/close pattern as dumpStrings, writing only ProfileColors.
		BufferedWriter bw=null;
		boolean ok=true;

		try {
			bw = new BufferedWriter(new FileWriter(filename));
		}
		catch (Exception e) {
			System.err.println("!-!-! creating colorfile:"+filename+" ("+e+")");
			return false;
		}

		try {
			ProfileColors.dumpKeys(bw);
		}
		catch (Exception e) {
			System.err.println("!-!-! generating colorfile:"+filename+" ("+e+")");
			ok=false;
		}

		try {
			bw.close();
		}
		catch (Exception e) {
			System.err.println("!-!-! writing colorfile:"+filename+" ("+e+")");
			return false;
		}

		return ok;
	}

	public static boolean dumpINI(String filename) {
		// Same pattern for the GeneralCfg settings; the caller picks the target name.
		BufferedWriter bw=null;
		boolean ok=true;

		try {
			bw = new BufferedWriter(new FileWriter(filename));
		}
		catch (Exception e) {
			System.err.println("!-!-! creating inifile:"+filename+" ("+e+")");
			return false;
		}

		try {
			GeneralCfg.dumpKeys(bw);
		}
		catch (Exception e) {
			System.err.println("!-!-! generating inifile:"+filename+" ("+e+")");
			ok=false;
		}

		try {
			bw.close();
		}
		catch (Exception e) {
			System.err.println("!-!-! writing inifile:"+filename+" ("+e+")");
			return false;
		}

		return ok;
	}

	/** loading configuration */

	public static boolean loadConfig() {
		// The relative name resolves against the working directory; GeneralCfg must load first
		// because checkFilesPresence reads the paths it sets.
		String filename="fenvetix.ini";
		BufferedReader inir=null;

		/** loading inifile
		 **/
		try {
			// Opening is separated from reading so each failure prints its own message; either one
			// aborts with false.
			inir = new BufferedReader(new FileReader(filename));
		}
		catch (Exception e) {
			System.err.println("!-!-! opening inifile:"+filename+" ("+e+")");
			return false;
		}
		try (BufferedReader in = inir) {
			GeneralCfg.loadConfig(in);
		}
		catch (Exception e) {
			System.err.println("!-!-! reading inifile:"+filename+" ("+e+")");
			return false;
		}

		/** checking inifile/
		 **/
		if (checkFilesPresence() == false) {
			// Returning here skips loading strings and colors, so those tables keep whatever
			// values they already had.
			System.err.println("!-!-! unable to find some of the files, terminating");
			return false;
		}

		/** loading the configfiles
		 **/
		// strings.ini
		try {
			// Any failure, from a missing strings.ini to an exception in a table's loadConfig,
			// lands in the catch, which resets the tables listed there; keys merely absent from
			// the file fall back one by one inside loadConfig.
			Properties prop = new Properties();
			try (FileInputStream in = new FileInputStream("strings.ini")) { prop.load(in); }
	
			CurrentStrings.loadConfig(prop);
			DiveTypeStrings.loadConfig(prop);
			ProfileStrings.loadConfig(prop);
			SeaCondStrings.loadConfig(prop);
			WeatherStrings.loadConfig(prop);
			WindStrings.loadConfig(prop);
			WorkloadStrings.loadConfig(prop);
		}
		catch (Exception e) {
			System.out.println("!-!-! reading stringfile: strings.ini ("+e+")");
			CurrentStrings.loadDefaults();
			DiveTypeStrings.loadDefaults();
			SeaCondStrings.loadDefaults();
			WeatherStrings.loadDefaults();
			WindStrings.loadDefaults();
			WorkloadStrings.loadDefaults();
		}

		// colors.ini
		try {
			// A missing or unreadable colors.ini leads to ProfileColors.loadDefaults and does not
			// make loading fail.
			Properties prop = new Properties();
			try (FileInputStream in = new FileInputStream("colors.ini")) { prop.load(in); }

			ProfileColors.loadConfig(prop);
		}
		catch (Exception e) {
			System.out.println("!-!-! reading colorfile: colors.ini ("+e+")");
			ProfileColors.loadDefaults();
		}

		return true;
	}

	/** helper
	 **/
	static boolean checkFilePresence(String file) {
		// Presence means FileReader can open the path; the reader is closed immediately and any
		// exception is printed and reported as false.
		BufferedReader t=null;

		try {
			t = new BufferedReader(new FileReader(file));
			t.close();
		}
		catch (Exception e) {
			System.err.println("!-!-! can't open file:"+file+" ("+e+")");
			return false;
		}
	
		return true;
	}

	static boolean checkFilesPresence() {
		// Checks stop at the first failure, so only the first missing file is reported.
		if (ConfigMgr.checkFilePresence(GeneralCfg.TablePDBFile) == false) {
			return false;
		}
		if (ConfigMgr.checkFilePresence(GeneralCfg.DivePDBFile) == false) {
			return false;
		}
		if (ConfigMgr.checkFilePresence(GeneralCfg.LogTemplate) == false) {
			return false;
		}
		if (ConfigMgr.checkFilePresence(GeneralCfg.IndexTemplate) == false) {
			return false;
		}
		if (ConfigMgr.checkFilePresence(GeneralCfg.PlaceTemplate) == false) {
			return false;
		}

		return true;
	}

}
