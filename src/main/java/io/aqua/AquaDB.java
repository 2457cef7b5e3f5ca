/*
 * Keeps a diver's logbook in memory and moves it to and from two Palm database files: a table file
 * and a dive file. The table file holds personal data, settings, lookup tables (locations, places,
 * suits, computers, tanks, buddies) and the date-ordered dive index. The dive file holds two
 * records per dive. read() checks both file versions and then decodes every table record into
 * lists and arrays. write() encodes them back into the same table records and rewrites the dive
 * records in diveList order. Lookup entries are referred to by small numbers, with slot or index 0
 * kept as the blank entry.
 */
package io.aqua;

import io.ByteBuffer;
import io.palm.PDBFile;
import io.palm.PalmDatabase;
import io.palm.PalmDate;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Locale;

public class AquaDB
{
	/**
	 * Written as the version of both files by create(). read() refuses any file with a lower
	 * version and prints it as high byte "." low byte in hex, so 0x0096 would show as "0.96".
	 */
	public static short AQUA_DB_VERSION = 0x0096;

// Globals ------------------------------------------------------------------------------------
	
	public static short BYTE_REF_MAX = 256;
	/**
	 * Each dive takes two consecutive dive-file records. read() and write() step by this value,
	 * and sortedDives stores record numbers that are multiples of it.
	 */
	public static int RECORDS_PER_DIVE = 2;


// Metadata -----------------------------------------------------------------------------------

	public char		sex;					/// Male/Female
	/**
	 * Holds the Java epoch until importDInfo replaces it from record 0; exportDInfo converts it
	 * with PalmDate.toPalm.
	 */
	public Date		birthday = new Date(0);
	/**
	 * importDInfo reads these strings from records 0 and 1 in declaration order, and exportDInfo
	 * writes them back in the same order, so the two sequences must be changed together.
	 */
	public String   degree;
	public String   first_name;
	public String   last_name;
	public String   middle_name;
	public String   nick_name;
	public String   mother_maiden_name;
	public String   place_of_birth;
	public String   medicalinfo;
	public String   street_address;
	public String	city;	
	public String   state;	
	public String   country;
	public String   ZIP;
	public String   citizenship;
	public String   passport_number;
	public String   language;
	public String   phone_number;
	public String   email;
	/**
	 * Unit selectors for the *ToString methods: 0 metric, 1 imperial, 2 both. Record 2 keeps only
	 * a zero/non-zero bit per unit, so a value of 2 is read back as 1.
	 */
	public int		depthUnit = 0;
	public int		pressureUnit = 0;
	public int		tempUnit = 0;	
	public int		weightUnit = 0;
	/**
	 * Stored in bits 4 and 5 of record 2's flag byte. coordToString shows 0 as
	 * degrees/minutes/seconds, 1 as degrees and decimal minutes, and any other value as decimal
	 * degrees.
	 */
	public int		GPSUnit = 0;
	public byte		def_days = 35;			/// Search default min. days in settings
	/**
	 * Two bytes at offset 3 of record 2, read and written unchanged.
	 */
	public short	reserved = 0;
	public byte		userdef_type = 0;		/// Type of data in userdef[]
	/**
	 * Two free strings stored in record 2 after the five fixed bytes.
	 */
	public String	userdef[] = {"",""};
	public String	DAN_number;
	public String	dive_organisation;
	public String	dive_level;
	public String	c_card;	

	/// Location is the free text string (e.g. Port Douglas, Great Barrier Reef)
	protected LinkedList locationList;
	
	/**
	 * Describes one dive place: place_ref is its key in placeList and location_ref is an index
	 * into locationList. In record 4 a place takes 19 fixed bytes, then its name and description,
	 * padded to an even length.
	 */
	public class AquaPlaceRec
	{
		protected short place_ref;     	/// reference Nr.
		public short  location_ref;		/// Text ref. in Location record
		public int    longtitude;		/// full 10e-6 degree resolution
		public int    latitude; 		///  "       "   "       "       "
		public int    altitude; 		///  "       "
		public int    maxdepth; 		/// in 0.10m
		public byte    type;     		/// Type of place bit 0 = saltwater, else fresh water
		public byte    reserved;		/// -
		public byte    timezone;		/// code 0 = (GMT) Gibraltar
		public byte    rating;   		/// 0 = none, else 1=* to 5=*****
		public String  name;        	/// "Sampler" Place name
		public String  description; 	/// for this Place; short text  	

		public AquaPlaceRec(short  _ref,      short  _loc,        int    _lon,
						    int    _lat,      int   _alt,         int    _maxd, 
							byte   _typ,      byte   _res,        byte   _tz, 
							byte   _rate,     String _name,       String _descr)
		{
			place_ref = _ref; location_ref = _loc; longtitude = _lon; latitude = _lat; altitude = _alt;
			maxdepth = _maxd; type = _typ; reserved = _res; timezone = _tz; rating = _rate;
			name = _name; description = _descr;
		}
	}
	/**
	 * Index 0 always holds a blank place with reference 0, added by the constructor and by
	 * importPlace, and the export skips it. The lookup and browse methods treat that slot as
	 * "unspecified place".
	 */
	protected LinkedList placeList; 	/// List of type AquaPlaceRec (sorted by the indices)		

	/**
	 * Suit entry. getSuitStr shows weight divided by 4, and exportSuit stores weight in a single
	 * byte.
	 */
	public class AquaSuitRec
	{
		public byte		type;
		public int		weight;
		public String	name;

		public AquaSuitRec(byte _typ,int _weight,String _name)	{
			type=_typ; weight=_weight; name=_name; }
	}
	/**
	 * The slot number is the suit's reference and is written as the first byte of its entry in
	 * record 5; slots 1 to 255 are usable.
	 */
	protected AquaSuitRec suits[];    /// 1..BYTE_REF_MAX entries, suits[0] for blank used

	/**
	 * Dive computer entry. Its slot number in computers is its reference, written as the first
	 * byte of its entry in record 6.
	 */
	public class AquaDiveComputerRec
	{
		public String	manufacturer;
		public String   model;
		public String   serial; 

		public AquaDiveComputerRec(String _manuf,String _model, String _serial){
			manufacturer=_manuf;model=_model;serial=_serial; }
	}
	/**
	 * Slot 0 is the blank computer; addDComputer fills the first null slot from 1 upward.
	 */
	protected AquaDiveComputerRec computers[];    // 1..BYTE_REF_MAX entries
	
	/**
	 * Tank entry. volume is in hundredths of a liter (see volumeToString), type 1 means aluminium
	 * and anything else steel. In record 7, type 1 is stored as a negative volume.
	 */
	public class AquaTankRec
	{
		public int     volume;
		public byte    type;
		public int     def_pressure;
		public byte    O2;
		public byte    He;
		public String  name;
		        
		public AquaTankRec(int _vol, byte _typ, int _press, byte _o2, byte _he,String _name){
			volume=_vol;type=_typ;def_pressure=_press;O2=_o2;He=_he;name=_name; }
	}
	protected AquaTankRec tanks[];    // 1..BYTE_REF_MAX entries
		
	/**
	 * Buddy entry keyed by nick. addBuddy refuses a second entry with the same nick.
	 */
	public class AquaBuddyRec
	{
		public String  nick;
		public String  full_name;
		public String  address;
		public String  remark;

		public AquaBuddyRec(String _nick,String _fname,String _addr, String _rem){
			nick=_nick;full_name=_fname;address=_addr;remark=_rem; }
	}
 	protected LinkedList buddyList;    // Type AquaBuddyRec
	
	
	/**
	 * Slots past the dive count are padded with 0xFF bytes by checkSortedListSz and are stored
	 * with the rest in table record 14.
	 */
	protected ByteBuffer sortedDives;	/// Pointers into diveList in order given by divedate
										/// Array[2*n] of short, index 0..n-1
	
	protected LinkedList diveList;    // Type DiveDBRecord
	
	/**
	 * Table file: records 0 to 2 hold personal data and settings, 3 to 8 the lookup tables, and 14
	 * the sorted dive index.
	 */
	protected PDBFile	Tablepdb;
	protected PDBFile	Divepdb;

