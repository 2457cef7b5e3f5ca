package io.palm;

import io.ByteBuffer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 *  This class is used to read/write PDB and PRC files.
 */
public abstract class PalmDatabase extends java.io.File {

  // database header attribute constants
    public static short dmHdrAttrResDB = (short)0x0001;       /**<  Resource database */
    public static short dmHdrAttrReadOnly = (short)0x0002;    /**<  Read Only database */
    public static short dmHdrAttrAppInfoDirty = (short)0x0004;/**<  Set if Application Info block is dirty */
                                                            /**< Optionally supported by an App's conduit */
    public static short dmHdrAttrBackup = (short)0x0008;      /**<  Set if database should be backed up to PC */
                                                            /**<  if no changes have been made on the Palm */
                                                            /**<  since the last HotSync.  In other words,*/
                                                            /**<  when this bit is set, HotSync will not */
                                                            /**<  back this database up, but it will */
                                                            /**<  restore it if the file is missing. */


  // record attribute constants
    public static byte dmRecAttrDelete=(byte)0x80;	        /**<  Deleted, will not be written */
	  /**
	   * addRecord marks every new record with this attribute.
	   */
	  public static byte dmRecAttrDirty=(byte)0x40;           /**<  Set if modified (since last sync) */
	  public static byte dmRecAttrBusy=(byte)0x20;             /**<  Set if currently being used (on people) */
	  public static byte dmRecAttrSecret=(byte)0x10;         /**<  Set if requires password to view */


	/**
	 *  The header of the database
	 */
	private PalmDatabaseHeader databaseHeader;
	/**
	 * Set only by create() or a completed read(); until then the header getters throw, and
	 * databaseHeader may still be null.
	 */
	private boolean readComplete = false;
	protected PalmRecordList recordList;

	/**
	 * optional app info data
	 */
	protected ByteBuffer appinfo;
	/**
	 * optional sorting data
	 */
	protected ByteBuffer sortinfo;


	/**
	 *  Constructor for the PalmDatabase object
	 *
	 *@param  f  the database file
	 */
	public PalmDatabase(File f) {
		super(f.getAbsolutePath());
		// Runs the subclass's createRecordList() before the subclass constructor body, so
		// recordList exists before any read, create or add.
		init();
	}


	/**
	 *  Constructor for the PalmDatabase object
	 *
	 *@param  s  the path of the database file
	 */
	public PalmDatabase(String s) {
		super(s);
		init();
	}


	/**
	 *  Creates the record list.
	 */
	private void init() {
		createRecordList();
	}


	/**
	 *  Throws an IllegalStateException if the database has not been
	 *  read or created yet.
	 */
	protected void IsInitiated() {
		if (!readComplete)
			throw new IllegalStateException("Database has not been " +
					"initialized yet!");
	}


	/**
	 *  Gets the version attribute of the PalmDatabase object
	 *
	 *@return    The version value
	 */
	public int getVersion() {
		IsInitiated();
		return databaseHeader.getVersion();
	}


	/**
	 *  Gets the attributes attribute of the PalmDatabase object
	 *
	 *@return    The attributes value
	 */
	public int getAttributes() {
		IsInitiated();
		return databaseHeader.getAttributes();
	}


	/**
	 *  Gets the creationDate attribute of the PalmDatabase object
	 *
	 *@return    The creationDate value
	 */
	public Date getCreationDate() {
		IsInitiated();
		return databaseHeader.getCreationDate();
	}


	/**
	 *  Gets the creator attribute of the PalmDatabase object
	 *
	 *@return    The creator value
	 */
	public int getCreator() {
		IsInitiated();
		return databaseHeader.getCreator();
	}

	/**
	 *  Gets the creator (as an String) attribute of the PalmDatabase object
	 *
	 *@return    The creator value
	 */
	public String getCreatorAsString() {
		IsInitiated();
		return databaseHeader.getCreatorAsString();
	}

	/**
	 *  Gets the databaseName attribute of the PalmDatabase object
	 *
	 *@return    The databaseName value
	 */
	public String getDatabaseName() {
		IsInitiated();
		return databaseHeader.getName();
	}


	/**
	 *  Gets the lastBackupDate attribute of the PalmDatabase object
	 *
	 *@return    The lastBackupDate value
	 */
	public Date getLastBackupDate() {
		IsInitiated();
		return databaseHeader.getLastBackupDate();
	}


