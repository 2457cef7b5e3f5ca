/*
 * Converts one dive between Java fields and two Palm-style binary records. The description record
 * holds a 10-byte header of section offsets, followed by the dive, equipment, schedule and notes
 * sections. The profile record holds time/depth nodes. The buffer constructor runs the four
 * section importers on the first record, each finding its section through its own header word,
 * then reads the profile from the second. export rebuilds both records, placing each section at
 * the word-aligned end of the previous one and storing its start in the header; the service
 * methods edit the tank and schedule lists.
 */
package io.aqua;

import com.ApplicationException;

import config.ConfigMgr;

import io.ByteBuffer;
import io.palm.PalmDate;

import java.util.Date;
import java.util.LinkedList;

/**
 * Dive record (corresponds to Aqua PALM format)
 */ 
public class DiveDBRecord 
{
  /**
   * Eight zero bytes; exportProfile copies the first five into profile bytes 1 to 5.
   */
  static protected byte filler[] = new byte[8];
  
  /**
   * Struct to store Tank data.
   */
  public class AquaTankRec
  {
    /**
     * In the equipment section each tank takes 8 bytes: tank_ref in byte 0, O2 in byte 2, He in
     * byte 3, then pressure in and out as big-endian shorts at 4 and 6.
     */
    public AquaTankRec( short _tank, byte _o2, byte _he, short _p_in, short _p_out )
    {
      tank_ref = _tank;
      O2 = _o2;
      He = _he;
      pressure_in = _p_in;
      pressure_out = _p_out;
    }
    
    public short tank_ref;
    public byte O2, He;
    public short pressure_in, pressure_out;
  }
  
  
  /**
   * Struct to store Schedule data.
   */
  public class AquaScheduleRec
  {
    /**
     * In the schedule section each step takes 5 bytes: runtime and depth as big-endian shorts,
     * then the tank number byte.
     */
    public AquaScheduleRec( short _runt, short _depth, byte _tank )
    {
      runtime = _runt;
      depth = _depth;
      tank_no = _tank;
    }
    
    public short runtime;
    public short depth;
    public byte tank_no;
  }


  /**
   * Get a default record
   */
  public DiveDBRecord( int _nr, Date _date  )
  {
    divenr = _nr;
    divedate = _date;
    
    location_ref = 0;
    bottom_time = 0;
    depth = 0;
    visibility = 0;
    air_temp = 0;
    water_temp = 0;
    current = 0;
    workload = 0;
    weather = 0;
    wind = 0;
    sea_cond = 0;
    status = 1;
    rating = 0;
    type = 0;
    suit_ref = 0;
    weight = 0;
    
    tanks = new LinkedList();
    schedule = new LinkedList(); 

    divecomp_ref = 0; 
    
    // A blank profile has two nodes at time 0, the start marker and the end marker 0xFFFF, so
    // exportProfile writes 6 + 2 * 4 = 14 bytes.
    profile_time = new int[2];
    profile_depth = new int[2];
    
    profile_time[0] = 0;
    profile_depth[0] = MarkerStartOfDive;
    profile_time[1] = 0;
    profile_depth[1] = MarkerEndOfDive;
  }
  
  
  /**
   * Get a default record from prev
   */
  public DiveDBRecord( int _nr, Date _date, DiveDBRecord defaultrec  )
  {
    divenr = _nr;
    divedate = _date;
    
    // Site, conditions, rating, type, suit and weight come from defaultrec; bottom time, depth,
    // status, tanks, schedule, profile and dive computer reset, and buddy, notes and the user
    // strings stay null, which setString exports as empty strings.
    location_ref = defaultrec.location_ref;
    bottom_time = 0;
    depth = 0;
    visibility = defaultrec.visibility;
    air_temp = defaultrec.air_temp;
    water_temp = defaultrec.water_temp;
    
    current = defaultrec.current;
    workload = defaultrec.workload;
    weather = defaultrec.weather;
    wind = defaultrec.wind;
    sea_cond = defaultrec.sea_cond;
    
    status = 1;
    rating = defaultrec.rating;
    type = defaultrec.type;
    suit_ref = defaultrec.suit_ref;
    weight = defaultrec.weight;
    
    tanks = new LinkedList();
    schedule = new LinkedList(); 

    divecomp_ref = 0; 
    
    profile_time = new int[2];
    profile_depth = new int[2];
    
    profile_time[0] = 0;
    profile_depth[0] = MarkerStartOfDive;
    profile_time[1] = 0;
    profile_depth[1] = MarkerEndOfDive;
  }
  
  
  /**
   * Create from ByteBuffers (dive descr and profile)
   */
  public DiveDBRecord( ByteBuffer rec1, ByteBuffer rec2 )
  {
    // The lists must exist before the importers run, because importEquipment and importSchedule
    // clear and fill them.
    tanks = new LinkedList(); 
    schedule = new LinkedList(); 

    // Any failure while parsing, such as an IllegalArgumentException from reading past the record
    // length, is rethrown as ApplicationException, with a separate message for the profile.
    try
    {
      importDiveRecord( rec1 );
      importEquipment( rec1 );
      importSchedule( rec1 );
      importNotes( rec1 );
    }
    catch( Exception e )
    { throw new ApplicationException( e, "Error import Dive"); }

    try
    {
      importProfile( rec2 );
    }
    catch( Exception e )
    { throw new ApplicationException( e, "Error import Dive profile"); }
  }
  