	/**
	 * Dive-file record cursor used by create, read and write. After write() it equals the number
	 * of dive records kept.
	 */
	private int recnr;


	/**
	 * Builds empty in-memory state with the blank slot 0 in every lookup table; tank 0 gets
	 * pressure 200 and 21% O2. Neither file is read or created here, so create() or read() must
	 * run before write(), which overwrites existing table records 0 to 8 and 14 rather than adding
	 * them.
	 */
	public AquaDB(String tablepdbname, String divepdbname)throws
		java.io.FileNotFoundException,java.io.IOException
	{
		Tablepdb = new PDBFile(tablepdbname);

		locationList = new LinkedList();
		placeList = new LinkedList();
		placeList.add(new AquaDB.AquaPlaceRec((short)0,(short)0,0,0,0,0,(byte)0,(byte)0,(byte)0,(byte)0,"",""));

		suits = new AquaSuitRec[BYTE_REF_MAX];
		suits[0] = new AquaSuitRec((byte)0,0,"");

		computers = new AquaDiveComputerRec[BYTE_REF_MAX];
		computers[0] = new AquaDiveComputerRec("","","");

		tanks = new AquaTankRec[BYTE_REF_MAX];
		tanks[0] = new AquaTankRec(0,(byte)0,200,(byte)21,(byte)0,"");

		buddyList = new LinkedList();
		sortedDives = new ByteBuffer(50);

		Divepdb = new PDBFile(divepdbname);
		diveList = new LinkedList();
		
		// Grows sortedDives when its length is too short for the empty dive list, padding the new
		// slots with 0xFF.
		checkSortedListSz();
	}

	
	/**
	 * Sets up new files with empty table records. Each empty string takes one terminating zero
	 * byte, so record 0 is 13 bytes (sex byte, four-byte birthday, eight strings). Record 1 is 10
	 * strings, and record 2 is 11 bytes (five fixed bytes plus six strings). The units chosen here
	 * stay only in the fields until write() stores them in record 2.
	 */
	public void create() throws java.io.IOException
	{
		String country;	
		// Record 0
		Tablepdb.create("AquaPalm-TableDB", PalmDatabase.dmHdrAttrBackup, AQUA_DB_VERSION,"TABL","DL01");
		ByteBuffer b = new ByteBuffer(13); 
		b.add((byte)0,13);    // sex = 0; birthday = 0
		Tablepdb.addRecord(b);
		// Record 1
		b = new ByteBuffer(10); 
		b.add((byte)0,10);    // all strings = ""
		Tablepdb.addRecord(b);
		// Record 2
		b = new ByteBuffer(11); b.add((byte)0,11);
		Tablepdb.addRecord(b);
		// Record 3 - 13
		for (int i=3; i<14; i++)  {
			b = new ByteBuffer(2); b.add((byte)0,2);
			Tablepdb.addRecord(b);
		}
		// Record 14
		b = new ByteBuffer(50); b.add((byte)0,50);
		Tablepdb.addRecord(b);
		
		// A default locale in AU, CA, MX, NZ, GB or US selects imperial units; any other country
		// selects metric.
		country = Locale.getDefault().getCountry();
	    if(!country.equals("AU")&&!country.equals("CA")&&!country.equals("MX")&&!country.equals("NZ")&&!country.equals("GB")&&!country.equals("US"))
	    {
			setMetricUnits();
		}else{
			setImperialUnits();
		}
		
		// The dive file starts without records, and write() appends two per dive.
		Divepdb.create("AquaPalm-DiveDB", PalmDatabase.dmHdrAttrBackup, AQUA_DB_VERSION,"DIVE","DL01");
		recnr=0;
	}

	/**
	 * Loads both files and fails with UnsupportedOperationException when either version is below
	 * AQUA_DB_VERSION. The table records are then decoded into fields, and each import clears and
	 * refills its own list or array.
	 */
	public void read() throws java.io.FileNotFoundException,java.io.IOException
	{
		DiveDBRecord diverec;
		int i;
			
		Tablepdb.read();
		if(Tablepdb.getVersion()<AQUA_DB_VERSION)
		{
			int v=Tablepdb.getVersion();
			// Example: a stored version of 0x0095 gives "0" and "95", so the message ends in
			// "0.95".
			String strVer= Integer.toHexString((v>>8)&0xFF)+"."+Integer.toHexString(v&0xFF);
			throw new UnsupportedOperationException("Wrong Table DB-Version: "+strVer);
		}
		
		Divepdb.read();
		if(Divepdb.getVersion()<AQUA_DB_VERSION)
		{
			int v=Divepdb.getVersion();
			String strVer= Integer.toHexString((v>>8)&0xFF)+"."+Integer.toHexString(v&0xFF);
			throw new UnsupportedOperationException("Wrong Dive-DB Version: "+strVer);
		}
			
		importDInfo(true);
		importLocation();
		importPlace();
		importSuit();
		importComputer();
		importTank();
		importBuddy();
		importSortedList();

		// Pairs records (0,1), (2,3) and so on while a full pair remains. With 5 records, dives
		// are built from records 0 to 3 and record 4 is not read. Existing list positions are
		// overwritten with set and new ones appended.
		for (i=0, recnr=0; recnr<=(Divepdb.getNumberOfRecords() - RECORDS_PER_DIVE); 
				i++, recnr+=RECORDS_PER_DIVE)
		{
			diverec = new DiveDBRecord(
				Divepdb.getRecord(recnr), Divepdb.getRecord(recnr+1));
			if (i<diveList.size()) 	diveList.set(i,diverec);
			else 	diveList.add(diverec);			
		}
	}

	/**
	 * Rounds an odd offset up to the next even one (21 becomes 22, 22 stays 22), so every table
	 * entry starts on an even byte.
	 */
	protected static int WALIGN(int off) 
	{
		if ((off & 0x01) == 1) return (off+1);
		else return off;
	}
	
	/**
	 * Encodes all table data into the existing table records and writes the table file. It then
	 * stores each dive, in diveList order, into records 2*i and 2*i+1 of the dive file and writes
	 * that file.
	 */
	public void write() throws java.io.FileNotFoundException,java.io.IOException
	{
		int i;
		DiveDBRecord diverec;
			
		exportDInfo();
		exportLocation();
		exportPlace();
		exportSuit();
		exportComputer();
		exportTank();
		exportBuddy();
		exportSortedList();

		Tablepdb.write();

		for (i=0, recnr=0; i<diveList.size(); i++)
		{
			diverec = (DiveDBRecord)diveList.get(i);
			// Add new records if necessary 
			if (recnr>=Divepdb.getNumberOfRecords()) {
				// Add 2 new records
				Divepdb.addRecord(new ByteBuffer());
				Divepdb.addRecord(new ByteBuffer());
			}
			/// Store dive details into Divepdb records
			diverec.export(Divepdb.getRecord(recnr), Divepdb.getRecord(recnr+1));
			recnr+=RECORDS_PER_DIVE;
		}
		/// Delete Divepdb records not needed anymore
		for(i=Divepdb.getNumberOfRecords()-1;i>=recnr;i--) {
			Divepdb.removeRecord(i);
		}
		Divepdb.write();
	}
	

	/**
	 * Case-insensitive linear search. The index returned is what AquaPlaceRec.location_ref stores,
	 * and -1 means not found.
	 */
	public int searchLocation(String _loc)
	{
		int i;
		
		for (i=0; i<locationList.size(); i++) {
			if (((String)locationList.get(i)).compareToIgnoreCase(_loc) == 0) return i;
		}
		return -1;
	}

	/**
	 * Reuses an existing location that differs only in case: with "Reef" at index 2, adding "reef"
	 * returns 2 and the list is unchanged.
	 */
	public int addLocation(String _loc)
	{
		int ref; 
		
		ref = searchLocation(_loc);
		if (ref==-1) {
			locationList.add(_loc);	
			ref = locationList.size()-1;
		}
		return ref;
	}

