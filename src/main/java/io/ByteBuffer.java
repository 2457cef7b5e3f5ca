package io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A class to hold random-access data.
 * It keeps an internal sized buffer, which automatically
 * expands when necessary. 
 *
 * Integer/String/other values (like short, int, long) 
 * are represented internally in 
 * a MSB format (bigendian), not in a native one.
 */
public class ByteBuffer
{
  private static int DEFAULT_SIZE = 8;
  
  /** Create a zero-sized buffer */  
  public ByteBuffer()
  {
    this( 0 );
  }
  
  /** Create a sized buffer */  
  public ByteBuffer( int sz )
  {
    // Requests below the default are raised to it, so capacity is at least 8.
    if( sz <= DEFAULT_SIZE )
      sz = DEFAULT_SIZE;
      
    value = new byte[ sz ];
    count = 0;
  }

  /** Add 1 byte to an array */  
  public synchronized ByteBuffer add( byte b )
  {
    check_size( count + 1 );
    value[ count++ ] = b;
    return this;
  }
  
  public synchronized ByteBuffer add( byte b, int times )
  {
    for( int j = 0; j < times; j++ )
    	add( b );
    return this;
  }
  
  public synchronized ByteBuffer add( int value, int n )
  {
    for( int k = 0; k < n; k++ )
    	add( (byte) ( value >> ( ( n - k - 1 ) << 3 ) ) );
    return this;
  }
  
  /** Add 2 bytes to an array in MSB format */  
  public synchronized ByteBuffer add( short s )
  {
    return add( s, 2 );
  }
  
  /** Add byte[] array to a ByteBuffer */  
  public synchronized ByteBuffer add( byte[] data )
  {
    return add( data, 0, data.length );
  }
  
  /** Add ByteBuffer array to a ByteBuffer */  
  public synchronized ByteBuffer add( ByteBuffer add_data )
  {
    return add( add_data, 0, add_data.length() );
  }

  /** Add a part of ByteBuffer array to a ByteBuffer */  
  public synchronized ByteBuffer add( ByteBuffer add_data, int off, int len )
  {
    return add( add_data.peekValue(), off, len );
  }
  
  /** Add a part of byte[] array to a ByteBuffer */  
  public synchronized ByteBuffer add( byte[] data, int off, int len )
  {
    if( len > 0 )
    {
      check_size( count + len );
      System.arraycopy( data, off, value, count, len );
      count += len;
    }
    return this;
  }

  /** Move inside the buffer */  
  public synchronized ByteBuffer move( int off1, int off2, int len )
  {
    if( len > 0 )
    {
      // Capacity is ensured for the target range but count is not changed, so bytes moved past
      // length() stay outside the meaningful content.
      check_size( off2+len );
      System.arraycopy( value, off1, value, off2, len );
    }
    return this;
  }
  
  /** Remove from inner buffer */  
  public synchronized ByteBuffer remove( int off, int len )
  {
    if( off < 0 || (off+len) > count )
      throw new IllegalArgumentException( "Bad offset="+off+", length="+len+" (size="+count+")" );
    if( len > 0 )
    {
      // Shifts the tail left over the removed range. Bytes beyond the new count are left in place
      // and are not cleared.
      System.arraycopy( value, off+len, value, off, count-off-len );
      count -= len;
    }
    return this;
  }
  
  /** Set inside the buffer */  
  public synchronized ByteBuffer set( int off, byte[] data )
  {
    return set( off, data, data.length );
  }
  
  /** Set inside the buffer */  
  public synchronized ByteBuffer set( int off, byte[] data, int len )
  {
    if( off < 0 || (off+len) > count )
      throw new IllegalArgumentException( "Bad offset="+off+", length="+len+" (size="+count+")" );
    System.arraycopy( data, 0, value, off, len );
    return this;
  }
    
  /** Set inside the buffer */  
  public synchronized ByteBuffer set( int off, byte b, int len )
  {
    if( off < 0 || (off+len) > count )
      throw new IllegalArgumentException( "Bad offset="+off+", length="+len+" (size="+count+")" );
    while( len-- > 0 )
    {
      value[off++] = b;
    }
    return this;
  } 

  /** Return a real size of an array */  
  public int size() { return value.length; }
    
  /** Return a meaningful size of an array */  
  public int length() { return count; }

  /** Reset array to a zero-size */  
  public void clear()
  {
    count = 0;
  }

  /* Access the internal buffer */
  public byte[] peekValue() { return value; }

  /** Set length to specified value */  
  public synchronized void set_length( int reqlen )
  {
    // Growing the length leaves the new bytes as whatever the array already held there, and
    // shrinking it keeps the old bytes beyond the new length.
    if( reqlen > size() )
      check_size( reqlen );
    count = reqlen;
  }

