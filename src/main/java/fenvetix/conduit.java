/*
 * Generates a static HTML dive logbook from an AquaDB database: a page for each dive location, a
 * page for each dive, an index page and a CSV summary, plus optional profile PNG and CSV files for
 * each dive. main loads the configuration, opens the database and handles the command-line
 * options. It then walks locations and dives in database order. For each one it loads either the
 * existing output page or a template into a ReplaceHtml, substitutes the PDL_ markers, writes the
 * page and appends a row to the index and CSV templates. The static idx_marker/idx_val/idx_ref
 * arrays collect each page's marker-value pairs for that row, and the static counters accumulate
 * index statistics, so the process helpers only work after main has allocated and reset them.
 */
package fenvetix;

import config.ConfigMgr;

import io.aqua.AquaDB;
import io.aqua.DiveDBRecord;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

public class conduit {

  static ConfigMgr configMgr;
  /**
   * Opened in main before any page is built; every process method reads records and value
   * formatting from it, and the -metric, -imperial and -bothunits options change its units.
   */
  static AquaDB diveDb;

  static String tank_gas[] = null;     // gas strings of the current dive's tanks (used by processSchedule)

  /**
   * Parallel arrays describing one index/CSV row: marker name, formatted value and link target
   * page, with idx_nr as the next free slot. A dive page fills 32 of the 50 slots main allocates
   * (21 in processDiveRecord, 9 in processEquipment, plus rating and notes), a location page 10.
   */
  static String idx_marker[];
  static String idx_val[];
  static String idx_ref[];
  static int idx_nr;

  /**
   * Index statistics: dive count from the database, maximum and summed bottom time in whole
   * minutes, maximum and summed raw depth; processDiveRecord updates them and main resets them
   * before the dive loop.
   */
  static int divecount, maxdepth, maxtime, cum_time, cum_depth;

