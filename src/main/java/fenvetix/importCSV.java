package fenvetix;

import io.aqua.DiveDBRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Adds the dives of a CSV file to the database conduit has open. The file is UTF-8; its first
 * line names the columns and every other line is one dive. Values are separated by commas, a
 * value in double quotes may hold commas, and "" in it stands for one quote.
 */
public class importCSV {

  private String location_col, site_col, buddy_col, dive_col, date_col, time_col;
  private HashMap importMap;
  private String filename;

  /**
   * @param importmap the other columns, as buildImportMap gives them
   */
  public importCSV(String location, String site, String buddy, String dive, String date,
    String timein, HashMap importmap)
  {
    location_col = location;
    site_col = site;
    buddy_col = buddy;
    dive_col = dive;
    date_col = date;
    time_col = timein;
    importMap = importmap;
  }

  /**
   * Maps a column name to the dive field it fills, as "field" or "field*factor"; the factor turns
   * the unit of the file into the stored one.
   */
  public static HashMap buildImportMap()
  {
    HashMap map = new HashMap();
    map.put("DEPTH", "depth*10");             // m -> 0.1 m
    map.put("BOTTOMTIME", "bottom_time*60");  // min -> s
    map.put("VISIBILITY", "visibility*10");   // m -> 0.1 m
    map.put("AIRTEMP", "air_temp");           // °C
    map.put("WATERTEMP", "water_temp");       // °C
    map.put("NOTES", "notes");
    return map;
  }

  /**
   * Takes the file name that follows -importcsv.
   *
   * @return false, after saying why, when there is none or the file can't be read
   */
  public boolean processArgs(String[] args)
  {
    // Stops one short of the end, so args[i+1] exists. A trailing -importcsv leaves filename null.
    // The last -importcsv given wins.
    for (int i = 0; i < args.length - 1; i++) {
      if (args[i].equalsIgnoreCase("-importcsv")) filename = args[i+1];
    }
    if (filename == null) {
      System.err.println("!-!-! -importcsv needs the name of a CSV file");
      return false;
    }
    if (!new File(filename).canRead()) {
      System.err.println("!-!-! can not read CSV file: "+filename);
      return false;
    }
    return true;
  }

  /**
   * Puts every dive of the file in date order into the database and writes both database files.
   * A dive already in the database is skipped, and so is a line with a bad date or number.
   */
  public void importDives() throws IOException
  {
    BufferedReader in = new BufferedReader(new InputStreamReader(
      new FileInputStream(filename), StandardCharsets.UTF_8));
    // commas outside double quotes
    String separator = ",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)";
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    format.setLenient(false);
    int added = 0;

    String line = in.readLine();
    // The -1 keeps trailing empty values, so the columns still line up with the header.
    String[] header = line == null ? new String[0] : line.split(separator, -1);

    for (int nr = 2; (line = in.readLine()) != null; nr++) {
      if (line.trim().length() == 0) continue;

      String[] values = line.split(separator, -1);
      HashMap row = new HashMap();
      // Values past the last header column are dropped. A missing value leaves no key.
      for (int c = 0; c < header.length && c < values.length; c++) {
        String value = values[c].trim();
        if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
          value = value.substring(1, value.length()-1).replace("\"\"", "\"");
        // Keys are upper case, so the column names given to the constructor must be too.
        row.put(header[c].trim().toUpperCase(), value);
      }

      DiveDBRecord dive;
      try {
        // A missing dive column gives parseInt(null), which throws, so the line is skipped.
        int divenr = Integer.parseInt((String)row.get(dive_col));
        // the conduit stops at a dive numbered 0
        if (divenr < 1) throw new NumberFormatException(dive_col+" "+divenr);
        // The format is not lenient, so a date like 2026-13-01 is rejected rather than rolled into
        // the next year.
        dive = new DiveDBRecord(divenr, format.parse(row.get(date_col)+" "+row.get(time_col)));

        for (Iterator it = importMap.keySet().iterator(); it.hasNext(); ) {
          String col = (String)it.next();
          String value = (String)row.get(col);
          if (value == null || value.length() == 0) continue;
          String[] target = ((String)importMap.get(col)).split("\\*");
          // getField finds public fields only; a map entry naming another field skips every line.
          Field field = DiveDBRecord.class.getField(target[0]);
          if (field.getType() == String.class) {
            field.set(dive, value);
            continue;
          }
          // Example: DEPTH 24.5 with "depth*10" stores 245, and BOTTOMTIME 41 with
          // "bottom_time*60" stores 2460.
          long n = Math.round(Double.parseDouble(value) *
            (target.length > 1 ? Integer.parseInt(target[1]) : 1));
          if (field.getType() == int.class) field.setInt(dive, (int)n);
          else if (field.getType() == short.class) field.setShort(dive, (short)n);
          else field.setByte(dive, (byte)n);
        }
      } catch (Exception e) {
        System.err.println("!-!-! "+filename+" line "+nr+" skipped ("+e.getMessage()+")");
        continue;
      }

      // The dive is skipped when getDive finds one at this date with 60 as its second argument, so
      // importing the same file twice adds nothing.
      if (conduit.diveDb.getDive(dive.divedate, 60) != null) {
        System.out.println(filename+" line "+nr+": dive already in the database, skipped");
        continue;
      }

      String site = (String)row.get(site_col);
      if (site != null && site.length() > 0) {
        String location = (String)row.get(location_col);
        // A missing location column is passed as an empty location.
        dive.location_ref = (short)conduit.diveDb.addLocationPlace(
          location == null ? "" : location, site, 0, 0, 0, 0, (byte)0, (byte)0, (byte)0, "", false);
      }
      dive.buddy = (String)row.get(buddy_col);
      if (dive.buddy != null && dive.buddy.length() > 0)
        conduit.diveDb.addBuddy(dive.buddy, "", "", "");

      conduit.diveDb.insertDive(dive);
      added++;
    }
    in.close();

    // Both files are written once after the last line, even when no dive was added.
    conduit.diveDb.write();
    System.out.println(added+" dives imported from "+filename);
  }
}