	/**
	 * Adds the location, then looks for a place with the same name, ignoring case, under any
	 * location. On a match it returns that reference and, if updateexisting is set, overwrites
	 * position, depth, type and description; the location, timezone and rating stay. Otherwise the
	 * new reference is the last entry's reference plus one, so with only the blank entry the first
	 * new place gets 1.
	 */
	public int addLocationPlace(String _loc,    String _place, int _lon,
					 			int _lat,       int _alt,      int _maxd, 
								byte _typ,      byte _tz,      byte _rate,
								String _descr,  boolean updateexisting )
	{
		int i, loc_ref, ref = 0;

		loc_ref = addLocation(_loc);

		for (i=0; i<placeList.size(); i++) {
			AquaPlaceRec place = (AquaPlaceRec)placeList.get(i);	 
			ref = place.place_ref;
			if ( place.name.compareToIgnoreCase(_place) == 0) {
				if (updateexisting) {
					place.longtitude = _lon;
					place.latitude = _lat;
					place.altitude = _alt;
					place.maxdepth = _maxd;
					place.type = _typ;
					place.description = _descr;
				}
				return ref;
			}
		}		
		ref++;
		AquaPlaceRec place = new AquaPlaceRec((short)ref, (short)loc_ref, _lon, _lat,
				_alt, _maxd,_typ,(byte)0,_tz, _rate,_place,_descr);  
		addPlace(place);		
		
		return ref;
	}
	
	/**
	 * Inserts by place_ref and returns false for a duplicate reference. A reference above the last
	 * entry's is appended. Otherwise the index is moved by halves until it repeats; for example,
	 * inserting 1 into refs [0,2] stops at index 1 and gives [0,1,2]. An index of 0 is treated as
	 * append, so the blank entry stays first.
	 */
	protected boolean addPlace(AquaPlaceRec place)
	{
		int k,idx;
		int	prev_idx=0;
		int ins_ref = place.place_ref;

		k = placeList.size();
		idx = (k>1 ? k-1 : 0);
		while (idx>0 && idx!=prev_idx) {
			int ref = ((AquaPlaceRec)placeList.get(idx)).place_ref;
			if (ins_ref>ref)  {
				if (idx>=(k-1)) {
					/// Insert value at the end
					idx=0; break;
				} else {
					prev_idx = idx;
					idx += (k - idx) / 2;
				} 
			} else if (ins_ref<ref) {
					prev_idx = idx;
					idx -= idx / 2;
			} else {
				return false; // Place reference duplicated
			}
		}
		if (idx==0)
			 placeList.add(place);
		else placeList.add(idx,place);
		return true;
	}
	
	/**
	 * Relies on the reference existing: an unknown ref makes getPlaceIdx return -1, which
	 * LinkedList.get rejects with IndexOutOfBoundsException.
	 */
	public AquaPlaceRec getPlace(int ref)
	{
		return (AquaPlaceRec)placeList.get(getPlaceIdx(ref));
	}

	/**
	 * Binary search that relies on placeList being sorted by place_ref. Example: finding 5 in refs
	 * [0,1,2,5] narrows first to 3, the loop ends, and the final check returns 3; a reference not
	 * present gives -1. The final get needs a non-empty list, which the blank slot 0 ensures.
	 */
	protected int getPlaceIdx(int srch_ref)
	{
		int idx,first=0,last=placeList.size()-1;

		while (last>first) {
			idx=first+(last-first)/2;
			if (idx<0 || idx>last) return -1;
			int ref = ((AquaPlaceRec)placeList.get(idx)).place_ref;
			if (srch_ref==ref) return idx;
			if (srch_ref>ref) {
				first=idx+1;	
			} else if (srch_ref<ref) {
				last=idx-1;
			}		
		}
		int ref = ((AquaPlaceRec)placeList.get(first)).place_ref;
		if (srch_ref==ref) return first;
		
		return -1;
	}

	/***
	 * 
	 * @param idx Index into placeList
	 * @return 10 strings with data of the place with index idx. 
	 *         The strings are: location, place, altitude, gps_lon, gps_lat, description, 
	 *         max. depth, water-type, place-type, rating.
	 */
	protected String[] getLocationPlaceStrByIndex(int idx)
	{
		// An unknown reference reaches here as -1 and yields null.
		if (idx<0 || idx >= placeList.size()) return null;
		AquaPlaceRec place = (AquaPlaceRec)placeList.get(idx);

		String place_str[] = new String[10];

		/// 1st entry "0" in placelist,
		/// idx "0" is reserved for "unspecified place"
		if (idx==0)	{
			place_str[0] = "";                          
			place_str[2] = "";
			place_str[1] = "";
			place_str[4] = "";
			place_str[3] = "";
			place_str[6] = "";
			place_str[5] = "";
			place_str[8] = "";
			place_str[7] = "";
			place_str[9] = "";
			return place_str;
		}			

		place_str[0] = (String)locationList.get(place.location_ref);
		place_str[1] = place.name;
		place_str[2] = Integer.toString(place.altitude);
		// The second argument 0 selects the E/W letters and 1 the N/S letters in coordToString.
		place_str[3] = coordToString(place.longtitude, (byte)0);
		place_str[4] = coordToString(place.latitude, (byte)1);
		place_str[5] = place.description;
		// maxdepth is in 0.1 m and integer division drops the fraction: 185 is shown as "18".
		place_str[6] = Integer.toString(place.maxdepth/10);
		if ((place.type&1)==1) place_str[7] = "sea water"; else place_str[7] = "fresh water";
		// Bits 1 and 2 of type give the place kind; with both bits set (value 6) no branch matches
		// and entry 8 stays null.
		if ((place.type&6)==0) place_str[8] = "open water"; 
		else if ((place.type&6) == 2) place_str[8] = "wreck";
		else if ((place.type&6) == 4) place_str[8] = "cave";
		
		if (place.rating==0) place_str[9] = "-";
		else place_str[9] = Integer.toString(place.rating);
			
		return place_str;
	}

	// strings are: location, place, altitude, gps_lon, gps_lat, description,
	// max. depth, water-type, place-type, rating.
	public String[] getLocationPlaceStr(int ref)
	{
		return getLocationPlaceStrByIndex(getPlaceIdx(ref));
	}
	
	/**
	 * Finds the smallest (location, place name) pair using case-sensitive compareTo, starting past
	 * the blank slot 0. Returns null when only the blank entry exists; on equal pairs the earliest
	 * entry wins.
	 */
	public String[] getFirstLocationPlace()
	{
		int nr,cmp_loc,k;
		int i;
		String  locationname,placename,locS;
		
		if ((k=placeList.size())<2) return null;    /// Less than 2 places in list?
		nr = 1;         /// 1st entry "0" in placelist,
						/// idx "0" is reserved for "unspecified place"
		AquaPlaceRec place = ((AquaPlaceRec)placeList.get(nr));
		locationname = (String)locationList.get(place.location_ref);
		placename = place.name;

		for (i=1; i<k; i++) {
			place = ((AquaPlaceRec)placeList.get(i));
			locS = (String)locationList.get(place.location_ref);
			cmp_loc = locS.compareTo(locationname);

			if (cmp_loc<0) {
				nr=i;
				locationname=locS;
				placename=place.name;
			}
			else if (cmp_loc==0 && (place.name.compareTo(placename) < 0)) {			
				nr=i;
				locationname=locS;
				placename=place.name;
			}
		}
		return getLocationPlaceStrByIndex(nr);
	}

