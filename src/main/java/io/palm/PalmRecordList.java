package io.palm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 *  Every record list consists of records.
 */
public abstract class PalmRecordList extends LinkedList{


	/**
	 *  The ID of the next RecordList
	 */
	protected int nextRecordListID = 0;


	/**
	 *  Read all records from the stream
	 *
	 *@param  in                the stream to read from
	 *@exception  IOException   if reading fails
	 */
	public abstract void read(DataInputStream in) throws IOException;

	/**
	 *  Write all records to the stream
	 *
	 *@param  out               the stream to write to
	 *@exception  IOException   if writing fails
	 */
	public abstract void write(DataOutputStream out) throws IOException;

	/**
	 * The size of this object, when it would be
	 * written to file
	 */
	public abstract int length();


	/**
	 *  Gets the nextRecordListID attribute of the PalmRecordList object
	 *
	 *@return    The nextRecordListID value
	 */
	public int getNextRecordListID() {
		// PDBRecordList reads this value and writes it back unchanged. Subclasses must hold only
		// PalmRecord elements and keep length() equal to the bytes write() emits, since
		// PalmDatabase derives file offsets from it.
		return nextRecordListID;
	}
}
