package io.palm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 *  A Palm database header as described in the Palm documentation
 */
public class PalmDatabaseHeader {
    /**
     *  Size of the header in bytes
     */
    public static int HEADER_SIZE = 32 + 2 + 2 + 4 + 4 + 4 + 4 + 4 + 4 + 4 +
            4 + 4;
    /**
     *  Zero bytes used for padding
     */
    protected static byte[] filler = new byte[33];

    /**
     * All record and resource unique IDs less than this value are
     * reserved for use by the Operating System. For deleted records this
     * number plus the private record id number is used.
     */
    public static int dmRecordIDReservedRange = 1;

    /**
     * Fields in file order; write() and the stream constructor must keep this order. HEADER_SIZE
     * adds up to 72: 32 name bytes, two shorts and nine ints.
     */
    protected String name;
    protected int attributes;
    protected int version;
    protected Date creationDate;
    protected Date modificationDate;
    protected Date lastBackupDate;
    protected int modificationNum;
    protected int appInfoID;
    protected int sortInfoID;
    protected int type;
    protected int creator;
    protected int uniqueIDSeed;

    /**
     *  Create a new database header and load it from the stream
     *
     *@param  in                the stream to read from
     *@exception  IOException   if reading fails
     */
    public PalmDatabaseHeader(DataInputStream in) throws IOException {
        byte[] bnam;
        // All 32 bytes are decoded, so the name keeps any zero padding after the text.
        in.readFully(bnam = new byte[32], 0, 32);
        name = new String(bnam);
        attributes = in.readUnsignedShort();
        version = in.readUnsignedShort();
        creationDate = PalmDate.toDate(in.readInt());
        modificationDate = PalmDate.toDate(in.readInt());
        lastBackupDate = PalmDate.toDate(in.readInt());
        modificationNum = in.readInt();
        // Offsets from the start of the file; 0 means the block is absent.
        appInfoID = in.readInt();
        sortInfoID = in.readInt();
        type = in.readInt();
        creator = in.readInt();
        uniqueIDSeed = in.readInt();
    }

    /**
     * Given the name, attributes, version, type and creator, a databaseheader
     * will be created. ModificationNumber will be set to 1. Unfortunately
     * not all relevant extra attributes can be set in a posterior stadium
     * (like creationDate, modificationDate, lastBackUpDate, appInfoID,
     * sortInfoID, uniqueIDSeed).
     * In JPalmLib it is not necessary to worry about offsets of the DBrecords
     * that form the complete database, as JPalmLib will calculate those
     * automatically during writing of the database.
     *
     * @param databasename java.lang.String
     * @param attributes short
     * @param version short
     * @param type java.lang.String
     * @param creator java.lang.String
     */
    public PalmDatabaseHeader(String databasename, short attributes, short version,
                              String type, String creator) {
        name = databasename;
        this.attributes = attributes;
        this.version = version;
        creationDate = new Date();
        modificationDate = new Date();
        // Date 0 is written as Palm time 0, meaning no backup yet.
        lastBackupDate = new Date(0);
        modificationNum = 1;
        this.appInfoID = 0;
        this.sortInfoID = 0;
        // type and creator must give at least 4 bytes; only the first 4 are used.
        this.type = bytes2Int(type.getBytes());
        this.creator = bytes2Int(creator.getBytes());
        do {
            // Keeps the low 20 bits of the clock and retries while the value is 0 or 1.
            uniqueIDSeed = (int)(System.currentTimeMillis() & 0x0FFFFF);
            // Palm OS gebruikt eerste 8 bits voor andere doeleinde
            // vandaar dat we ze op 0 zetten
        } while (uniqueIDSeed<=dmRecordIDReservedRange);
        // Example: low 20 bits 0x12345 shift to 0x12345000, and the mask keeps 0x0345000, so the
        // top 8 bits and the low 12 bits are 0. nextUniqueIDSeed then counts up from there.
        uniqueIDSeed<<=12;
        uniqueIDSeed&=0x0FFF000;
    }

	/**
	 *  Write this header to the stream
	 *
	 *@param  out               the stream to write to
	 *@exception  IOException   if writing fails
	 */
	public void write(DataOutputStream out) throws IOException {
		// The name must be at most 32 bytes, or the padding length goes negative; filler
		// holds 33 zero bytes, enough for an empty name.
		byte[] bnam = name.getBytes();
		out.write(bnam);
		out.write(filler, 0, 32 - bnam.length);
		out.writeShort(attributes);
		out.writeShort(version);
		out.writeInt(PalmDate.toPalm(creationDate));
		out.writeInt(PalmDate.toPalm(modificationDate));
		out.writeInt(PalmDate.toPalm(lastBackupDate));
		out.writeInt(modificationNum);
		out.writeInt(appInfoID);
		out.writeInt(sortInfoID);
		out.writeInt(type);
		out.writeInt(creator);
		out.writeInt(uniqueIDSeed);
	}