	/**
	 * Returns the place that follows (_loc, _pl) in location-then-name order, or null when none
	 * does. Step 1 takes any entry after the given pair that sorts before the current best
	 * location. Step 2 only tightens the choice among entries with the best location. Example:
	 * with (A,x), (B,y) and (B,z), the place after (B,y) is (B,z), and after (B,z) the result is
	 * null.
	 */
	public String[] getNextLocationPlace(String _loc, String _pl)
	{
		int nr,cmp_loc;
		int i;
		String  locationname = "", placename = "", locS;
		
		
		nr = -1;
		for (i=1; i<placeList.size(); i++) {
			AquaPlaceRec place = ((AquaPlaceRec)placeList.get(i));
			locS = (String)locationList.get(place.location_ref);
			cmp_loc = locS.compareTo(locationname);

			if ((nr>=0) && (cmp_loc>=0)) {   // step 2
				if (cmp_loc==0) {
					if (place.name.compareTo(placename)<0
					&&  (locS.compareTo(_loc)>0  ||  place.name.compareTo(_pl)>0) )	{
						nr=i;
						locationname=locS;	
						placename=place.name;
					}
				}
			}
			else	{   // step 1
				if (locS.compareTo(_loc)>0) {			
					nr=i;
					locationname=locS;
					placename=place.name;
				}
				else if (locS.compareTo(_loc)==0 && place.name.compareTo(_pl)>0) {
					nr=i;
					locationname=locS;
					placename=place.name;   
				} 
			}
		}
		return getLocationPlaceStrByIndex(nr);
	}


	
	/**
	 * A type or weight of -1, or a null name, acts as a wildcard. Returns the first matching slot
	 * from 1 upward, or 0 (the blank suit) when none matches.
	 */
	public short searchSuit(byte _typ,int _weight,String _name)
	{
		int i;

		for (i=1; i<suits.length; i++) {
			// Suit entry available and entry matches the parameters of the suit
			if ( suits[i]!=null
			&& (_typ==-1 || suits[i].type == _typ)
			&& (_weight==-1 || suits[i].weight == _weight)
			&& (_name==null || _name.compareTo(suits[i].name)==0) ) return (short)i;
		}
		return 0;
	}

	/**
	 * Takes the first empty slot from 1 upward without checking for duplicates, and returns 0 when
	 * all 255 slots are used.
	 */
	public short addSuit(byte _typ,int _weight,String _name)
	{
		int i;

		for (i=1; i<suits.length; i++) {
			// Suit entry free ?
			if ( suits[i]==null )	{
				suits[i] = new AquaSuitRec(_typ,_weight,_name);
				return (short)i;
			}
		}
		return 0;
	}

	/**
	 * ref indexes the array directly, so a negative value or one of 256 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public AquaSuitRec getSuit(short ref)
	{
		return suits[ref];
	}

	/**
	 * Returns name, weight text and suit type. All three are empty strings for a negative
	 * reference or an empty slot. A stored weight of 22 is passed as 5, giving "5 kg" in metric.
	 */
	public String[] getSuitStr(short ref)
	{
		String[] suit_str;

		suit_str = new String[3];
		suit_str[0]="";
		suit_str[1]="";
		suit_str[2]="";
		
		if (ref<0)	return suit_str;
		if (suits[ref]==null) return suit_str;

		suit_str[0] = suits[ref].name;
		suit_str[1] = weightToString(suits[ref].weight/4);
		switch (suits[ref].type)
		{
			case 0: suit_str[2]="swim suit"; break;
			case 1: suit_str[2]="dive skin"; break;
			case 2: suit_str[2]="wet suit"; break;
			case 3: suit_str[2]="semi-dry suit"; break;
			case 4: suit_str[2]="dry suit"; break;
			case 5: suit_str[2]="hot water suit"; break;
			default: suit_str[2]="unknown suit type";
		}
		return suit_str;
	}
	
	/**
	 * A null argument matches any value in that field. Returns the first matching slot from 1
	 * upward, or 0 when none matches.
	 */
	public short searchDComputer(String _manuf,String _model, String _serial)
	{
		int i;

		for (i=1; i<computers.length; i++) {
		// Entry available and entry matches the parameters of the object
			if ( computers[i]!=null
			&&  (_manuf==null || _manuf.compareTo(computers[i].manufacturer)==0)
			&&  (_model==null || _model.compareTo(computers[i].model)==0)
			&&  (_serial==null || _serial.compareTo(computers[i].serial)==0) )
			{
				return (short)i;
			}
		}
		return 0;
	}

	/**
	 * Stores into the first empty slot from 1 upward and returns its index, or 0 when the table is
	 * full.
	 */
	public short addDComputer(String _manuf,String _model, String _serial)
	{
		int i;
		AquaDiveComputerRec dc = new AquaDiveComputerRec(_manuf,_model, _serial);
	
		for (i=1; i<computers.length; i++) {
			// entry free ?
			if ( computers[i]==null )	{
				computers[i] = dc;
				return (short)i;
			}
		}
		return 0;
	}

	public AquaDiveComputerRec getDComputer(short ref)
	{
		return computers[ref];
	}

	/**
	 * Returns manufacturer, model and serial, or null for an empty slot.
	 */
	public String[] getDComputerStr(short ref)
	{
		String[] dc_str;
		
		if (computers[ref]==null) return null;

		dc_str = new String[3];
		dc_str[0] = computers[ref].manufacturer;
		dc_str[1] = computers[ref].model;
		dc_str[2] = computers[ref].serial;

		return dc_str;
	}


	/**
	 * Numeric arguments of -1 and a null name act as wildcards. Returns the first matching slot
	 * from 1 upward, or 0 when none matches.
	 */
	public short searchTank(int _vol, byte _typ, int _press, byte _o2, byte _he, String _name)
	{
		int i;

		for (i=1; i<tanks.length; i++) {
			// Entry available and entry matches the parameters of the tank
			if ( tanks[i]!=null
			&&  (_vol==-1 || tanks[i].volume == _vol)
			&&  (_typ==-1 || tanks[i].type == _typ)
			&&  (_press==-1 || tanks[i].def_pressure == _press)
			&&  (_o2==-1 || tanks[i].O2 == _o2)
			&&  (_he==-1 || tanks[i].He == _he)
			&&  (_name==null || _name.compareTo(tanks[i].name)==0) )
			{
				return (short)i;
			}
		}
		return 0;
	}

	/**
	 * Fills the first empty slot from 1 upward without checking for duplicates, and returns 0 when
	 * the table is full.
	 */
	public short addTank(int _vol, byte _typ, int _press, byte _o2, byte _he, String _name)
	{
		int i;

		for (i=1; i<tanks.length; i++) {
			// entry free ?
			if ( tanks[i]==null )	{
				tanks[i] = new AquaTankRec(_vol,_typ,_press,_o2,_he,_name);
				return (short)i;
			}
		}
		return 0;
	}

	public AquaTankRec getTank(short ref)
	{
		return tanks[ref];
	}

	/**
	 * Returns name, volume text and material, or null for an empty slot.
	 */
	public String[] getTankStr(short ref)
	{
		String[] tank_str;

		if (tanks[ref]==null) return null;
		tank_str = new String[3];
		tank_str[0] = tanks[ref].name;
		tank_str[1] = volumeToString(tanks[ref].volume);
		if (tanks[ref].type==1) tank_str[2] = "aluminium";
		else tank_str[2] = "steel";
		return tank_str;
	}
	
	
	/**
	 * Exact, case-sensitive match on nick, returning the list index or -1.
	 */
	protected int searchBuddy(String _nick)
	{
		int i;

		for (i=0; i<buddyList.size(); i++) {
			if (((AquaBuddyRec)buddyList.get(i)).nick.compareTo(_nick) == 0) return i;
		}
		return -1;
	}

	/**
	 * Returns false and adds nothing when the nick is already present.
	 */
	public boolean addBuddy(String _nick,String _fname,String _addr, String _rem)
	{
		// Check for duplicate 
		if (searchBuddy(_nick)!=-1) return false;
		buddyList.add(new AquaBuddyRec(_nick,_fname,_addr,_rem));
		return true;
	}

	public AquaBuddyRec getBuddy(String _nick)
	{
		int i;
		if ((i=searchBuddy(_nick))==-1) return null;

		return (AquaBuddyRec)buddyList.get(i);
	}

   
	// Units
	public void setMetricUnits()
	{
		// None of the three unit setters changes GPSUnit.
		depthUnit = 0;
		pressureUnit = 0;
		tempUnit = 0;
		weightUnit = 0;
	}	 	
	
	public void setImperialUnits()
	{
		 depthUnit = 1;
		 pressureUnit = 1;
		 tempUnit = 1;
		 weightUnit = 1;
	}	 	
	