  /** WORD align */
  static public int WALIGN( int off )
  {
    // Rounds an odd offset up to the next even one: 23 gives 24, 10 stays 10.
    if(( off & 1 ) == 1 )
      return off + 1;
    return off;
  }
  
  /**
   * Create PalmBuffers (descr and profile records). 
   */
  public void export( ByteBuffer rec1, ByteBuffer rec2 )
  {
    try
    {
      // The header is five 2-byte words: section offsets at 0, 2, 4 and 6, and a word at 8 written
      // as 0.
      int off = WALIGN( 10 );

      // setByte rejects offsets at or past the current length, so the header must be sized before
      // its words are written; each section exporter extends the length the same way before
      // writing.
      rec1.set_length( off );
   
      // The order matters because each section starts at the aligned end returned by the one
      // before.
      off = WALIGN( exportDiveRecord( rec1, off ));
      off = WALIGN( exportEquipment( rec1, off ));
      off = WALIGN( exportSchedule( rec1, off ));
      off = WALIGN( exportNotes( rec1, off ));

      rec1.setInt( 8, 0, 2 );
      rec1.set_length( off );
    }
    catch( Exception e )
    { throw new ApplicationException( e, "Error export Dive"); }


    try
    {    
      exportProfile( rec2 );
    }
    catch( Exception e )
    { throw new ApplicationException( e, "Error export Dive profile"); }
  }
  