  /**
  * substitute html markers
  *
  * @param log log file
  * @param diverec reference to the dive-record
  */
  static void processDiveRecord( ReplaceHtml log, DiveDBRecord diverec )
  {
    // Replaces the general dive markers in log and records each marker and its formatted value at
    // idx_nr, advancing it, so the same values later form this dive's index row. It also adds
    // bottom time and depth to the running statistics, so calling it twice for one dive counts
    // that dive twice.
    String buffer;

    buffer = Integer.toString(diverec.divenr);
    log.replace( "PDL_dive_number", buffer );
    idx_marker[idx_nr] = "PDL_dive_number";
    idx_val[idx_nr++] = buffer;

    buffer = diveDb.dateToString(diverec.divedate);
    log.replace( "PDL_date", buffer );
    idx_marker[idx_nr] = "PDL_date";
    idx_val[idx_nr++] = buffer;

    buffer = diveDb.timeToString(diverec.divedate);
    log.replace( "PDL_time", buffer );
    idx_marker[idx_nr] = "PDL_time";
    idx_val[idx_nr++] = buffer;


    // location
    String[] location_place = diveDb.getLocationPlaceStr(diverec.location_ref);
    // Builds the same file name main gives the location page, so the first five location fields
    // below become links to that page; description through rating stay plain text.
    String filename = NormalizeFilename(
      location_place[0].trim()+"-"+location_place[1].trim()+".html");

    log.replaceRef( "PDL_location", filename, location_place[0] );
    idx_marker[idx_nr] = "PDL_location";
    idx_val[idx_nr++] = location_place[0];

    log.replaceRef( "PDL_place", filename, location_place[1] );
    idx_marker[idx_nr] = "PDL_place";
    idx_val[idx_nr++] = location_place[1];

    log.replaceRef( "PDL_place_altitude", filename, location_place[2] );
    idx_marker[idx_nr] = "PDL_place_altitude";
    idx_val[idx_nr++] = location_place[2];

    log.replaceRef( "PDL_place_longitude", filename, location_place[3] );
    idx_marker[idx_nr] = "PDL_place_longitude";
    idx_val[idx_nr++] = location_place[3];

    log.replaceRef( "PDL_place_latitude", filename, location_place[4] );
    idx_marker[idx_nr] = "PDL_place_latitude";
    idx_val[idx_nr++] = location_place[4];

    log.replace( "PDL_place_description", location_place[5] );
    idx_marker[idx_nr] = "PDL_place_description";
    idx_val[idx_nr++] = location_place[5];

    log.replace( "PDL_place_depth", location_place[6] );
    idx_marker[idx_nr] = "PDL_place_depth";
    idx_val[idx_nr++] = location_place[6];

    log.replace( "PDL_place_water", location_place[7] );
    idx_marker[idx_nr] = "PDL_place_water";
    idx_val[idx_nr++] = location_place[7];

    log.replace( "PDL_place_type", location_place[8] );
    idx_marker[idx_nr] = "PDL_place_type";
    idx_val[idx_nr++] = location_place[8];

    log.replace( "PDL_place_rating", location_place[9] );
    idx_marker[idx_nr] = "PDL_place_rating";
    idx_val[idx_nr++] = location_place[9];

    // --

    int int_bottom_time = diverec.bottom_time / 60;
    // bottom_time is divided by 60 with truncation, e.g. 2730 gives 45 min, and these whole
    // minutes feed cum_time and maxtime.
    cum_time += int_bottom_time;
    if (maxtime < int_bottom_time) maxtime = int_bottom_time;
    buffer = Integer.toString(int_bottom_time)+" min";
    log.replace( "PDL_dive_time", buffer );
    idx_marker[idx_nr] = "PDL_dive_time";
    idx_val[idx_nr++] = buffer;

    int depth = diverec.depth;
    // Depth is summed and compared raw and only formatted for display, so the later average and
    // maximum go through the same depthToString.
    cum_depth += depth;
    if (maxdepth < depth) maxdepth = depth;
    buffer = diveDb.depthToString(depth);
    log.replace( "PDL_dive_depth", buffer );
    idx_marker[idx_nr] = "PDL_dive_depth";
    idx_val[idx_nr++] = buffer;

    buffer = diveDb.depthToString(diverec.visibility);
    log.replace( "PDL_visibility", buffer );
    idx_marker[idx_nr] = "PDL_visibility";
    idx_val[idx_nr++] = buffer;

    buffer = diveDb.tempToString(diverec.air_temp);
    log.replace( "PDL_air_temp", buffer );
    idx_marker[idx_nr] = "PDL_air_temp";
    idx_val[idx_nr++] = buffer;

    buffer = diveDb.tempToString(diverec.water_temp);
    log.replace( "PDL_water_temp", buffer );
    idx_marker[idx_nr] = "PDL_water_temp";
    idx_val[idx_nr++] = buffer;

    buffer = diverec.getCurrentStr();
    log.replace( "PDL_current", buffer );
    idx_marker[idx_nr] = "PDL_current";
    idx_val[idx_nr++] = buffer;

    buffer = diverec.getWorkloadStr();
    log.replace( "PDL_workload", buffer );
    idx_marker[idx_nr] = "PDL_workload";
    idx_val[idx_nr++] = buffer;


    buffer = diverec.buddy;
    log.replace( "PDL_buddy", buffer );
    idx_marker[idx_nr] = "PDL_buddy";
    idx_val[idx_nr++] = buffer;
  }