	/**
	 *  Gets the modificationDate attribute of the PalmDatabase object
	 *
	 *@return    The modificationDate value
	 */
	public Date getModificationDate() {
		IsInitiated();
		return databaseHeader.getModificationDate();
	}


	/**
	 *  Gets the modificationNumber attribute of the PalmDatabase object
	 *
	 *@return    The modificationNumber value
	 */
	public int getModificationNumber() {
		IsInitiated();
		return databaseHeader.getModificationNumber();
	}


	/**
	 *  Gets the type attribute of the PalmDatabase object
	 *
	 *@return    The type value
	 */
	public int getType() {
		IsInitiated();
		return databaseHeader.getType();
	}

	/**
	 *  Gets the type (as a string) attribute of the PalmDatabase object
	 *
	 *@return    The type value
	 */
	public String getTypeAsString() {
		IsInitiated();
		return databaseHeader.getTypeAsString();
	}

	/**
	 *  Gets the Number Of records (not entries)
	 *
	 *@return    The number of records
	 */
	public int getNumberOfRecords() {
		// Unlike the header getters this does not call IsInitiated(), so it reports the in-memory
		// list even before read() or create().
		return recordList.size();
	}


	/**
	 *  Gets the body of the record at the given index
	 *
	 *@param  nr  the record index
	 *@return     The Record value
	 */
	public ByteBuffer getRecord(int nr) {
		PalmRecord rec = ((PalmRecord) recordList.get(nr));
		// Returns the stored buffer itself, so changes made to it are written by the next write().
		return rec.body;
	}


	/**
	 *  Adds the given record at the end.
	 *
	 *@param  b  the record body
	 */
	public void addRecord(ByteBuffer b) {
		// Needs create() or read() first, since the unique ID comes from the header's seed. The
		// offset 0 is replaced when write() lays out the file.
		PalmRecord rec = new PalmRecord(0, dmRecAttrDirty,0);
		PrvSetUniqueID(rec);
		rec.body = b;
		recordList.add(rec);
	}


	/**
	 *  Inserts the given record at the given index.
	 *
	 *@param  nr  the record index
	 *@param  b   the record body
	 */
	public void addRecord(int nr, ByteBuffer b) {
		PalmRecord rec = new PalmRecord(0, dmRecAttrDirty,0);
		PrvSetUniqueID(rec);
		rec.body = b;
		recordList.add(nr, rec);
	}


	/**
	 *  Removes the record at the given index.
	 *
	 *@param  nr  the record index
	 */
	public void removeRecord(int nr) {
		recordList.remove(nr);
	}


	/**
	 *  Removes all records.
	 */
	public void removeAllRecords() {
		recordList.clear();
	}


	/**
	 *  Creates a new database file.
	 *
	 *@param  name              the database name
	 *@param  attr              the database attributes
	 *@param  ver               the database version
	 *@param  type              the database type
	 *@param  creator           the database creator
	 *@exception  IOException   if the file cannot be created
	 */
	public synchronized void create(String name, short attr, short ver,
			String type, String creator)
			 throws FileNotFoundException, IOException {
		FileOutputStream filestream = null;
		try {
			// Opening the stream creates or truncates the file; nothing else is written until
			// write().
			filestream = new FileOutputStream(this);
			databaseHeader = new PalmDatabaseHeader(name, attr, ver, type, creator);
			appinfo=new ByteBuffer(0);
			sortinfo=new ByteBuffer(0);
			readComplete = true;
		}
		finally {
			if (filestream != null) {
				try {
					filestream.close();
				}
				catch (IOException ex) {
				}
			}
		}
	}


