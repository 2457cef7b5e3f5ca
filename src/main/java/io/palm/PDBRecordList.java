package io.palm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *  Record list of a PDB file.
 */
public class PDBRecordList extends PalmRecordList {
	/**
	 *  The size of this record list when written to file.
	 *
	 *@return    the length in bytes
	 */
	public int length() {
		// 4 bytes for the next list ID and 2 for the count, then 8 per record: 4 offset, 1
		// attribute, 3 unique ID. Three records give 6 + 24 = 30.
		return 6 + 8 * (size());
	}


	/**
	 *  Reads the record list from the stream.
	 *
	 *@param  in                the stream to read from
	 *@exception  IOException   if reading fails
	 */
	public synchronized void read(DataInputStream in)
			 throws IOException {
		nextRecordListID = in.readInt();
		int numberOfRecords = in.readShort();
		int i;
		int localchunkID;
		byte attrib;
		int uniqueID;
		// The count is a signed short, so a stored count of 32768 or more reads as negative and
		// yields no records.
		if (numberOfRecords <= 0)
			return;
		for (i = 0; i < numberOfRecords; i++) {
			localchunkID = in.readInt();
			attrib = in.readByte();
			// unique ID is stored as 3 bytes
			uniqueID = ((in.readByte() & 0xFF) << 16) +
					((in.readByte() & 0xFF) << 8) +
					(in.readByte() & 0xFF);
			add(new PalmRecord(localchunkID, attrib, uniqueID));
		}
	}


	/**
	 *  Writes the record list to the stream.
	 *
	 *@param  out               the stream to write to
	 *@exception  IOException   if writing fails
	 */
	public synchronized void write(DataOutputStream out)
			 throws IOException {
		out.writeInt(nextRecordListID);
		int numberOfRecords = size();
		out.writeShort(numberOfRecords);
		int i;
		int uniqueID;
		if (numberOfRecords <= 0)
			return;
		for (i = 0; i < numberOfRecords; i++) {
			PalmRecord palmrec = (PalmRecord) get(i);
			out.writeInt(palmrec.getLocalChunkID());
			out.writeByte(palmrec.getAttributes());
			uniqueID = palmrec.getUniqueID();
			// Only the low 24 bits of the ID are stored, matching the 3 bytes read back; higher
			// bits are dropped.
			out.writeByte((byte) (uniqueID >> 16));
			out.writeByte((byte) (uniqueID >> 8));
			out.writeByte((byte) uniqueID);
		}
	}
}
