/*
 * Keeps general settings in static fields: two database file names, a logbook path, four template
 * file names and two boolean flags. loadConfig scans a line-based config text with readKey and
 * then renames old database file names. dumpKeys writes the seven string settings back through
 * dumpKey. loadDefaults restores the values the field initializers start with.
 */
package config;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**************************************************************************
 * 一般設定用クラス
 * 設定はスタティックに格納
 */
class GeneralCfg extends ConfigItem{
	/**
	 * Keys are found by substring search anywhere in a line, not by exact name, so a new key
	 * containing an existing key's text would also match that key's lines.
	 */
	static final String KEY_GENERAL_TABLE_FILE = "TablePDBFile";
	static final String KEY_GENERAL_DIVE_FILE = "DivePDBFile";
	static final String KEY_GENERAL_LOGBOOK_PATH = "LogbookPath";
	static final String KEY_GENERAL_PLACE_TEMPLATE = "PlaceTemplate";
	static final String KEY_GENERAL_INDEX_TEMPLATE = "IndexTemplate";
	static final String KEY_GENERAL_LOG_TEMPLATE = "LogTemplate";
	static final String KEY_GENERAL_CSV_TEMPLATE = "CSVTemplate";
	
	
	static final String DEF_GENERAL_TABLE_FILE = "PalmFenveTix-TableDB.pdb";
	static final String DEF_GENERAL_DIVE_FILE = "PalmFenveTix-DiveDB.pdb";
	/**
	 * In Java source ".\\log" is the four characters .\log, a relative path with a backslash
	 * separator.
	 */
	static final String DEF_GENERAL_LOGBOOK_PATH = ".\\log"; 
	static final String DEF_GENERAL_CSV_TEMPLATE = "sample_csv.csv";
	static final String DEF_GENERAL_INDEX_TEMPLATE = "sample_index.htm";
	static final String DEF_GENERAL_LOG_TEMPLATE = "sample_log.htm";
	static final String DEF_GENERAL_PLACE_TEMPLATE = "sample_place.htm";
	static final String DEF_GENERAL_ENABLE_PROFILE = "true";
	static final String DEF_GENERAL_ENABLE_CSV = "true";


	/**
	 * These start at the defaults, so the settings hold usable values before any config is loaded.
	 */
	static String TablePDBFile = DEF_GENERAL_TABLE_FILE;
	static String DivePDBFile = DEF_GENERAL_DIVE_FILE;
	static String LogbookPath = DEF_GENERAL_LOGBOOK_PATH;
	static String CSVTemplate = DEF_GENERAL_CSV_TEMPLATE;
	static String IndexTemplate = DEF_GENERAL_INDEX_TEMPLATE;
	static String LogTemplate = DEF_GENERAL_LOG_TEMPLATE;
	static String PlaceTemplate = DEF_GENERAL_PLACE_TEMPLATE;
	/**
	 * "true" in any letter case gives true; any other text gives false.
	 */
	static boolean EnableProfile = String2Boolean(DEF_GENERAL_ENABLE_PROFILE);
	static boolean EnableCSV = String2Boolean(DEF_GENERAL_ENABLE_CSV);