	/**
	 * The value 2 selects the combined "metric / imperial" output in each ToString method.
	 */
	public void setBothUnits()
	{
		 depthUnit = 2;
		 pressureUnit = 2;
		 tempUnit = 2;
		 weightUnit = 2;
	}	 	
	
	/**
	 * Rereads only the unit bits from record 2 as currently held in Tablepdb, discarding unit
	 * changes not yet exported; all other fields stay.
	 */
	public void setDefaultUnits()  
	{
		importDInfo(false);
	}


	/**
	 * Decodes records 0 to 2. Strings are zero-terminated, so off adds each string's length and
	 * each following read adds one more for the terminators. For example, if degree is "Dr" at
	 * offset 5, first_name starts at 2+6 = 8. With all set to false, only the unit flags are read.
	 */
	private void importDInfo(boolean all)
	{
		ByteBuffer rec;
		int i,off=0;
			
		try	{
			if (all) {
				rec = Tablepdb.getRecord(0);
				sex = (char)rec.getByte(off);
				birthday = PalmDate.toDate(rec.getInt(off+1));   
				degree = rec.getString(off+5);  off+=degree.length();
				first_name = rec.getString(off+6);  off+=first_name.length();
				last_name = rec.getString(off+7);  off+=last_name.length();
				middle_name = rec.getString(off+8);  off+=middle_name.length();
				nick_name = rec.getString(off+9);  off+=nick_name.length();
				mother_maiden_name = rec.getString(off+10); off+=mother_maiden_name.length();
				place_of_birth = rec.getString(off+11); off+=place_of_birth.length();
				medicalinfo = rec.getString(off+12);  off+=medicalinfo.length();
						
				rec = Tablepdb.getRecord(1); 
				off=0;
				street_address = rec.getString(off);  off+=street_address.length(); 
				city = rec.getString(off+1);  off+=city.length();
				state = rec.getString(off+2);  off+=state.length();
				ZIP = rec.getString(off+3); off+=ZIP.length();
				country = rec.getString(off+4); off+=country.length();
				citizenship = rec.getString(off+5);  off+=citizenship.length(); 
				passport_number = rec.getString(off+6); off+=passport_number.length();
				language = rec.getString(off+7);  off+=language.length();
				phone_number = rec.getString(off+8); off+=phone_number.length();
				email = rec.getString(off+9); off+=email.length();
			}					
			
			// The flag byte holds one bit per unit in bits 0 to 3, and GPSUnit in bits 4 and 5:
			// 0x25 gives depth 1, pressure 0, temperature 1, weight 0 and GPS 2.
			rec = Tablepdb.getRecord(2); off=0;
			i = rec.getByte(0); 
			if ((i&1)>0) depthUnit = 1; else depthUnit = 0;
			if ((i&2)>0) pressureUnit = 1;else pressureUnit = 0;
			if ((i&4)>0) tempUnit = 1;else tempUnit = 0;
			if ((i&8)>0) weightUnit = 1;else weightUnit = 0;
			GPSUnit = (i&0x30)/0x10;
			if (all)  {
				def_days = rec.getByte(1);
				userdef_type = rec.getByte(2);
				// Bytes 0 to 4 are fixed (flags, def_days, userdef_type, two reserved bytes), and
				// the six strings start at offset 5.
				reserved = rec.getShort(3);  off+=5;
				userdef[0] = rec.getString(off);  off+=userdef[0].length();
				userdef[1] = rec.getString(off+1); off+=userdef[1].length();
				DAN_number = rec.getString(off+2); off+=DAN_number.length();
				dive_organisation = rec.getString(off+3);  off+=dive_organisation.length();
				dive_level = rec.getString(off+4); off+=dive_level.length();
				c_card = rec.getString(off+5);  off+=c_card.length();
			}
		} catch (Exception e) {
			// The method declares no checked exceptions, so any failure, such as a short record,
			// is rethrown wrapped in the unchecked com.ApplicationException.
			throw new com.ApplicationException(e,"Error importDInfo ("+e+")");
		}
	}

	/**
	 * Writes records 0 to 2 in the layout importDInfo reads; setString's return value advances off
	 * to the next string's start. Each record is first sized to its fixed part and finally cut to
	 * the last offset, so bytes from a longer old record are dropped.
	 */
	private void exportDInfo()
	{
		ByteBuffer rec;
		int off=0;
		byte b;
			
		try	{
			rec = Tablepdb.getRecord(0);  off=0;
			rec.set_length(13);
			rec.setByte(off,(byte)sex);
			rec.setInt(off+1,PalmDate.toPalm(birthday));   
			off=5;
			off += rec.setString(off,degree);
			off += rec.setString(off,first_name);
			off += rec.setString(off,last_name);
			off += rec.setString(off,middle_name);
			off += rec.setString(off,nick_name);
			off += rec.setString(off,mother_maiden_name);
			off += rec.setString(off,place_of_birth);
			off += rec.setString(off,medicalinfo);
			rec.set_length(off);
									
			rec = Tablepdb.getRecord(1); off=0;
			rec.set_length(10);
			off += rec.setString(off,street_address);
			off += rec.setString(off,city);
			off += rec.setString(off,state);
			off += rec.setString(off,ZIP);
			off += rec.setString(off,country);
			off += rec.setString(off,citizenship);
			off += rec.setString(off,passport_number);
			off += rec.setString(off,language);
			off += rec.setString(off,phone_number);
			off += rec.setString(off,email);
			rec.set_length(off);

			rec = Tablepdb.getRecord(2);  off=0;
			rec.set_length(11);
			b=0;
			if (depthUnit>0) b|=1;
			if (pressureUnit>0) b|=2; 
			if (tempUnit>0) b|=4; 
			if (weightUnit>0) b|=8;
			// GPSUnit is shifted into bits 4 and 5, matching the mask and divide used on import.
			b |= (GPSUnit << 4);
			rec.setByte(off,b);
			rec.setByte(off+1,def_days);  
			rec.setByte(off+2,userdef_type);
			rec.setShort(off+3,reserved);  off+=5;
			off += rec.setString(off,userdef[0]);  
			off += rec.setString(off,userdef[1]);  
			off += rec.setString(off,DAN_number); 
			off += rec.setString(off,dive_organisation);  
			off += rec.setString(off,dive_level);  
			off += rec.setString(off,c_card); 
			rec.set_length(off);
		} catch (Exception e) {
			throw new com.ApplicationException(e,"Error exportDInfo ("+e+")");
		}
	}	
	
	/**
	 * Record 3 starts with a table of two-byte string offsets ended by a zero entry, followed by
	 * the strings. Reading stops at the zero entry or at an offset at or past the record length.
	 * List order is kept, since positions are the location references.
	 */
	private void importLocation()
	{
		ByteBuffer rec;
		int i,off=0,len;
			
		try	{
			rec = Tablepdb.getRecord(3); len = rec.length(); off=0;
			locationList.clear();
			i=0; off=0;
			while (  (off=rec.getShort(i))!=0 && off<len  )	{
				locationList.add(rec.getString(off));
				i+=2;
			}
		} catch (Exception e) {
			throw new com.ApplicationException(e,"Error importLocation ("+e+")");
		}
	}

	/**
	 * Writes k offsets plus a zero terminator, then the strings. Example: "Bali" and "Red Sea"
	 * give a 6-byte header of 6, 11, 0; the strings take 5 and 8 bytes, so the record is 19 bytes
	 * long.
	 */
	private void exportLocation()
	{
		ByteBuffer rec;
		int i,k;
			
		try	{
			rec = Tablepdb.getRecord(3);
			k = locationList.size();
			int offsets[] = new int[k+1]; 
				offsets[0] = 2*(k+1);
			rec.set_length(((k+1)*2));
			rec.setShort(k*2,(short)0);

			for (i=1; i<=k; i++) {
				rec.setShort((i-1)*2,(short)(offsets[i-1]));
				offsets[i] = offsets[i-1] + rec.setString(offsets[i-1],(String)locationList.get(i-1));
			}
			rec.set_length(offsets[k]);
		} catch (Exception e) {
			throw new com.ApplicationException(e,"Error exportLocation ("+e+")");
		}
	}
	