  /** Expand array to specified value */  
  protected synchronized void check_size( int reqsize )
  {
    int oldsize = size();
    
    if( reqsize > oldsize )
    {
      // Grows to roughly double the old capacity; e.g. 8 becomes 14 and 14 becomes 26. If that is
      // still short of the request, it takes reqsize+1.
      int newsize = (oldsize - 1) * 2;
      
      if( newsize < DEFAULT_SIZE )
        newsize = DEFAULT_SIZE;
      if( newsize < reqsize )
        newsize = reqsize+1;

      byte[] newvalue = new byte[ newsize ];
      // Only the first count bytes are copied, so anything written past length() by move() or
      // set_length() is lost when the array grows.
      System.arraycopy( value, 0, newvalue, 0, count );
      value = newvalue;
    }
  }

  /** Get byte from specified offset in an array */  
  public byte getByte( int off )
  {
    if( off < 0 || off >= count )
      throw new IllegalArgumentException( "Bad offset="+off+" (size="+count+")" );
    return value[ off ];
  }
  
  /** Get integer (4 bytes) from specified offset in an array */  	  
  public int getInt( int off )
  {
    return getInt( off, 4 );
  }

  /** Get short (2 bytes) from specified offset in an array */  	  
  public short getShort( int off )
  {
    return ( short ) getInt( off, 2 );
  }
  
  /** Get int from specified offset in MSB format of specified size  */  	  
  public int getInt( int off, int len )
  {
    int v = 0;
    for( int i = 0; i < len; i++ )
      v = ( v << 8 ) + ( getByte( off + i ) & 0xff );
    return v;
  }

  /** Get String from specified offset in an array */  	  
  public String getString( int off )
  {    
  	return getString( off, length() - off );
  }
  
  /** Get String from specified offset in an array, specified maxlen */  	  
  public String getString( int off, int maxlen )
  {
    int k;
    // Stops at the first zero byte or after maxlen bytes. Reading past count throws instead of
    // stopping.
    for( k = 0; k < maxlen && getByte( off + k ) != 0; k++  )
      ;
    // Decodes with the platform default charset.
    return new String( value, off, k );
  }
  
  /** Get the whole content of the buffer as byte[] */
  public byte[] getBytes()
  {
    return getBytes( 0, length() );
  }
  
  /** Get byte[] from specified offset in an array, to the end of the buffer */
  public byte[] getBytes( int off )
  {
    return getBytes( off, length() - off );
  }
  
  /* Get byte[] from specified offset in an array */  	  
  public byte[] getBytes( int start, int length )
  {
  	// A start equal to count is only taken with length 0, so an empty buffer gives an empty array.
  	if( start < 0 || start > count )
  	  throw new IllegalArgumentException( "start is too big!" );
  	if( length < 0 || (start+length) > count )
  	  throw new IllegalArgumentException( "length is too big!" );
  	
    byte[] ab = new byte[length];
    System.arraycopy( value, start, ab, 0, length );
    return ab;
  }

  /** Place byte to specified position/offset in an array */  
  public synchronized void setByte( int off, byte b )
  {
    if( off < 0 || off >= count )
      throw new IllegalArgumentException( "Bad offset="+off+" (size="+count+")" );
    value[ off ] = b;
  }
  
  /** Place short (2 bytes) to specified position/offset in an array */  
  public void setShort( int off, short s )
  {
    setInt( off, s, 2 );
  }

  /** Place int (4 bytes) to specified position/offset in an array */  	  
  public void setInt( int off, int v )
  {
    setInt( off, v, 4 );
  }

  /** Place int (specified nr of bytes) to specified position/offset in an array */  	  
  public synchronized void setInt( int off, int v, int len )
  {
    for( int i = 0; i < len; i++ )
    {
      byte b = (byte)( ( v >> ( ( len - i - 1 ) << 3 ) ) & 0xff );
      setByte( off + i, b );
    }
  }

  /** Place a zero-terminated string; returns the number of bytes written */
  public int setString( int off, String s )
  {
    // A null string writes only the terminating zero, so the return value is 1.
    byte[] bytes = s != null ? s.getBytes() : new byte[0];
    int len = bytes.length;
    int sz = off + len + 1;

		// Grows the capacity and extends count before writing, because set() and setByte() reject
		// offsets at or past count.
		check_size(sz);
    if( count < sz )
      count = sz;

    set( off, bytes, len );
    setByte( off + len, (byte)0 );
    return len+1;
  }

	public synchronized int read( InputStream inputstream, int len )
	    throws IOException
	{
		check_size( count + len );	    
	  // Returns -1 at end of stream, and count only grows by the bytes actually read.
	  int n = inputstream.read(value, count, len);
	  if( n > 0 )
	    count += n;
	  return n;
	}
	
	public synchronized void write( OutputStream outputstream )
	    throws IOException
	{
		if( count > 0 )
			outputstream.write( value, 0, count );
	}

  private byte[] value;
  private int count;
}
