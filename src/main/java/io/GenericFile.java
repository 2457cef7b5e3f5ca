package io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class GenericFile extends RandomAccessFile
{
	public GenericFile( File file, String mode ) 
			throws FileNotFoundException
  {
    super(file, mode);
  }

	public GenericFile( String file, String mode ) 
			throws FileNotFoundException
  {
    super(file, mode);
  }

	/** Read pascal-string from the current file position */
  public String readPString()
  	throws IOException
  {
    // The length is read as one unsigned byte, so the string is at most 255 bytes.
    int  slen = readByte() & 0xff;
    byte abytes[] = new byte[ slen ];
    // A file that ends inside the string throws EOFException.
    this.readFully( abytes );
    return new String( abytes );
  }

	/** Read unsigned short (2 bytes, LE) from the current file position */
	public int readUShort_le()
			throws IOException
	{
    byte b1 = readByte();
    byte b2 = readByte();
    // Low byte first; e.g. bytes 0x34, 0x12 give 0x1234, always in the range 0 to 65535.
    return ((( b2 & 0xff ) << 8) | ( b1 & 0xff ));
	}

	/** Read integer (4 bytes, LE) from the current file position */
	public int readInt_le()
			throws IOException
	{
    byte b1 = readByte();
    byte b2 = readByte();
    byte b3 = readByte();
    byte b4 = readByte();
    return (((b4 & 0xff) << 24) | ((b3 & 0xff) << 16) |
    			((b2 & 0xff) << 8)  | (b1 & 0xff));
	}

	/** Read long (8 bytes, LE) from the current file position */
	public long readLong_le()
			throws IOException
	{
    long high, low;
    
    // Masked to unsigned so that sign extension of the low half does not overwrite the high half.
    low = readInt_le() & 0xFFFFFFFFL;
    high= readInt_le() & 0xFFFFFFFFL;
    return ( high << 32 ) | low;
	}

	/** Write pascal-string at the current file position */
	public void writePString( String str )
			throws IOException
	{
	  byte 		abytes[] = str.getBytes();
  	int 		slen	= abytes.length;
	  
  	// Clamps to 255 bytes so the length fits in one byte.
  	if( slen > 255 )
    	slen = 255;
    
    writeByte( slen );
    write( abytes, 0, slen );
	}

	/** Write unsigned short (2 bytes, LE) at the current file position */
	public void writeShort_le( int v )
			throws IOException
	{
    byte b1 = (byte)( v & 0xff );
    byte b2 = (byte)(( v >> 8) & 0xff );
    writeByte( b1 );
    writeByte( b2 );
	}

	/** Write integer (4 bytes, LE) at the current file position */
	public void writeInt_le( int v )
			throws IOException
	{
    byte b1 = (byte)( v & 0xff );
    byte b2 = (byte)((v >> 8) & 0xff );
    byte b3 = (byte)((v >> 16) & 0xff );
    byte b4 = (byte)((v >> 24) & 0xff );
    writeByte( b1 );
    writeByte( b2 );
    writeByte( b3 );
    writeByte( b4 );
	}

	/** Write long (8 bytes, LE) at the current file position */
	public void writeLong_le( long l )
			throws IOException
	{
    int  i1 = (int)( l & 0xFFFFFFFFL );
    int  i2 = (int)(( l >> 32 ) & 0xFFFFFFFFL );
    writeInt_le( i1 );
    writeInt_le( i2 );
	}

}