  /**
  * substitute html markers for equipment
  *
  * @param log log file
  * @param diverec reference to the dive-record
  */
  static void processEquipment( ReplaceHtml log, DiveDBRecord diverec )
  {
    // Replaces suit, weight, user-defined and tank-count markers and adds them to the index row,
    // then emits one repeated block per tank. The suit array is read as name at 0, weight at 1 and
    // type at 2, whatever order the markers appear in here.
    String[] suit = diveDb.getSuitStr(diverec.suit_ref);

    log.replace( "PDL_suit", suit[0] );
    idx_marker[idx_nr] = "PDL_suit";
    idx_val[idx_nr++] = suit[0];

    log.replace( "PDL_suit_type", suit[2] );
    idx_marker[idx_nr] = "PDL_suit_type";
    idx_val[idx_nr++] = suit[2];

    log.replace( "PDL_suit_weight", suit[1] );
    idx_marker[idx_nr] = "PDL_suit_weight";
    idx_val[idx_nr++] = suit[1];

    // The stored weight is divided by 4 with integer truncation before formatting.
    int weight = diverec.weight/4;
    String buffer = diveDb.weightToString(weight);
    log.replace( "PDL_weight", buffer );
    idx_marker[idx_nr] = "PDL_weight";
    idx_val[idx_nr++] = buffer;

    buffer = Integer.toString(diverec.TanksCount());
    log.replace( "PDL_tank_count", buffer );
    idx_marker[idx_nr] = "PDL_tank_count";
    idx_val[idx_nr++] = buffer;

    // The labels come from the database, not the dive, so every dive page and index row carries
    // the same two labels.
    log.replace( "PDL_userdef_1_label", diveDb.userdef[0] );
    idx_marker[idx_nr] = "PDL_userdef_1_label";
    idx_val[idx_nr++] = diveDb.userdef[0];

    log.replace( "PDL_userdef_2_label", diveDb.userdef[1] );
    idx_marker[idx_nr] = "PDL_userdef_2_label";
    idx_val[idx_nr++] = diveDb.userdef[1];

    buffer = diverec.equip_userdef_1;
    log.replace( "PDL_userdef_1", buffer );
    idx_marker[idx_nr] = "PDL_userdef_1";
    idx_val[idx_nr++] = buffer;

    buffer = diverec.equip_userdef_2;
    log.replace( "PDL_userdef_2", buffer );
    idx_marker[idx_nr] = "PDL_userdef_2";
    idx_val[idx_nr++] = buffer;


    // tanks
    log.repeatReplaceOpen("PDL_repeat_tank");
    // value is indexed in step with idx, so value[6] is the tank type even though it is filled
    // together with name and volume.
    String idx[] = {"PDL_tank_number", "PDL_tank_name", "PDL_tank_volume",
      "PDL_tank_gas", "PDL_tank_in", "PDL_tank_out", "PDL_tank_type"};
    String value[] = new String[idx.length];

    // fill global "gas" array, it is looked up by tank number in "processSchedule"
    tank_gas = new String[diverec.TanksCount()];

    // Each pass sets all seven values before repeatReplace, so nothing carries over from the
    // previous tank; displayed tank numbers start at 1.
    for ( int x = 0; x < diverec.TanksCount(); x++)
    {
      DiveDBRecord.AquaTankRec rec = diverec.getTank(x);

      value[0] = Integer.toString(x+1);
      String[] buf = diveDb.getTankStr(rec.tank_ref);

      // A tank reference the database cannot resolve gives null, shown as name ??? with empty
      // volume and type.
      if (buf != null) {
        value[1] = buf[0];
        value[2] = buf[1];
        value[6] = buf[2];
      } else {
        value[1] = "???";
        value[2] = "";
        value[6] = "";
      }

      // Stored at index x so processSchedule finds it under schedule tank number x+1; this must
      // run before processSchedule for the same dive.
      tank_gas[x] = AquaDB.gasToString(rec.O2,rec.He);
      value[3] = tank_gas[x];
      value[4] = diveDb.pressureToString(rec.pressure_in);
      value[5] = diveDb.pressureToString(rec.pressure_out);
      log.repeatReplace(idx, value);
    }
  }


  /**
  * substitute html markers for schedule (depth, time, tanks, gas)
  *
  * @param log log file
  * @param diverec reference to the dive-record
  */
  static void processSchedule( ReplaceHtml log, DiveDBRecord diverec )
  {
    // Emits one repeated block per schedule entry with depth, segment duration, cumulative
    // runtime, tank number and that tank's gas. rec.runtime is cumulative and split into minutes
    // and seconds by /60 and %60; the segment time is the difference from the previous entry,
    // starting from 0.
    log.repeatReplaceOpen("PDL_repeat_schedule");
    String idx[] = {"PDL_schedule_depth", "PDL_schedule_time", "PDL_schedule_runtime",
      "PDL_schedule_tanknumber", "PDL_schedule_gas"};
    String value[] = new String[idx.length];
    short old_runtime = 0, new_runtime = 0, tank_no = 0;

    for (int x = 0; x < diverec.ScheduleCount(); x++)
    {
      DiveDBRecord.AquaScheduleRec rec = diverec.getSchedule(x);

      value[0] = diveDb.depthToString(rec.depth);

      new_runtime = rec.runtime;
      // Example: previous runtime 300 and this one 750 give a segment of 450, shown as 7:30, and
      // runtime 12:30; seconds are not zero-padded, so 65 shows as 1:5.
      value[1] = Integer.toString((new_runtime-old_runtime)/60)+":"+
                 Integer.toString((new_runtime-old_runtime)%60);
      value[2] = Integer.toString(new_runtime/60) +":"+
                 Integer.toString(new_runtime%60);

      tank_no = rec.tank_no;
      value[3] = Integer.toString(tank_no);
      // Schedule tank numbers start at 1; 0, or a number past the tanks filled by
      // processEquipment, shows ?-?-?. With 2 tanks, for example, tank_no 3 fails the length
      // check.
      if (tank_gas.length >= tank_no && tank_no > 0 )
        value[4] = tank_gas[tank_no-1];
      else
        value[4] = "?-?-?";

      // Updated only after formatting, so the next entry's segment is measured from this entry.
      old_runtime = new_runtime;
      log.repeatReplace(idx, value);
    }
  }