	/**
	 * The size of this object, when it would be
	 * written to file
	 */
	public int size(){
		return HEADER_SIZE;
	}

    /**
     *  Gets the name attribute of the PalmDatabaseHeader object
     *
     *@return    The name value
     */
    public String getName() {
        return name;
    }


    /**
     *  Gets the attributes attribute of the PalmDatabaseHeader object
     *
     *@return    The attributes value
     */
    public int getAttributes() {
        return attributes;
    }


    /**
     *  Gets the version attribute of the PalmDatabaseHeader object
     *
     *@return    The version value
     */
    public int getVersion() {
        return version;
    }


    /**
     *  Gets the creationDate attribute of the PalmDatabaseHeader object
     *
     *@return    The creationDate value
     */
    public Date getCreationDate() {
        return creationDate;
    }


    /**
     *  Gets the modificationDate attribute of the PalmDatabaseHeader object
     *
     *@return    The modificationDate value
     */
    public Date getModificationDate() {
        return modificationDate;
    }

	/**
	 * Sets the modificationDate attribute
	 * @param d Date
	 */
	public void setModificationDate(Date d) {
		modificationDate = d;
	}

    /**
     *  Gets the lastBackupDate attribute of the PalmDatabaseHeader object
     *
     *@return    The lastBackupDate value
     */
    public Date getLastBackupDate() {
        return lastBackupDate;
    }


    /**
     *  Gets the modificationNumber attribute of the PalmDatabaseHeader object
     *
     *@return    The modificationNumber value
     */
    public int getModificationNumber() {
        return modificationNum;
    }

	/**
	 * Increments the modification number
	 */
	public void nextModificationNumber() {
		// Called by PalmDatabase.write() on each write.
		modificationNum++;
	}


    /**
     *  Gets the appInfoID attribute of the PalmDatabaseHeader object
     *
     *@return    The appInfoID value
     */
    public int getAppInfoID() {
        return appInfoID;
    }

	/**
	 * Sets the appInfoID attribute
	 * @param i int
	 */
	public void setAppInfoID(int i) {
		appInfoID=i;
	}

    /**
     *  Gets the sortInfoID attribute of the PalmDatabaseHeader object
     *
     *@return    The sortInfoID value
     */
    public int getSortInfoID() {
        return sortInfoID;
    }

	/**
	 * Sets the sortInfoID attribute
	 * @param i int
	 */
	public void setSortInfoID(int i) {
		this.sortInfoID=i;
	}


    /**
     *  Gets the creator attribute of the PalmDatabaseHeader object
     *
     *@return    The creator value
     */
    public int getCreator() {
        return creator;
    }

    /**
     *  Gets the creator attribute as a string
     *
     *@return    The creator value
     */
    public String getCreatorAsString() {
    	return new String(Int2bytes(creator));
    }
    /**
     *  Gets the type attribute of the PalmDatabaseHeader object
     *
     *@return    The type value
     */
    public int getType() {
        return type;
    }

    /**
     *  Gets the type attribute as a string
     *
     *@return    The type value
     */
    public String getTypeAsString() {
    	return new String(Int2bytes(type));
    }

    /**
     *  Gets the uniqueIDSeed attribute of the PalmDatabaseHeader object
     *
     *@return    The uniqueIDSeed value
     */
    public int getUniqueIDSeed() {
        return uniqueIDSeed;
    }


	/**
	 * Increments the unique ID seed and returns it
	 * @return int
	 */
	public int nextUniqueIDSeed() {
		// Pre-increment: the first ID handed out is the stored seed plus one.
		return ++uniqueIDSeed;
	}

	/**
	 * Converts an int to 4 big-endian bytes
	 * @param v int
	 * @return byte[]
	 */
	protected byte[] Int2bytes(int v){
		int i= 4;
		byte[] b=new byte[4];
		while(i>0){
			--i;
			// Fills from the last byte down: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
			b[i]=(byte)(v&0x0000000FF);
			v=v>>8;
		}
		return b;
	}

    protected int bytes2Int(byte[] buf){
        // Inverse of Int2bytes; needs at least 4 bytes and ignores any beyond them.
        return (buf[0]&0xFF)<<24|(buf[1]&0xFF)<<16|(buf[2]&0xFF)<<8|(buf[3]&0xFF);
    }

}