  /**
   * Create from ByteBuffer   
   */
  private void importDiveRecord( ByteBuffer rec )
  {
    // The dive section starts at the offset in header word 0; its fields sit at fixed distances
    // from it, with buddy as a zero-terminated string at +23.
    short off = rec.getShort( 0 );
    
    divenr = rec.getShort( off );
    
    divedate = PalmDate.toDate( rec.getInt( off + 2 ));
    location_ref = rec.getShort( off + 6 );
    bottom_time = rec.getShort( off + 8 );
    depth = rec.getShort( off + 10 );
    visibility = rec.getShort( off + 12 );
    air_temp = rec.getByte( off + 14 );
    water_temp = rec.getByte( off + 15 );
    
    byte b = rec.getByte( off + 16 );
    // Byte +16 packs two 4-bit codes, so 0x35 gives current 3 and workload 5; byte +18 packs wind
    // and sea_cond the same way.
    current = (byte)((b >> 4) & 0xF);  // high nibble
    workload = (byte)(b & 0xF);
    
    weather = rec.getByte( off + 17 );
    
    b = rec.getByte( off + 18 );
    wind = (byte)((b >> 4) & 0xF);
    sea_cond = (byte)(b & 0xF);
    
    status = rec.getByte( off + 19 );
    rating = rec.getByte( off + 20 );
    type = rec.getShort( off + 21 );
    // getString stops at the first zero byte or at the record end, whichever comes first.
    buddy = rec.getString( off + 23 );
  }
   

  
  /**
   * Create PalmBuffer (from description part). 
   */
  private int exportDiveRecord( ByteBuffer rec, int offs )
  {
    // Header word 0 points here, and the length is raised to cover the 23 fixed bytes before any
    // setter runs.
    rec.setInt( 0, offs, 2 );
    rec.set_length( offs + 23 );

    rec.setShort( offs, (short)divenr );
    
    rec.setInt( offs+2, PalmDate.toPalm( divedate ));
    rec.setShort( offs+6, location_ref );
    rec.setShort( offs+8, (short)bottom_time );
    rec.setShort( offs+10, (short)depth );
    rec.setShort( offs+12, visibility );
    rec.setByte( offs+14, air_temp );
    rec.setByte( offs+15, water_temp );
    
    // if we have more than 15 different for each... it will be unmapped
    byte b = (byte)(((current << 4) & 0xF0) | (workload & 0xF));
    // Only the low 4 bits of each code survive: current 17 and workload 2 pack as 0x12 and import
    // back as 1 and 2.
    rec.setByte( offs+16, b ); // current & workload
    rec.setByte( offs+17, weather );
    
    b = (byte)(((wind << 4) & 0xF0) | (sea_cond & 0xF));
    rec.setByte( offs+18, b ); // wind & sea_conditions
    
    rec.setByte( offs+19, status );
    rec.setByte( offs+20, rating );
    rec.setShort( offs+21, type );
    
    // setString extends the length and returns the string bytes plus the terminator, so buddy "Al"
    // adds 3 and the section ends at the original offs + 26.
    offs += rec.setString(offs+23, buddy );
    
    return offs + 23;
  }
  
  
  /**
   * Create from ByteBuffer (equipment part).
   */
  private void importEquipment( ByteBuffer rec )
  {
    // The equipment section starts at header word 2; its word at +2 is the tank list's distance
    // from the section start, and +4 holds the tank count.
    int off = rec.getShort( 2 );
    suit_ref = rec.getByte( off );
    weight = rec.getByte( off+1 );

    int j = off + rec.getShort( off + 2 );
    short tank_count = rec.getByte( off + 4 );

    // The two user strings lie back to back from +5; the second begins one byte past the first
    // string's length, just after its terminator.
    equip_userdef_1 = rec.getString( off + 5 );
    off += equip_userdef_1.length();

    equip_userdef_2 = rec.getString( off + 6 );
    // Tanks are read at the stored tank offset, which skips any alignment padding after the
    // strings.
    off = j;

    tanks.clear();
    for( int i = 0; i < tank_count; i++ )
    {
      tanks.add( new AquaTankRec(
              rec.getByte( off + 0 ),      //tank_ref
              rec.getByte( off + 2 ),      //O2
              rec.getByte( off + 3 ),      //He
              rec.getShort( off + 4 ), //pressure_in
              rec.getShort( off + 6 ) ));  //pressure_out
      
      off += 8;
    }
  }
  

  /**
   * Create PalmBuffer (from equipment part). 
   */
  private int exportEquipment( ByteBuffer rec, int offs )
  {
    short tank_count =  0;
    
    rec.setInt( 2, offs, 2 );
    rec.set_length( offs + 5 );
    
    rec.setByte( offs, (byte)suit_ref );
    rec.setByte( offs+1, (byte)weight );

    tank_count = (short)tanks.size();
    rec.setByte( offs+4, (byte)tank_count );
    
    // o is the byte count of both strings including both terminators.
    int o = rec.setString(offs+5, equip_userdef_1 );
    o+= rec.setString(offs+5+o, equip_userdef_2 );

    // The tank offset is relative to the section start and rounded to even: strings "ab" and ""
    // give o = 3 + 1 = 4 and tank_off = WALIGN(9) = 10; offs is already even, so the tanks start
    // on an even offset.
    int tank_off = WALIGN(5 + o ); // tank section:
    rec.setShort( offs+ 2, (short)tank_off );

    offs += tank_off;  // this will ensure we WORD align the next section
    rec.set_length( offs + 8 * tank_count );

    for( int i = 0; i < tank_count; i++ )
    {
      AquaTankRec tank = ( AquaTankRec )tanks.get( i );
      
      rec.setByte( offs,   (byte)tank.tank_ref );
      rec.setByte( offs+2, tank.O2 );
      rec.setByte( offs+3, tank.He );
      rec.setShort( offs+4, tank.pressure_in );
      rec.setShort( offs+6, tank.pressure_out );

      offs += 8;
    }
    
    return offs;
  }
  
  
  /**
   * Create from ByteBuffer (schedule part).
   */
  private void importSchedule( ByteBuffer rec )
  {
    // Section start from header word 4: one count byte, then the 5-byte steps.
    int off = rec.getShort( 4 );

    int nr = rec.getByte( off++ ); 

    schedule.clear();
    for( int i = 0; i < nr; i++ )
    {
      schedule.add( new AquaScheduleRec(
              rec.getShort( off ),      //runtime
              rec.getShort( off+2 ),    //depth 
              rec.getByte( off+4 ) ));         //tank_no
      
      off += 5;
    }
  }
  