  /**
  * creates the dive profile as PNG-image and CSV-file
  *
  * @param log log file
  * @param divename filename of the html log (without .html)
  * @param diverec reference to the dive-record
  */
  static void processProfile( ReplaceHtml log, String divename, DiveDBRecord diverec)
  {
    // Writes divename.png in the logbook folder and, when CSV output is enabled, divename.csv with
    // one line per sample. A profile whose largest time is 0, including an empty one, gets its
    // marker replaced by an empty string instead. Any exception, I/O or otherwise, is printed
    // here, and the caller still writes the dive page.
    int max_time = 0;

    try {

      // count profile data
      int cntprof = diverec.profile_time.length;
      for(int i = 0; i < cntprof; i++) {
        if(diverec.profile_time[i] > max_time) max_time = diverec.profile_time[i];
      }

      // Testing the largest time rather than the array length also skips drawing when every sample
      // has time 0.
      if(max_time > 0) {
        log.replace( "PDL_profile_png", "<img src=\""+divename+".png\">", false);

        DrawProfile draw_profile = new DrawProfile(diveDb);
        draw_profile.drawImage(diverec.profile_time, diverec.profile_depth);
        draw_profile.saveImage(new File(ConfigMgr.getLogbookPath(),divename+".png").getPath());

        // Returning here leaves the PNG already written; only the CSV is skipped.
        if (!ConfigMgr.isCSVEnabled()) return;

        try (BufferedWriter out = new BufferedWriter(new FileWriter(
            new File(ConfigMgr.getLogbookPath(),divename+".csv").getPath(), false))) {

          String csv_entry;
          // The header columns follow the database depth unit: 0 gives metres, 1 feet, any other
          // value both.
          switch(diveDb.depthUnit) {
            case 0:
              csv_entry = "time (sec), depth (m)\n";
              break;
            case 1:
              csv_entry = "time (sec), depth (ft)\n";
              break;
            default:
              csv_entry = "time (sec), depth (m), depth (ft)\n";
          }
          out.write(csv_entry, 0, csv_entry.length());

          for(int i = 0; i < cntprof; i++) {
            // Samples with time 0 and samples with depth 65280 or more are left out of the CSV,
            // although all of them were passed to the image drawing.
            if(diverec.profile_time[i] == 0 ) continue;
            if(diverec.profile_depth[i] < 65280) {
              csv_entry = diverec.profile_time[i]+", "+diveDb.depthToStringNoUnit(
                         diverec.profile_depth[i]) +"\n";
              out.write(csv_entry, 0, csv_entry.length());
            }
          }
          out.flush();

        } catch (IOException e) {
          e.printStackTrace();
        }
      } else {
        log.replace("PDL_profile_png", "");
      }

    } catch (Exception err) {
      System.err.println("!-!-! processProfile ("+err+")");
      err.printStackTrace();
    }

  }


  /**
  * initialize conduit
  *
  * @return true - init ok, false - error
  */
  static boolean init()
  {
    // main stops when this is false, before the database is opened, since every path it uses comes
    // from the configuration.
    return ConfigMgr.loadConfig();
  }