	/**
	 *  Reads a database file.
	 *
	 *@exception  FileNotFoundException  The file does not exist.
	 *@exception  IOException            An error occured while reading the
	 *      file.
	 */
	public synchronized void read()
			 throws FileNotFoundException, IOException {
		DataInputStream inputstream = null;
		// length() reports 0 for a missing file, so this check passes and the FileInputStream
		// below raises FileNotFoundException.
		if (this.length()>Integer.MAX_VALUE)
			throw new RuntimeException("File too big");
		try {
			long fileLength = this.length();
			inputstream = new DataInputStream(new FileInputStream(this));
			databaseHeader = new PalmDatabaseHeader(inputstream);
			// number of bytes read
			long offs = PalmDatabaseHeader.HEADER_SIZE;

			// offs counts the bytes consumed so far: 72 header bytes, then the record list. With 2
			// records that is 72 + 22 = 94.
			readRecordList(inputstream);
			offs += recordList.length();
			int numberOfRecords = recordList.size();
			// Each info block ends where the next one begins: app info at the sort info, else at
			// the first record, else at the end of the file. Example: app info at 96, first record
			// at 200 and no sort info give 104 bytes.
			if (databaseHeader.getAppInfoID() > 0) {
				// optional app info data is present
				if (databaseHeader.getAppInfoID() > offs) {
					// perhaps some additional info is written.
					inputstream.skip(databaseHeader.getAppInfoID() - offs);
					// The skipped gap covers bytes such as the 2 filler bytes write() places after
					// the record list.
					offs = databaseHeader.getAppInfoID();
				}
				int blklen;
				if (databaseHeader.getSortInfoID() > 0) {
					// optional sorting info is present
					blklen = databaseHeader.getSortInfoID() -
							databaseHeader.getAppInfoID();
				} else {
					// App info is the only info present.
					if (numberOfRecords > 0) {
						// There are records present
						// So this is the last 'info'.
						blklen = (((PalmRecord) recordList.get(0)).getLocalChunkID()
								- databaseHeader.getAppInfoID());
					} else {
						// no records, end of file
						blklen = inputstream.available();
					}
				}
				// Rejects a negative length from offsets out of order, and a length past the end
				// of the file, before a buffer of that size is allocated.
				blklen = checkBlockLength(blklen, fileLength - offs);
				appinfo = new ByteBuffer(blklen);
				appinfo.read(inputstream, blklen);
				offs += blklen;
			}else{
				appinfo=new ByteBuffer(0);
			}
			if (databaseHeader.getSortInfoID() > 0) {
				// optional sorting info is present
				if (databaseHeader.getSortInfoID() > offs) {
					// perhaps some additional info is written.
					inputstream.skip(databaseHeader.getSortInfoID() - offs);
					offs = databaseHeader.getSortInfoID();
				}
				int blklen;
				if (numberOfRecords > 0) {
					// There are records present
					// So this is the last 'info'.
					blklen = (((PalmRecord) recordList.get(0)).getLocalChunkID()
							- databaseHeader.getSortInfoID());
				} else {
					// no records, end of file
					blklen = inputstream.available();
				}
				blklen = checkBlockLength(blklen, fileLength - offs);
				sortinfo = new ByteBuffer(blklen);
				sortinfo.read(inputstream, blklen);
				offs += blklen;
			}else{
				sortinfo=new ByteBuffer(0);
			}

			// Only the gap before the first record is skipped; later records need none because
			// each length runs up to the next record's offset.
			if (numberOfRecords > 0) {
				// first record offset
				int firstrecoffs = ((PalmRecord) recordList.get(0)).getLocalChunkID();
				if (firstrecoffs > offs) {
					// perhaps some additional info is written.
					inputstream.skip(firstrecoffs - offs);
					offs = firstrecoffs;
				}
			}
			int localchunkID;
			int blklen;
			// now read all records.
			for (int i = 0; i < numberOfRecords; i++) {
				PalmRecord palmrec = (PalmRecord) recordList.get(i);
				localchunkID = palmrec.getLocalChunkID();
				// get length of DBrecord buffer of the record
				if (i + 1 < numberOfRecords) {
					// not last record. take difference with next recordID
					blklen = (((PalmRecord) recordList.get(i + 1)).getLocalChunkID()
							- localchunkID);
				} else {
					// last record.
					// take difference with end of file
					blklen = inputstream.available();
				}
				blklen = checkBlockLength(blklen, fileLength - offs);
				palmrec.body = new ByteBuffer(blklen);
				offs+=palmrec.body.read(inputstream, blklen);
			}
			// Set last, so an exception part way through leaves readComplete as it was.
			readComplete = true;
		}
		finally {
			if (inputstream != null) {
				try {
					inputstream.close();
				}
				catch (IOException ex) {
				}
			}
		}
	}