  /**
   * Create PalmBuffer (schedule part). 
   */
  private int exportSchedule( ByteBuffer rec, int offs )
  {
    rec.setInt( 4, offs, 2 );
    
    int nr = schedule.size();
    // The length covers the count byte and nr * 5 step bytes before any write, so 3 steps need
    // offs + 16.
    rec.set_length( offs + nr * 5 + 1 );
    // The count is stored in one byte, so only its low 8 bits are kept.
    rec.setByte( offs, (byte)nr );

    offs++;
    for( int i = 0; i < nr; i++ )
    {
      AquaScheduleRec schedelem = ( AquaScheduleRec )schedule.get( i );
      
      rec.setShort( offs, schedelem.runtime );
      rec.setShort( offs+2, schedelem.depth );
      rec.setByte( offs+4, schedelem.tank_no );

      offs += 5;
    }
    
    return offs;
  }
  
  
  /**
   * Create from ByteBuffer (notes part).
   */
  private void importNotes( ByteBuffer rec )
  {
    // Notes run from the offset in header word 6 to the first zero byte or the record end.
    short off = rec.getShort( 6 );
    notes = rec.getString( off );
  }
  

  /**
   * Create PalmBuffer (notes part). 
   */
  private int exportNotes( ByteBuffer rec, int offs )
  {
    rec.setInt( 6, offs, 2 );
    // The notes string and its terminator end the description record; export then aligns and sets
    // the final length.
    offs+= rec.setString(offs, notes );
    return offs;
  }
  
  
  /**
   * Special depth values used as markers in the profile.
   */
  public static int MarkerStartOfDive       =0x0000;
  public static int MarkerEndOfDive         =0xFFFF;
  public static int MarkerSlowWarning       =0xFFFE;
  public static int MarkerDecoAlarm         =0xFFFD;
  public static int MarkerStartDecoDive     =0xFFFC;
  public static int MarkerDecoStop          =0xFFFB;
  public static int MarkerEndDecoDive       =0xFFFA;
  public static int MarkerBreathingWarning  =0xFFF9;
  public static int MarkerTemperatureWarning=0xFFF8;
  public static int MarkerStressWarning     =0xFFF7;
  public static int MarkerWorkloadWarning   =0xFFF6;
  public static int MarkerGeneralWarning    =0xFFF5;
  public static int MarkerBookmark1         =0xFFF0;
  public static int MarkerBookmark5         =0xFFF4;
  public static int MarkerGasSwitch1        =0xFFE0;
  public static int MarkerGasSwitch16       =0xFFEF;
  
  /**
   * Create from ByteBuffer (profile part).
   */
  private void importProfile( ByteBuffer rec )
  {
    int off;
    
    // Bytes 0 to 5 are the dive computer byte and five filler bytes, then 4-byte nodes; a partial
    // trailing node is dropped, so length 17 gives (17 - 6) / 4 = 2 nodes, and a record under 3
    // bytes gives a negative count that makes the array allocation throw.
    int numnodes = (rec.length() - 6) / 4; // 4= node elem size
    
    profile_time = new int[numnodes];
    profile_depth = new int[numnodes];
    
    divecomp_ref = rec.getByte( 0 );
    
    off = 6;
    for( int i = 0; i < numnodes; i++ )
    {
      // Both values are read as unsigned 2-byte numbers, 0 to 0xFFFF.
      profile_time[i] = rec.getInt( off, 2 );
      profile_depth[i] = rec.getInt( off + 2, 2 );
      // Depths from 0x8000 to 0xFEFF become 0, while normal depths below 0x8000 and values from
      // 0xFF00 up, where the markers lie, are kept: 0x9000 becomes 0, 0xFFFB stays.
      if( profile_depth[i]> 0xFFFF
       || profile_depth[i]>= 0x8000 && profile_depth[i]<0xFF00 ) // unmapped markers
        profile_depth[i]= 0;
      off+= 4;
    }
  }
  
  
  /**
   * Create PalmBuffer (profile part). 
   */  
  private void exportProfile( ByteBuffer rec )
  {
    int off, numnodes;
    
    // 4= node elem size
    numnodes = profile_time != null && profile_depth != null ? profile_time.length : 0;
    
    rec.set_length( 6 + numnodes * 4 );
    
    rec.setByte( 0, (byte)divecomp_ref );
    rec.set( 1, filler, 5 );
    
    off = 6;
    for( int i = 0; i < numnodes; i++ )
    {
      // The short cast keeps the low 16 bits, which setInt writes big-endian: 0xFFFF becomes -1
      // and is stored as FF FF, so markers survive a round trip.
      rec.setInt( off, (short)profile_time[i], 2 );
      rec.setInt( off + 2, (short)profile_depth[i], 2 );
      
      off+=4;
    }
  }
  