  /**
  * Strip illegal chars out of a string so it can safely be used as a
  * filename.
  *
  * @param s input string
  * @return outputstring with safe chars
  */
  static String NormalizeFilename(String s)
  {
    // Spaces are dropped, digits, ASCII letters and '.' are kept, and everything else becomes '_'.
    // For example "Red Sea-Blue Hole.html" gives "RedSea_BlueHole.html". main and
    // processDiveRecord both build location page names with it, so links only match while both use
    // this same function.
    String s2 = "";
    char c;

    StringCharacterIterator it = new StringCharacterIterator(s);
    c = it.first();
    
    while(c != CharacterIterator.DONE) {
      // prefix non-ASCII chars with '~' and fold them to 7 bit
      if (c > 128) {
        // Characters above 128 get a '~' and keep only their low 7 bits, e.g. é (233) becomes ~i
        // because 233 & 127 is 105; 128 itself is not folded and ends up as '_'.
        s2 +="~";
        c = (char)(c & 127);
      }

      // Tested after folding, so a folded character can become a space and be dropped after its
      // '~', e.g. 160 yields just ~.
      if (c != ' ') {
        if (!(
              (c >= '0' && c <= '9') ||        /* Digit */
              c == '.' ||                      /* Full Stop */
              (c >= 'A' && c <= 'Z') ||        /* Upper Case Letter */
              (c >= 'a' && c <= 'z') ) )       /* Lower Case Letter */
          c = '_';

        s2 = s2+c;
      } /* if */
      c = it.next(); 
    }
    return s2;
  } /* NormalizeFilename */