	/**
	 * configファイル類を読み込みデータを構成する
	 * 昔のバージョンは互換も一応する。
	 */
	static void loadConfig(BufferedReader in) throws IOException{
		// Every line is offered to all seven keys, and a key absent from a line keeps its current
		// value. Later lines therefore override earlier ones, and keys the file never sets keep
		// what was there before. Call loadDefaults first to start from the defaults.
		for(String line = in.readLine();line != null; line = in.readLine()){
			TablePDBFile = readKey(line,KEY_GENERAL_TABLE_FILE,TablePDBFile);
			DivePDBFile = readKey(line,KEY_GENERAL_DIVE_FILE,DivePDBFile);
			LogbookPath = readKey(line,KEY_GENERAL_LOGBOOK_PATH,LogbookPath);
			LogTemplate = readKey(line,KEY_GENERAL_LOG_TEMPLATE,LogTemplate);
			IndexTemplate = readKey(line,KEY_GENERAL_INDEX_TEMPLATE,IndexTemplate);
			PlaceTemplate = readKey(line,KEY_GENERAL_PLACE_TEMPLATE,PlaceTemplate);
			CSVTemplate = readKey(line,KEY_GENERAL_CSV_TEMPLATE,CSVTemplate);
		}
		//以下互換処理
		int index;
		// Old table file names are rewritten and the directory part is kept. For example,
		// "db\PalmFenveTix-TableDB.pdb" becomes "db\AquaPalm-TableDB.PDB". This also runs when the
		// file does not set the key, because the default name contains the old prefix.
		if((index = TablePDBFile.lastIndexOf("PalmFenveTix-TableDB.")) >= 0){
			TablePDBFile = TablePDBFile.substring(0,index);
			TablePDBFile += "AquaPalm-TableDB.PDB";
		}
		// The dive file name gets the same rewrite, for example "PalmFenveTix-DiveDB.pdb" becomes
		// "AquaPalm-DiveDB.PDB".
		if((index = DivePDBFile.lastIndexOf("PalmFenveTix-DiveDB.")) >= 0){
			DivePDBFile = DivePDBFile.substring(0,index);
			DivePDBFile += "AquaPalm-DiveDB.PDB";
		}
	}
	
	/**
	 * Must set the same values as the field initializers so that a reset matches a fresh start.
	 */
	static void loadDefaults(){
		TablePDBFile = DEF_GENERAL_TABLE_FILE;
		DivePDBFile = DEF_GENERAL_DIVE_FILE;
		LogbookPath = DEF_GENERAL_LOGBOOK_PATH;
		CSVTemplate = DEF_GENERAL_CSV_TEMPLATE;
		IndexTemplate = DEF_GENERAL_INDEX_TEMPLATE;
		LogTemplate = DEF_GENERAL_LOG_TEMPLATE;
		PlaceTemplate = DEF_GENERAL_PLACE_TEMPLATE;
		EnableProfile = String2Boolean(DEF_GENERAL_ENABLE_PROFILE);
		EnableCSV = String2Boolean(DEF_GENERAL_ENABLE_CSV);
	}
	
	/**
	 * configファイルに書き出すデータを生成
	 */
	static void dumpKeys(BufferedWriter out) throws IOException{
			dumpKey(out,KEY_GENERAL_TABLE_FILE,TablePDBFile);
			dumpKey(out,KEY_GENERAL_DIVE_FILE,DivePDBFile);
			dumpKey(out,KEY_GENERAL_LOGBOOK_PATH,LogbookPath);
			dumpKey(out,KEY_GENERAL_PLACE_TEMPLATE,PlaceTemplate);
			dumpKey(out,KEY_GENERAL_INDEX_TEMPLATE,IndexTemplate);
			dumpKey(out,KEY_GENERAL_LOG_TEMPLATE,LogTemplate);
			dumpKey(out,KEY_GENERAL_CSV_TEMPLATE,CSVTemplate);
			out.newLine();
	}

	/**
	 * A null argument throws NullPointerException.
	 */
	static boolean String2Boolean(String s){
		return s.equalsIgnoreCase("true");
	}
	
	static String Boolean2String(boolean b){
		if(b) return "true";
		else return "false";
	}
	
	/**
	 * Returns def unless the line holds key, no "//" starts before it, and an "=" follows it.
	 * Example: "LogbookPath = C:\logs\ " yields "C:\logs", while "// LogbookPath = x" keeps def.
	 */
	static String readKey(String line,String key,String def){
		int keyi,comi,indexi;
		String ret;
		if((keyi = line.indexOf(key)) < 0) return def;
		// A "//" after the key does not disable the line, and it stays in the value.
		if((comi = line.indexOf("//")) < keyi && comi >= 0) return def;
		if((indexi = line.indexOf("=",keyi)) < 0) return def; //始めからは見ない
		ret = line.substring(indexi+1).trim();
		//もし\で終わっていたらそいつをカット
		if(ret.endsWith("\\")) ret = ret.substring(0,ret.length() - 1);
		return ret;
	}
}