  /* === SERVICE FUNCTIONS === */  
  public int TanksCount()
  {
    return tanks.size();
  }
  
  public AquaTankRec getTank( int idx )
  {
    return (AquaTankRec)tanks.get( idx );
  }
  
  public void addTank( short _tank, byte _o2, byte _he, short _p_in, short _p_out )
  {
    tanks.add( new AquaTankRec( _tank, _o2, _he, _p_in, _p_out ));
  }
  
  /**
   * Inserts at idx and shifts later tanks; export writes tanks in list order.
   */
  public void addTank( int idx, short _tank, byte _o2, byte _he, short _p_in, short _p_out )
  {
    tanks.add( idx, new AquaTankRec( _tank, _o2, _he, _p_in, _p_out ));
  }

  public void removeTank( int idx )
  {
    tanks.remove( idx );
  }

  
  public int ScheduleCount()
  {
    return schedule.size();
  }
  
  public AquaScheduleRec getSchedule( int idx )
  {
    return (AquaScheduleRec)schedule.get( idx );
  }
  
  public void addSchedule( short _runt, short _depth, byte _tank )
  {
    schedule.add( new AquaScheduleRec( _runt, _depth, _tank ));
  }
  
  public void addSchedule( int idx, short _runt, short _depth, byte _tank )
  {
    schedule.add( idx, new AquaScheduleRec( _runt, _depth, _tank ));
  }

  public void removeSchedule( int idx )
  {
    schedule.remove( idx );
  }


  /**
   * Each of these string getters passes the stored code to ConfigMgr and returns its result.
   */
  public String getCurrentStr()
  { return ConfigMgr.getCurrentString( current ); }
  
  public String getWorkloadStr()
  { return ConfigMgr.getWorkloadString( workload ); }
  
  public String getWeatherStr()
  { return ConfigMgr.getWeatherString( weather ); }
  
  public String getWindStr()
  { return ConfigMgr.getWindString( wind ); }
  
  public String getSeaConditionsStr()
  { return ConfigMgr.getSeaCondString( sea_cond ); }
  

  
    
  /* == BASIC FIELDS == */  
  public int divenr;          //dive number
  public Date divedate;       //date of the dive

  /* == DESCRIPTION FIELDS == */
  public short location_ref;  //DiveSite
  public int bottom_time;  //bottom time
  public int depth;
  public short visibility;     //Visibility
  /**
   * Temperatures are single signed bytes, so only -128 to 127 fit.
   */
  public byte air_temp, water_temp;  //Temperatures
  
  /**
   * current, workload, wind and sea_cond are exported as 4-bit codes, so only 0 to 15 survive a
   * round trip.
   */
  public byte current;        //Current
  public byte workload;       //Workload
  public byte weather;        //Weather
  public byte wind;           //Wind_index
  public byte sea_cond;       //Sea conditions
  
  public byte status;    //status
  public byte rating;         //rating
  public short type;                   //Dive_type
  public String buddy; //Buddy name
  
  //-- equipment part --
  public short suit_ref;      //ref to equipment suit in DiveSite
  public short weight;        //weight
  /**
   * A raw list holding AquaTankRec entries, which getTank casts back.
   */
  protected LinkedList/*_of_AquaTankRec*/ tanks;
  
  public String equip_userdef_1, equip_userdef_2;
  
  //-- Schedule part --
  protected LinkedList/*_of_AquaScheduleRec*/  schedule;
  //-- notes --
  public String notes;        //notes
  //-- dive computer id --
  public short divecomp_ref; //ref to dive computer model
  
  
  /* == PROFILE ==  */
  public int profile_time[];
  /**
   * Parallel arrays: node i has time profile_time[i] and a depth or marker in profile_depth[i].
   */
  public int profile_depth[];
}