	/**
	 *  Writes a database file.
	 *  Always creates a new file. (If it already exists, it will be overwritten.)
	 *
	 *@exception  FileNotFoundException  The file cannot be opened.
	 *@exception  IOException            An error occured while writing the
	 *      file.
	 */
	public synchronized void write()
			 throws FileNotFoundException, IOException {
		DataOutputStream outputstream = null;
		// write() needs a header from create() or read().
		IsInitiated();
		if (this.length()>Integer.MAX_VALUE)
			throw new RuntimeException("File too big");
		try {
			outputstream = new DataOutputStream(new FileOutputStream(this));
			// The modification number and date change on every write, before any byte is written,
			// so they change even if writing then fails.
			databaseHeader.nextModificationNumber();
			databaseHeader.setModificationDate(new Date());
			// offsets of the blocks that follow header, record list and 2 filler bytes
			long offs=PalmDatabaseHeader.HEADER_SIZE+recordList.length()+2;
			if (appinfo.length()>0){
				databaseHeader.setAppInfoID((int)offs);
				offs += appinfo.length();
			}else{
				// An empty block gets offset 0, which read() takes as absent.
				databaseHeader.setAppInfoID(0);
			}
			if (sortinfo.length()>0){
				databaseHeader.setSortInfoID((int)offs);
				offs += sortinfo.length();
			}else{
				databaseHeader.setSortInfoID(0);
			}
			int numberOfRecords = recordList.size();
			for (int i = 0; i < numberOfRecords; i++) {
				PalmRecord palmrec = (PalmRecord) recordList.get(i);
				// Every record offset is rewritten here, so offsets read from the file or set by
				// addRecord are replaced.
				palmrec.setLocalChunkID((int)offs);
				// get length of DBrecord buffer of the record
				offs += palmrec.body.length();
			}

			// Write order must match the offsets above: header, record list, 2 filler bytes, app
			// info, sort info, then the bodies in list order.
			databaseHeader.write(outputstream);
			writeRecordList(outputstream);
			// write special 2 bytes between DB header and appinfo
			outputstream.write(PalmDatabaseHeader.filler,0,2);

			if (databaseHeader.getAppInfoID()>0){
				appinfo.write(outputstream);
			}
			if (databaseHeader.getSortInfoID()>0){
				sortinfo.write(outputstream);
			}

			// now write all records.
			for (int i = 0; i < numberOfRecords; i++) {
				PalmRecord palmrec = (PalmRecord) recordList.get(i);
				// Every record needs a non-null body; its length was already used for the offsets
				// above.
				palmrec.body.write(outputstream);
			}
		}
		finally {
			if (outputstream != null) {
				try {
					outputstream.close();
				}
				catch (IOException ex) {
				}
			}
		}
	}


	/**
	 *  Checks that a block length fits in the remaining bytes of the file.
	 *
	 *@param  blklen            the block length
	 *@param  remaining         the number of bytes left in the file
	 *@return                   the block length
	 *@exception  IOException   if the block length is out of range
	 */
	private static int checkBlockLength(int blklen, long remaining)
			 throws IOException {
		// Example: with 100 bytes left, a length of 120 or of -4 throws IOException.
		if (blklen < 0 || blklen > remaining)
			throw new IOException("Invalid block length: " + blklen);
		return blklen;
	}


	/**
	 *  Creates the record list used by this database.
	 */
	protected abstract void createRecordList();

	/**
	 *  Reads the record list from the stream.
	 *
	 *@param  in                the stream to read from
	 *@exception  IOException   if reading fails
	 */
	protected abstract void readRecordList(DataInputStream in)
			 throws IOException;


	/**
	 *  Writes the record list to the stream.
	 *
	 *@param  out               the stream to write to
	 *@exception  IOException   if writing fails
	 */
	protected abstract void writeRecordList(DataOutputStream out)
			 throws IOException;

	/**
	 *  Gives the record the next unique ID of the database.
	 *
	 *@param  rec  the record
	 */
	protected synchronized void PrvSetUniqueID(PalmRecord rec) {
		// The incremented seed is kept in the header, so IDs continue from it after the next
		// write() and read().
		int seed= databaseHeader.nextUniqueIDSeed();
		rec.setUniqueID(seed);
	}
}