	/**
	 * A place entry holds ref (short, 0), longitude (int, 2), latitude (int, 6), altitude (short,
	 * 10), max depth (short, 12), then type, reserved, location_ref, timezone and rating bytes (14
	 * to 18). Name and description start at 19, and the entry takes 21 bytes plus both string
	 * lengths, rounded up to even. The loop runs while more than 21 bytes remain.
	 */
	private void importPlace()
	{
		ByteBuffer rec;
		String  name,descr;
		int off=0,len,o;
			
		try	{
			rec = Tablepdb.getRecord(4); len = rec.length(); off=0;
			placeList.clear();
			// The blank slot 0 is re-added first because the record never contains it.
			placeList.add(new AquaDB.AquaPlaceRec((short)0,(short)0,0,0,0,0,(byte)0,(byte)0,(byte)0,(byte)0,"",""));
			while (off+21<len)   {
				name = rec.getString(off+19); o=name.length();
				descr = rec.getString(off+20+o);   o+=descr.length();
				AquaPlaceRec place = new AquaDB.AquaPlaceRec(rec.getShort(off), rec.getByte(off+16), 
							rec.getInt(off+2), rec.getInt(off+6), rec.getShort(off+10), 
							rec.getShort(off+12),rec.getByte(off+14),rec.getByte(off+15),
							rec.getByte(off+17),rec.getByte(off+18), name, descr);
				addPlace(place);					
				off = WALIGN(off+21+o);
			}
		} catch (Exception e) {
			throw new com.ApplicationException(e,"Error importPlace ("+e+")");
		}
	}

	/**
	 * Writes every place except the blank slot 0. Example: name "Wall" and an empty description
	 * starting at offset 0 leave off at 6 after the strings, and WALIGN(25) moves the next entry
	 * to 26, the same step importPlace computes.
	 */
	private void exportPlace()
	{
		ByteBuffer rec;
		int i,off=0;
			
		try	{
			rec = Tablepdb.getRecord(4);  off=0;
			for (i=1; i<placeList.size(); i++)  {
				AquaPlaceRec place = (AquaPlaceRec)placeList.get(i);

				rec.set_length(off+21);
				rec.setShort(off, place.place_ref);
				rec.setInt(off+2, place.longtitude);
				rec.setInt(off+6, place.latitude);
				rec.setShort(off+10,(short)place.altitude);
				rec.setShort(off+12,(short)place.maxdepth);
				rec.setByte(off+14,place.type);
				rec.setByte(off+15,place.reserved);
				rec.setByte(off+16,(byte)place.location_ref);
				rec.setByte(off+17,place.timezone);
				rec.setByte(off+18,place.rating);
				off += rec.setString(off+19,place.name); 
				off += rec.setString(off+19,place.description); 
				off = WALIGN(off+19);
			}
			
			// With no places the record keeps 2 bytes, which fails importPlace's 21-byte test and
			// reads back as an empty list.
			rec.set_length((off>0?off:2));
		} catch (Exception e) {
			throw new com.ApplicationException(e,"Error exportPlace ("+e+")");
		}
	}
	
	/**
	 * A suit entry is ref, type and weight bytes followed by the name at offset 3, taking 4 bytes
	 * plus the name length, rounded to even. The stored ref picks the array slot directly.
	 */
	private void importSuit()
	{
		ByteBuffer rec;
		String name;
		int ref,i, off=0,len;
			
		try	{
			rec = Tablepdb.getRecord(5); len = rec.length(); off=0;
			// Clears slots 1 and up so that only suits present in the record remain; slot 0 keeps
			// the blank suit.
			for (i=1; i<suits.length; i++)  suits[i] = null;
			while (off+4<len)   {
				ref = rec.getByte(off);
				name = rec.getString(off+3);  
				suits[ref] = new AquaDB.AquaSuitRec(
					rec.getByte(off+1),rec.getByte(off+2),name);
				off += name.length();
					
				off = WALIGN(off+4);
			}
		} catch (Exception e) {
			throw new com.ApplicationException(e,"Error importSuit ("+e+")");
		}
	}

	/**
	 * Writes each used slot with its index as the reference byte; weight is cut to one byte.
	 */
	private void exportSuit()
	{
		ByteBuffer rec;
		int i,off=0;
			
		try	{
			rec = Tablepdb.getRecord(5);  off=0;
			for (i=1; i<suits.length; i++) {
				if (suits[i]!=null)
				{
					rec.set_length(off+4);
					rec.setByte(off,(byte)i);
					rec.setByte(off+1,suits[i].type);
					rec.setByte(off+2,(byte)suits[i].weight);
					off += rec.setString(off+3,suits[i].name);
					off = WALIGN(off+3);
				}
			}
			
			// An empty table is stored as 2 bytes, which the import loop skips.
			rec.set_length((off>0?off:2));
		} catch (Exception e) {
			throw new com.ApplicationException(e,"Error exportSuit ("+e+")");
		}
	}
	
	/**
	 * A computer entry has its ref byte at 0 and its three strings from offset 8, taking 11 bytes
	 * plus the string lengths, rounded to even. Bytes 1 to 7 are neither read nor written here.
	 */
	private void importComputer()
	{
		ByteBuffer rec;
		int i,off=0,len;
		short ref;
		String manufacturer, modelname, serialnum;
			
		try	{
			rec = Tablepdb.getRecord(6); len = rec.length(); off=0;
			for (i=1; i<computers.length; i++)  computers[i] = null;
			while (off+11<len)   {
				ref = rec.getByte(off);
				manufacturer = rec.getString(off+8); off+=manufacturer.length();
				modelname = rec.getString(off+9); off+=modelname.length();
				serialnum = rec.getString(off+10); off+=serialnum.length();
				computers[ref] = new AquaDB.AquaDiveComputerRec(manufacturer, modelname, serialnum);
					
				off = WALIGN(off+11);
			}
		} catch (Exception e) {
			throw new com.ApplicationException(e,"Error importComputer ("+e+")");
		}
	}

	/**
	 * Writes each used slot with its index as the first byte and the three strings from offset 8.
	 */
	private void exportComputer()
	{
		ByteBuffer rec;
		int i,off=0;
			
		try	{
			rec = Tablepdb.getRecord(6);  off=0;
			for (i=1; i<computers.length; i++) {
				if (computers[i]!=null)	{
					rec.set_length(off+11);
					rec.setByte(off,(byte)i);
					off+=8;
					off += rec.setString(off,computers[i].manufacturer); 
					off += rec.setString(off,computers[i].model); 
					off += rec.setString(off,computers[i].serial); 
					off = WALIGN(off);
				}
			}
			
			rec.set_length((off>0?off:2));
		} catch (Exception e) {
			throw new com.ApplicationException(e,"Error exportComputer ("+e+")");
		}
	}
	
	/**
	 * A tank entry is ref (byte), volume (short, negative for aluminium), default pressure (short,
	 * 3), O2 (5), He (6) and the name at 7, taking 8 bytes plus the name length, rounded to even.
	 * An aluminium tank of 1100 is stored as -1100.
	 */
	private void importTank()
	{
		ByteBuffer rec;
		int i,vol,off=0,len;
		short ref;
		String name;
		byte type;
			
		try	{
			rec = Tablepdb.getRecord(7); len = rec.length(); off=0;
			for (i=1; i<tanks.length; i++) {
				tanks[i] = null;
			}	
			while (off+8<len)   {
				ref = rec.getByte(off);
				vol = rec.getShort(off+1);
				if (vol<0) {
					type=1;
					vol=-vol;
				} else  type=0;
				name = rec.getString(off+7);  
				tanks[ref] = new AquaDB.AquaTankRec(
					vol,type,
					rec.getShort(off+3),rec.getByte(off+5),rec.getByte(off+6),name);
				off += name.length();
					
				off = WALIGN(off+8);
			}
		} catch (Exception e) {
			throw new com.ApplicationException(e,"Error importTank ("+e+")");
		}
	}

