package io.palm;

import io.ByteBuffer;

/**
 *  A record of a Palm database
 */
public class PalmRecord {

    /**
     * Offset of the body from the start of the file; read() takes the gaps between offsets as body
     * lengths, and write() recomputes them.
     */
    protected int localChunkID;
    protected byte attributes;
    /**
     * Only the low 24 bits are stored in a PDB record list.
     */
    protected int uniqueID;
    /**
     *  The record data
     */
    public ByteBuffer body;


	/**
	 *  Constructor for the PalmRecord object
	 *
	 *@param  localChunkID  the offset of the record data in the file
	 *@param  attributes    the record attributes
	 *@param  uniqueID      the unique ID of the record
	 */
	public PalmRecord(int localChunkID, byte attributes, int uniqueID) {
		this.localChunkID = localChunkID;
		this.attributes = attributes;
		this.uniqueID = uniqueID;
	}


	/**
	 *  Gets the localChunkID attribute of the PalmRecord object
	 *
	 *@return    The localChunkID value
	 */
	public int getLocalChunkID() {
		return localChunkID;
	}


	/**
	 *  Gets the attributes attribute of the PalmRecord object
	 *
	 *@return    The attributes value
	 */
	public byte getAttributes() {
		return attributes;
	}


	/**
	 *  Gets the uniqueID attribute of the PalmRecord object
	 *
	 *@return    The uniqueID value
	 */
	public int getUniqueID() {
		return uniqueID;
	}

	/**
	 *  Sets the local chunk ID.
	 *
	 *@param  l  the local chunk ID
	 */
	public void setLocalChunkID(int l) {
		localChunkID = l;
	}

	/**
	 *  Sets the attributes.
	 *
	 *@param  b  the attributes
	 */
	public void setAttributes(byte b) {
		attributes = b;
	}

	/**
	 *  Sets the unique ID.
	 *
	 *@param  l  the unique ID
	 */
	public void setUniqueID(int l) {
		uniqueID = l;
	}
}