  /**
  * main routine
  *
  * @param args parameters
  */
  public static void main(String[] args)
  {
    // Runs the whole generation in order: banner, configuration, database, options, location
    // pages, dive pages, then the index and CSV. A failing stage prints to standard error and
    // returns instead of going on to later stages.
    int l, divenr, last_divenr = 0;
    String last_divename = "";
    String buffer,divename,path,path2;

    System.out.print( "Aqua FenveTix Conduit  " );
    System.out.println( "Version 0.98 (2 Feb 2002)" );
    System.out.println( "" );
    System.out.println( "Copyright (C) 2001-2003  Max Muster (max@author.example)" );
    System.out.println( "This program is FREEWARE." );
    System.out.println( "This software is provided \"AS IS\" without any expressed or " +
      "implied warranties." );
    System.out.println( "" );

    if (!init()) {
      System.err.println( "\ncan not initialize" );
      return;
    }

    try {
      diveDb = new AquaDB(ConfigMgr.getTableFile(), ConfigMgr.getDiveFile());
      diveDb.read();
      
    } catch (Exception err) {
      // One catch covers both files, so both names are printed with the same error.
      System.err.println( "\ncan not open TablePDBFile: " + ConfigMgr.getTableFile() + "\n" + err );    
      System.err.println( "\ncan not open DivePDBFile: " + ConfigMgr.getDiveFile() + "\n" + err );    
      return;
    } // try

    // Options are applied in the order given. -importcsv, -v, -? and -h return and -dump exits the
    // process, so in those cases no pages are generated and later options are not checked here.
    for( int i = 0; i < args.length; i++ ) {
      if( args[i].equalsIgnoreCase( "-importcsv" )) {
        // The whole argument array goes to processArgs, which decides whether the import runs;
        // main returns afterwards either way.
        importCSV import_csv = new importCSV (
          "LOCATION", "SITE", "BUDDY", "DIVE", "DATE", "TIMEIN", importCSV.buildImportMap());

        if( import_csv.processArgs( args )) {
          try {
            import_csv.importDives();
          } catch( IOException e ) {
            System.err.println( "!-!-! importing CSV file failed (" + e + ")" );
          }
        } // if

        return;
      } // if
      
      if( args[i].equalsIgnoreCase( "-metric" )) {
        diveDb.setMetricUnits();
      } // if
      if( args[i].equalsIgnoreCase( "-imperial" )) {
        diveDb.setImperialUnits();
      } // if
      if( args[i].equalsIgnoreCase( "-bothunits" )) {
        diveDb.setBothUnits();
      } // if
      if( args[i].equalsIgnoreCase( "-noprofile" )) {
        ConfigMgr.enableProfile(false);
      } // if
      if( args[i].equalsIgnoreCase( "-nocsv" )) {
        ConfigMgr.enableCSV(false);
      } // if
      if( args[i].equalsIgnoreCase( "-dump" )) {
        ConfigMgr.dumpStrings("strings.dmp");
        ConfigMgr.dumpColors("colors.dmp");
        ConfigMgr.dumpINI("fenvetix.dmp");
        System.exit(0);
      } // if

      // The banner was already printed above, so -v only has to return.
      if( args[i].equalsIgnoreCase( "-v" )) {
        return;
      } // if

      if( args[i].equalsIgnoreCase( "-?" ) || args[i].equalsIgnoreCase( "-h" )) {
        System.out.println( "-metric     ... use metric units only" );
        System.out.println( "-imperial   ... use imperial units only" );
        System.out.println( "-bothunits  ... use metric and imperial units" );
        System.out.println( "-noprofile  ... do not create dive profile" );
        System.out.println( "-nocsv      ... do not create CSV files" );
        System.out.println( "" );
        System.out.println( "-importcsv (filename)     ... import cvs file" );
        System.out.println( "-dump       ... dump configuration files" );
        System.out.println( "" );
        System.out.println( "-v          ... show version info" );
        return;
      } // if
    } // for


    // generate location-pages
    ReplaceHtml htmlIndex, htmlCsv;
    // htmlIndex and htmlCsv collect location rows here and dive rows later, and are written only
    // after both loops; an exception here returns before either is written.
    try {
      htmlIndex = new ReplaceHtml(ConfigMgr.getIndexTemplate());
      htmlCsv = new ReplaceHtml(ConfigMgr.getCSVTemplate());

      // The same arrays are reused for every location and dive page and reset before each one.
      idx_marker = new String[50];
      idx_val = new String[50];
      idx_ref = new String[50];

      htmlIndex.replace( "PDL_userdef_1_label", diveDb.userdef[0] );
      htmlIndex.replace( "PDL_userdef_2_label", diveDb.userdef[1] );

      htmlCsv.replace( "PDL_userdef_1_label", diveDb.userdef[0], false );
      htmlCsv.replace( "PDL_userdef_2_label", diveDb.userdef[1], false );

      htmlIndex.repeatReplaceOpen("PDL_repeat_location");
      htmlCsv.repeatReplaceOpen("PDL_repeat_location");

      String[] location_place = diveDb.getFirstLocationPlace();

      // Iteration advances by passing the current location and place names to
      // getNextLocationPlace; an entry missing either name gets no page but still advances.
      while (location_place != null) {
        if (location_place[0] != null && location_place[1] != null) {

          System.out.println(location_place[0] + "-" + location_place[1]);
          divename = NormalizeFilename(location_place[0].trim()+"-"+
                                       location_place[1].trim()+".html");

          // Resets the row: every slot links to this page, and unused slots keep an empty marker
          // and value.
          for( int i = 0; i < idx_marker.length; i++) {
            idx_marker[i] = "";
            idx_val[i] = "";
            idx_ref[i] = divename;
          }
          idx_nr = 0;

          path = new File(ConfigMgr.getLogbookPath(),divename).getPath();

          // if there's no place-file use template
          buffer = path;
          // If the page already exists and can be opened, it is reloaded and its markers are
          // replaced again; otherwise the place template is used, with any exception counting as
          // missing.
          try {
            new FileReader( path ).close();
          } catch ( Exception err ) {
            buffer = ConfigMgr.getPlaceTemplate();
          }

          ReplaceHtml log = new ReplaceHtml(buffer);

          // location
          log.replace( "PDL_location", location_place[0]);
          // Unlike on dive pages, the location fields are plain text here, because this is the
          // location page itself.
          idx_marker[idx_nr] = "PDL_location";
          idx_val[idx_nr++] = location_place[0];

          log.replace( "PDL_place", location_place[1]);
          idx_marker[idx_nr] = "PDL_place";
          idx_val[idx_nr++] = location_place[1];

          log.replace( "PDL_place_altitude", location_place[2]);
          idx_marker[idx_nr] = "PDL_place_altitude";
          idx_val[idx_nr++] = location_place[2];

          log.replace( "PDL_place_longitude", location_place[3]);
          idx_marker[idx_nr] = "PDL_place_longitude";
          idx_val[idx_nr++] = location_place[3];

          log.replace( "PDL_place_latitude", location_place[4]);
          idx_marker[idx_nr] = "PDL_place_latitude";
          idx_val[idx_nr++] = location_place[4];

          log.replace( "PDL_place_description", location_place[5]);
          idx_marker[idx_nr] = "PDL_place_description";
          idx_val[idx_nr++] = location_place[5];

          log.replace( "PDL_place_depth", location_place[6]);
          idx_marker[idx_nr] = "PDL_place_depth";
          idx_val[idx_nr++] = location_place[6];

          log.replace( "PDL_place_water", location_place[7]);
          idx_marker[idx_nr] = "PDL_place_water";
          idx_val[idx_nr++] = location_place[7];

          log.replace( "PDL_place_type", location_place[8]);
          idx_marker[idx_nr] = "PDL_place_type";
          idx_val[idx_nr++] = location_place[8];

          log.replace( "PDL_place_rating", location_place[9]);
          idx_marker[idx_nr] = "PDL_place_rating";
          idx_val[idx_nr++] = location_place[9];

          // -- prev and next page
          if (last_divename.length() > 0) {
            // The link text is the previous page name without its 5-character .html suffix, e.g.
            // RedSea_BlueHole.html gives RedSea_BlueHole; the first page gets an empty link and
            // text.
            log.replaceRef("PDL_prev_divesite", last_divename,
              last_divename.substring(0,last_divename.length()-5));
          } else {
            log.replaceRef("PDL_prev_divesite", "", "");
          }
          last_divename = divename;

          // Advancing before the next link is built is what reveals the next location; its link
          // text uses the trimmed names while the target is normalized.
          location_place = diveDb.getNextLocationPlace(
            location_place[0], location_place[1]);

          if (location_place != null && location_place[0] != null
              && location_place[1] != null) {
            log.replaceRef("PDL_next_divesite",
              NormalizeFilename(location_place[0].trim()+"-"+
                location_place[1].trim()+".html"),
              location_place[0].trim()+"-"+location_place[1].trim());
          } else {
            log.replaceRef("PDL_next_divesite", "", "");
          }

          log.replaceRef("PDL_html_index","index.html","index");

          // write html page, stop on error
          if (!log.write(path)) break;


          // add row to html index and csv
          htmlIndex.repeatReplaceRef(idx_marker, idx_ref, idx_val);
          // Rows are added only after the page is written; a write failure breaks out of the loop,
          // and generation continues with the dive pages.
          htmlCsv.repeatReplace(idx_marker, idx_val, false);

        } else {

          location_place = diveDb.getNextLocationPlace(
            location_place[0], location_place[1]);

        } // if
      } // while

    } catch (Exception err) {
      System.err.println("!-!-! processing locations ("+err+")");
      err.printStackTrace();
      return;
    } 


    // generate dive log pages
    try {

      // Dive rows go into the PDL_repeat_index blocks of both templates, after the location rows.
      htmlIndex.repeatReplaceOpen("PDL_repeat_index");
      htmlCsv.repeatReplaceOpen("PDL_repeat_index");

      try {
        // An empty database throws here and dive number 0 skips the loop; a later record whose
        // number is 0 or less also ends it.
        divenr = diveDb.getDive(0).divenr;
      } catch ( IndexOutOfBoundsException err) {
        divenr = 0;
      }
      // i indexes records in database order while divenr is the number displayed; the statistics
      // are reset here so only this loop fills them.
      int i = 0;
      maxdepth = 0;
      maxtime = 0;
      cum_time = 0;
      cum_depth = 0;
      divecount = diveDb.getDivesCount();

      while ( divenr > 0 ) {

        System.out.println( "DiveNr.: "+divenr);
        buffer = Integer.toString(divenr);
        l = buffer.length();
        // Dive numbers are zero-padded to five digits, e.g. 42 gives dive00042.html.
        divename = "dive00000".substring(0,"dive00000".length()-l)+buffer+".html";

        for( int x = 0; x < idx_marker.length; x++) {
          idx_marker[x] = "";
          idx_val[x] = "";
          idx_ref[x] = divename;
        }
        idx_nr = 0;

        path = new File(ConfigMgr.getLogbookPath(),divename).getPath();

        // if there's no log-file use template
        buffer = path;
        try {
          new FileReader( path ).close();
        } catch ( Exception err ) {
          buffer = ConfigMgr.getLogTemplate();
        }

        ReplaceHtml log = new ReplaceHtml(buffer);

        DiveDBRecord diverec = diveDb.getDive(i);

        // store current values
        processDiveRecord(log,diverec);
        // processEquipment has to run before processSchedule so that tank_gas holds this dive's
        // tanks.
        processEquipment(log,diverec);
        processSchedule(log,diverec);

        // Rating, Notes
        String ratstr;

        // A rating of 0 is shown as -.
        if (diverec.rating == 0) { ratstr = "-"; } else { ratstr = Integer.toString(diverec.rating); }
        log.replace("PDL_dive_rating", ratstr);
        idx_marker[idx_nr] = "PDL_dive_rating";
        idx_val[idx_nr++] = ratstr;

        buffer = diverec.notes;
        log.replace("PDL_notes",buffer);
        idx_marker[idx_nr] = "PDL_notes";
        idx_val[idx_nr++] = buffer;


        // profile
        buffer = Integer.toString(divenr);
        l = buffer.length();
        // The profile files share the page name without .html, e.g. dive00042.png and
        // dive00042.csv.
        buffer = "dive00000".substring(0,"dive00000".length()-l)+buffer;

        if (ConfigMgr.isProfileEnabled()) {
          processProfile(log,buffer,diverec);
        }


        // -- prev and next page
        if (last_divenr > 0)
        {
          // last_divenr starts at 0, so the first dive page gets an empty previous link.
          buffer = Integer.toString(last_divenr);
          l = buffer.length();
          buffer = "dive00000".substring(0,"dive00000".length()-l)+buffer+".html";

          log.replaceRef("PDL_prev_dive_number", buffer, Integer.toString(last_divenr));
        } else {
          log.replaceRef("PDL_prev_dive_number", "", "");
        }
        last_divenr = divenr;

        // The next dive number is read ahead both for the next link and as the loop condition; the
        // last record sets it to 0.
        if (i < divecount-1) {
          divenr = diveDb.getDive(i+1).divenr;
        } else {
          divenr = 0;
        }

        if (divenr > 0)
        {
          buffer = Integer.toString(divenr);
          l = buffer.length();
          buffer = "dive00000".substring(0,"dive00000".length()-l)+buffer+".html";

          log.replaceRef("PDL_next_dive_number", buffer, Integer.toString(divenr));
        } else {
          log.replaceRef("PDL_next_dive_number", "", "");
        }

        log.replaceRef("PDL_html_index","index.html","index");

        // write html page, stop on error
        if (!log.write(path)) break;

        // add row to html index and csv
        htmlIndex.repeatReplaceRef(idx_marker, idx_ref, idx_val);
        htmlCsv.repeatReplace(idx_marker, idx_val, false);


        i++;

      } // while


      // write index page
      int cumhour = cum_time / 60, cummin = cum_time % 60;
      // cum_time is in whole minutes, e.g. 130 gives 2 hours  10 min.
      buffer = Integer.toString(cumhour)+" hours  "+Integer.toString(cummin)+" min";
      htmlIndex.replace("PDL_cum_time",buffer);
      htmlCsv.replace("PDL_cum_time",buffer, false);

      buffer = Integer.toString(maxtime)+" min";
      htmlIndex.replace("PDL_max_time",buffer);
      htmlCsv.replace("PDL_max_time",buffer, false);

      buffer = diveDb.depthToString(maxdepth);
      htmlIndex.replace("PDL_max_depth",buffer);
      htmlCsv.replace("PDL_max_depth",buffer, false);

      // Averages use integer division by the database dive count, not by the number of pages
      // written, e.g. 130 min over 3 dives gives 43 min; zero dives give 0.
      buffer = Integer.toString(divecount > 0 ? cum_time / divecount : 0)+" min";
      htmlIndex.replace("PDL_avg_time",buffer);
      htmlCsv.replace("PDL_avg_time",buffer, false);

      buffer = diveDb.depthToString(divecount > 0 ? cum_depth / divecount : 0);
      htmlIndex.replace("PDL_avg_depth",buffer);
      htmlCsv.replace("PDL_avg_depth",buffer, false);

      buffer = Integer.toString(divecount);
      htmlIndex.replace("PDL_number_dives",buffer);
      htmlCsv.replace("PDL_number_dives",buffer, false);

      path = new File(ConfigMgr.getLogbookPath(),"index.html").getPath();
      htmlIndex.write(path);


      // write csv page
      htmlCsv.removeMarkers("PDL");
      // Leftover PDL markers are stripped from the CSV text, which is built even when CSV output
      // is disabled but written only when it is enabled.
      path2 = new File(ConfigMgr.getLogbookPath(),"logbook.csv").getPath();
      if (ConfigMgr.isCSVEnabled()) htmlCsv.write(path2);

    } catch ( Exception err ) {
      System.err.println("!-!-! processing fenvetix ("+err+")");
      err.printStackTrace();
      return;
    }
  }
}