	/**
	 * Writes each used slot, folding the aluminium type into the sign of the volume as importTank
	 * expects.
	 */
	private void exportTank()
	{
		ByteBuffer rec;
		int i,off=0,vol;
			
		try	{
			rec = Tablepdb.getRecord(7);  off=0;
			for (i=1; i<tanks.length; i++)
			{
				if (tanks[i]!=null)	{
					rec.set_length(off+8);
					rec.setByte(off,(byte)i);
					if (tanks[i].type==1) vol=-tanks[i].volume;
					else vol=tanks[i].volume;
					rec.setShort(off+1,(short)vol);
					rec.setShort(off+3,(short)tanks[i].def_pressure);
					rec.setByte(off+5,tanks[i].O2);
					rec.setByte(off+6,tanks[i].He); 
					off += rec.setString(off+7,tanks[i].name);
					off = WALIGN(off+7);
				}
			}
			
			rec.set_length((off>0?off:2));
		} catch (Exception e) {
			throw new com.ApplicationException(e,"Error exportTank ("+e+")");
		}
	}
	
	/**
	 * Record 8 starts with a two-byte count, followed by four zero-terminated strings per buddy
	 * with no padding. The count is read but the loop is driven by the record length.
	 */
	private void importBuddy()
	{
		ByteBuffer rec;
		int i,off=0,len;
		String nickname, fullname, address, remark;
			
		try	{
			rec = Tablepdb.getRecord(8); len = rec.length();
			i = rec.getShort(0); off=2; i=0;
			buddyList.clear();
			while (off+4<len)   {
				nickname = rec.getString(off); off+=nickname.length();
				fullname = rec.getString(off+1); off+=fullname.length();
				address = rec.getString(off+2); off+=address.length();
				remark = rec.getString(off+3); off+=remark.length();
				buddyList.add(new AquaBuddyRec(nickname,fullname,address,remark));
					
				off += 4;
				i++;
			}
		} catch (Exception e) {
			throw new com.ApplicationException(e,"Error importBuddy ("+e+")");
		}
	}

	/**
	 * Writes the buddy count, then the nick, full name, address and remark of each buddy in list
	 * order.
	 */
	private void exportBuddy()
	{
		ByteBuffer rec;
		int i,k,off=0;
			
		try	{
			rec = Tablepdb.getRecord(8);
			rec.set_length(4);
			k = buddyList.size();
			rec.setShort(0,(short)k);  off=2;
			for (i=0; i<k; i++)	{
				AquaBuddyRec buddy = (AquaBuddyRec)buddyList.get(i);
				off += rec.setString(off,buddy.nick); 
				off += rec.setString(off,buddy.full_name); 
				off += rec.setString(off,buddy.address); 
				off += rec.setString(off,buddy.remark); 
			}
			rec.set_length((off>0?off:2));
		} catch (Exception e) {
			throw new com.ApplicationException(e,"Error exportBuddy ("+e+")");
		}
	}


	/**
	 * Grows the index when its slots no longer exceed the dive count, so addDive always finds a
	 * free slot. Example: 30 dives give a length of 110 bytes, with slots 30 to 54 filled with
	 * 0xFF.
	 */
	private void checkSortedListSz()
	{
		// Check size of resizeable array 
		if (sortedDives.length()/2 <= getDivesCount()) 
		{
			sortedDives.set_length(getDivesCount()*2 + 50);
			sortedDives.set((getDivesCount()*2),(byte)0xFF,50);
		}
	}
	/**
	 * Loads record 14 two bytes at a time as stored, including any 0xFF padding; a trailing odd
	 * byte is ignored.
	 */
	private void importSortedList()
	{
		ByteBuffer rec;
		int len,off=0;
		short nr;
			
		try	{
			rec = Tablepdb.getRecord(14); len = rec.length(); off=0;
			sortedDives.clear();
			while (off+2<=len)   {
				nr = rec.getShort(off);
				sortedDives.add(nr);
				off += 2;
			}
		} catch (Exception e) {
			throw new com.ApplicationException(e,"Error importSortedList ("+e+")");
		}
	}
	
	/**
	 * Copies the whole index, padding included, into record 14. An empty index leaves a 4-byte
	 * record.
	 */
	private void exportSortedList()
	{
		ByteBuffer rec;
		int k,off=0;
			
		try	{
			rec = Tablepdb.getRecord(14);
			k = sortedDives.length();
			rec.set_length(k);
			off = 0;
			while (off+2<=k)   {
				rec.setShort(off,sortedDives.getShort(off));
				off += 2;
			}
			
			rec.set_length((off>0?off:4));
		} catch (Exception e) {
			throw new com.ApplicationException(e,"Error exportSortedList ("+e+")");
		}
	}

	
	public int getDivesCount()
	{
		return diveList.size();
	}

	/**
	 * idx is the position in diveList, which is also the dive's record-pair number in the dive
	 * file after write().
	 */
	public DiveDBRecord getDive(int idx)
	{
		return (DiveDBRecord)diveList.get(idx);
	}
	
	/**
	 * tolerance is in seconds and the match is strict, so a tolerance of 0 never matches. With a
	 * tolerance of 60, a dive 30 seconds away is returned; the first such dive in list order wins.
	 */
	public DiveDBRecord getDive(Date ddive,int tolerance)
	{
		long wantedd;
		int i,delta;
		boolean found;

		// First dive whose date lies within tolerance seconds of ddive
		wantedd = ddive.getTime()/1000;
		found=false;
		for (i=0; i<diveList.size(); i++)  {
			delta = (int)(wantedd  -  ((DiveDBRecord)diveList.get(i)).divedate.getTime()/1000);
			if (delta<0) delta = -delta;
			if ( delta < tolerance ) { found=true; break; }
		}		
		if (!found) return null;
		
		return (DiveDBRecord)diveList.get(i);
	}

	
	/**
	 * Inserts before the first dive with a strictly later date, so dives with an equal date go
	 * after existing ones, and returns the insertion index. Only the appending path fills in a
	 * missing dive number.
	 */
	public int insertDive(DiveDBRecord drec)
	{
		int i;

		for (i=0; i<diveList.size(); i++) {
			if (((DiveDBRecord)diveList.get(i)).divedate.after(drec.divedate)) break;
		}
		if (i<diveList.size()) 
		   addDive(i,drec);	   
		else
		   addDive(drec);	   
		
		return i;
	}

	
	public void setDive(int idx,DiveDBRecord drec)
	{
		diveList.set(idx,drec);
	}
	
	
	/**
	 * A dive number of 0 becomes the last dive's number plus one, or 1 for an empty list. The
	 * index entry for new position i is the record number 2*i: with 3 dives already stored, slot 3
	 * gets 6. checkSortedListSz runs first so that slot exists.
	 */
	public void addDive(DiveDBRecord drec)
	{
		int i;

		i = diveList.size()-1;
		if (drec.divenr==0) {
			if (i<0) drec.divenr = 1;	
			else drec.divenr = getDive(i).divenr + 1;
		}
		i++;  // Index of dive to be inserted
		diveList.add(drec);
		
		checkSortedListSz();
		sortedDives.setShort(i*2, (short)(RECORDS_PER_DIVE*(i)));
	}	
	
	/**
	 * Dives at idx and after move down one place, so their record numbers of 2*idx or more grow by
	 * 2. The index entries from slot idx are then moved up one slot and slot idx gets 2*idx.
	 * Example: 0,2,4 with an insert at 1 becomes 0,4,6, then 0,2,4,6.
	 */
	public void addDive(int idx,DiveDBRecord drec)
	{
		int i;
		int recs;
		
		recs = diveList.size();
		diveList.add(idx,drec);
		
		// Renumber offsets in sorted dive list adding RECORDS_PER_DIVE records per dive
		checkSortedListSz();
		for (i=0; i<recs*2; i+=2) {
			int nr = sortedDives.getShort(i);
			if (nr >= (RECORDS_PER_DIVE*idx)) {
				sortedDives.setShort(i, (short)(nr+RECORDS_PER_DIVE));
			}
		}
	    // Insert new entry into sorted dive list
	    sortedDives.move(2*idx, 2*idx+2, (recs-idx)*2);
		sortedDives.setShort(2*idx, (short)(RECORDS_PER_DIVE*(idx)));
	}	

	/**
	 * Deletes the two bytes at slot idx and lowers every remaining record number above 2*idx by 2:
	 * 0,2,4,6 with idx 1 becomes 0,4,6, then 0,2,4.
	 */
	public void removeDive(int idx)
	{
		diveList.remove(idx);
		sortedDives.remove(2*idx, 2);
		// Renumber offsets in sorted dive list behind the removed dive's records
		for (int i=0; i<diveList.size()*2; i+=2) {
			int nr = sortedDives.getShort(i);
			if (nr > (RECORDS_PER_DIVE*idx)) sortedDives.setShort(i, (short)(nr-RECORDS_PER_DIVE));
		}
	}
	
	/**
	 * A startnr of 0 keeps the start dive's number; otherwise that number is set. Each later dive
	 * then gets at least the previous number plus one, while a larger existing number is kept as
	 * the new base. Example: 5,5,9,3 from index 0 becomes 5,6,9,10.
	 */
	public void renumberDives(int startidx,int startnr)
	{
		int nr,idx;
		DiveDBRecord drec;

		if (diveList.size()>startidx) {
			drec = (DiveDBRecord)diveList.get(startidx);
			if (startnr==0) nr=drec.divenr;
			else {
				nr = startnr;
			 	if (drec.divenr!=nr) drec.divenr=nr;
			}
		} else nr=startnr;
	
		for (idx=startidx+1; idx<diveList.size(); idx++) {
			drec = (DiveDBRecord)diveList.get(idx);
			nr++;
			if (drec.divenr<=nr) drec.divenr=nr;
			else	nr = drec.divenr;
		}
	}

	/**
	 * Input is in 0.1 m. Feet are (i*33+50)/100, rounded to whole feet: 100 gives "10.0 m" or "33
	 * ft".
	 */
	public String depthToString(int i) 
	{ // Depth in 10cm units
		switch (depthUnit)  {
			case 0: return Double.toString(i/10.0)+" m";
			case 1: return Integer.toString((i*33+50)/100)+" ft";
			default: return Double.toString(i/10.0)+" m / "+
			               Integer.toString((i*33+50)/100)+" ft";
		}
	}		

	public String depthToStringNoUnit(int i) 
	{ // Depth in 10cm units
		switch (depthUnit)  {
			case 0: return Double.toString(i/10.0);
			case 1: return Integer.toString((i*33+50)/100);
			default: return Double.toString(i/10.0)+" , "+
			               Integer.toString((i*33+50)/100);
		}
	}		

	
	/**
	 * Pounds are (i*22+5)/10, rounded to whole pounds: 5 kg gives "11 lbs".
	 */
	public String weightToString(int i)   
	{ // Weight in kg
		switch (weightUnit)  {
			case 0: return Integer.toString(i) + " kg";
			case 1: return Integer.toString((i*22+5)/10) + " lbs";
			default: return Integer.toString(i) + " kg / "+
			               Integer.toString((i*22+5)/10)+" lbs";
		}
	}		

	/**
	 * Input is in 0.1 bar. Bar is rounded to a whole value, and psi is rounded to a multiple of 5:
	 * 2000 gives "200 bar" or (28000+25)/50*5 = "2800 psi".
	 */
	public String pressureToString(int i) 
	{ // Pressure in bar/10 = 1dbar
		switch (pressureUnit)  {
			case 0: return Integer.toString((i+5)/10)+" bar";
			case 1: return Integer.toString((i*14+25)/50*5)+" psi"; // bar -> psi
			default: return Integer.toString((i+5)/10)+" bar / "+
			               Integer.toString((i*14+25)/50*5)+" psi";
		}
	}		

	/**
	 * The unit is chosen by pressureUnit. Input is in hundredths of a liter: 1100 gives "11 liter"
	 * or (1100+7)/14 = "79 cuft @ 3000 psi".
	 */
	public String volumeToString(int i) 
	{ // Volume in liters *100
		switch (pressureUnit)  {
			case 0: return Integer.toString(i/100)+" liter";
			case 1: return Integer.toString((i+7)/14)+" cuft @ 3000 psi";
			default: return Integer.toString(i/100)+" liter / "+
			               Integer.toString((i+7)/14)+" cuft @ 3000 psi";
		}
	}		

	/**
	 * Fahrenheit is (i*18+5)/10+32 in integer arithmetic: 20 gives "68 °F".
	 */
	public String tempToString(int i) 
	{ // Temperature in °C
		switch (tempUnit)  {
			case 0: return Integer.toString(i)+" \u00B0C";
			case 1: return Integer.toString((i*18+5)/10+32)+" \u00B0F";
			default: return Integer.toString(i)+" \u00B0C / "+
			               Integer.toString((i*18+5)/10+32)+" \u00B0F";
		}
	}		
	

	/**
	 * No helium and 21% O2 gives "air", 32% O2 gives "NTX32", and He 35 with O2 21 gives "35TX21".
	 */
	public static String gasToString(int o2, int he) 
	{ 
		String str="";

		if (he==0) {
			if (o2==21) str ="air";	
			else str="NTX"+Integer.toString(o2); 
		} else {
			str=Integer.toString(he)+"TX"+Integer.toString(o2);
		}
		return str;
	}
	
	
	/**
	 * Day of month without padding, English month name and year, taken from a calendar in the
	 * default time zone.
	 */
	public String dateToString(Date d)
	{
		String months[] = {"January", "February", "March", "April", "May", "June",
	                 	   "July", "August", "September", "October", "November", "December"};

		Calendar calendar = new GregorianCalendar();
		calendar.setTime(d);
		
		return calendar.get(Calendar.DAY_OF_MONTH)+" "+months[calendar.get(Calendar.MONTH)]+" "+
			calendar.get(Calendar.YEAR);
	}	

	/**
	 * Uses the 12-hour am/pm form when depthUnit is 1 and the 24-hour form otherwise. Minutes are
	 * always two digits, and hour 0 is shown as 12, as in "12:05 am".
	 */
	public String timeToString(Date d)
	{
		String str;
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(d);
		
		str = Integer.toString(calendar.get(Calendar.MINUTE),10);
		if (str.length()<2) str = "0"+str; 
		if (depthUnit==1) 
		{  // am/pm
			str = (calendar.get(Calendar.HOUR)==0?12:calendar.get(Calendar.HOUR))+":"+str;
			if (calendar.get(Calendar.AM_PM)==Calendar.PM) str = str+" pm"; 
			else str = str+" am";
		}
		else {
			str = calendar.get(Calendar.HOUR_OF_DAY)+":"+str;
		}

		return str;
	}	

	/**
	 * Input is in millionths of a degree; the sign picks W or S and the value is made positive.
	 * Example: latitude -33865000 is 33.865 S. With GPSUnit 0 this gives 33°, 0.865*60 = 51.9, so
	 * 51', and 0.9*60 = 54.0", shown as "33° 51' 54.0\" S".
	 */
	public String coordToString(int ic, byte lonlat) 
	{ // full 10e-6 degree resolution
		char marks[] = {'E','W','N','S'};
		float f;
		char mark;
		
		if (ic<0) {
			f=ic; f=f/-1000000f;
			mark = marks[lonlat*2+1];
		} else {
			f=ic; f=f/1000000f;
			mark = marks[lonlat*2];
		}

		switch (GPSUnit)
		{
		case 0: 
       		int d=(int)f;
       		f = (f-d)*60;
       		int m=(int)f;
       		f=(f-m)*60;
       		// Seconds are rounded to one decimal place.
       		f = Math.round(f*10)/10f;
						return Integer.toString(d)+"° "+Integer.toString(m)+"' "+
							   Float.toString(f)+"\" "+mark;
		case 1: 
       		d=(int)f;
       		f = (f-d)*60;
						return Integer.toString(d)+"° "+
							   Float.toString(f)+"' "+mark;
		// Any GPSUnit other than 0 or 1 gives decimal degrees with the hemisphere letter.
		default: return Float.toString(f)+"° "+mark;
		}
	}
	
}
