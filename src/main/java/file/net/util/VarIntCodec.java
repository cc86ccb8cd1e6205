/*
 * Encodes non-negative ints in the format above and decodes them from byte arrays, buffered
 * streams, random-access files and DataInput. encodeVarInt and varIntLength use the same size
 * thresholds. Every decoder picks the length from the high nibble of the first byte and assembles
 * the value big-endian. Some decoders return the length and put the value in a MutableInt; others
 * return the value.
 */
package file.net.util;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;


/**
 * Variable length integers of 1 to 5 bytes. The position of the highest set bit
 * in the first byte gives the length: 0x80 one byte, 0x40 two, 0x20 three,
 * 0x10 four; a first byte of 0x0F is followed by the four bytes of the value.
 */
public class VarIntCodec
{
	/**
	 * Compares exactly five bytes, the longest encoding, so both arrays need at least five
	 * entries. encodeVarInt zero-fills the unused tail, so equal values give equal prefixes.
	 */
	public static  boolean equalPrefix(byte[] cp, byte[] bytes)
	{
		for (int i=0; i < 5; i++)
			if (cp[i] != bytes[i])
				return false;
		return true;
	}

	/**
	 * Zeroes five bytes, writes the value big-endian with the length marker in the first byte, and
	 * returns the byte count. A negative number leaves all zeros and returns 0. For 300 the result
	 * is 0x41 0x2C: marker 0x40 with the high bits, 1, then 44.
	 */
	public static int encodeVarInt(int p_num, byte[] p_bytes)
	{
		int i = 0;
		int num[] = new int[4];		
		
		for (; i<5; i++)
 		  p_bytes[i] = 0;
		
		i=0;
		if (p_num < 0)
			return 0;
		
		num[3] = p_num & 0xFF;		
		// Each form holds 7 more value bits than the one before: 1 byte up to 127, 2 up to 16383,
		// 3 up to 2097151, 4 up to 268435455, and 5 bytes for anything larger.
		if ( p_num < 128 ) 
		{
		  p_bytes[i] = (byte)( 0x80 | num[3] );
			return 1;			  
		}
		num[2] = (p_num & 0xFF00) >>> 8; 

		if (p_num < 16384) 
		{
			p_bytes[1] = (byte)num[3];
			p_bytes[i] = (byte)(0x40 | num[2]);
			return 2;
		} 
		num[1] = (p_num & 0xFF0000) >>> 16;

		if (p_num < 2097152) 
		{
			p_bytes[2] = (byte)num[3];
			p_bytes[1] = (byte)num[2];
			p_bytes[i] = (byte)(0x20 | num[1]);
			return 3;
		} 
		num[0] = (p_num & 0xFF000000) >>> 24;
		if ( p_num < 268435456 )
		{
				p_bytes[3] = (byte)num[3];
				p_bytes[2] = (byte)num[2];
				p_bytes[1] = (byte)num[1];
        p_bytes[i] = (byte)(0x10 | num[0]);
		    return 4;
		}

		p_bytes[4] = (byte)num[3];
		p_bytes[3] = (byte)num[2];
		p_bytes[2] = (byte)num[1];
		p_bytes[1] = (byte)num[0];
		p_bytes[i] = (byte)(0xff - 0xf0);

		return 5;	
	}


	/**
	 * Returns the byte count encodeVarInt would produce, with 0 for negatives.
	 */
	public static int varIntLength(int p_num)
	{
		if (p_num < 0) return 0;
		if ( p_num < 128 ) return 1;
		if ( p_num < 16384 ) return 2;
		if ( p_num < 2097152 ) return 3;
		if ( p_num < 268435456 ) return 4;
		else return 5;
	}


	// Copies one encoded integer from p_from at p_point into p_to and advances p_point.
	public static int copyVarInt( byte[] p_to, byte[] p_from, MutableInt p_point )
	{
		// Scans the marker bits from 0x80 down; each clear bit copies one more byte. 0x41 stops at
		// 0x40 after one extra byte, giving length 2, and 0x0F stops at 0x08 after four, giving 5.
		p_to[0] = p_from[p_point.value++];
		int vIntLength = 1;

		int clen = 128;
		try
		{
			while ( (p_to[0] & clen) == 0 )
			{
				p_to[vIntLength] = p_from[p_point.value++];

				vIntLength++;
				clen = clen >>> 1;
			}

			return vIntLength;
		}
		catch ( ArrayIndexOutOfBoundsException e )
		{
			// p_point has already moved past the bytes read when the error is logged and rethrown.
			Log.log( "Compress", "Error read Compress Integer" + e, 1 ); 
			throw e;
		}
		
	}


	public static  int readVarInt( MutableInt p_length,
	                               BufferedInputStream p_stream )
		throws IOException
	{
		// Returns the number of bytes read and stores the value in p_length. If the first byte has
		// a high nibble of zero and is not 0x0F, it returns 0 and leaves p_length unchanged.
		int cnt = 4;
		short[] num = new short[cnt+1];		
		
		// At end of stream, or when the stream ends inside a value, an EOFException is thrown.
		num[ 0 ] = readStreamByte(p_stream);

	
		// Nibble 8 to 15 means one byte, 4 to 7 two, 2 or 3 three, and 1 four, with the marker bit
		// masked off. For 0x41 the nibble is 4, giving (0x01 << 8) | the next byte.
		int val = (num[ 0 ] & 0xF0) >>>4;

		if (val > 7)
		{
			p_length.value = num[0] & 0x7F;			
			return 1;			  
		}

		if ( val > 3 ) {
			num[1] = readStreamByte(p_stream);

			p_length.value = (num[0] & 0x3F) << 8 | num[1];
			return 2;
		} 

		if ( val > 1 ) {
    	num[1] = readStreamByte(p_stream);
					  num[2] = readStreamByte(p_stream);

			p_length.value = (num[0] & 0x1F) << 16 | num[1] << 8 | num[2];
			return 3;
		} 

		if (val == 1) {
			num[1] = readStreamByte(p_stream);
			num[2] = readStreamByte(p_stream);
			num[3] = readStreamByte(p_stream);

			p_length.value = (num[0] & 0xF) << 24 | num[1] << 16  | num[2] << 8 | num[3];
			return 4;
		}

		if (num[0] == 15) {
			num[1] = readStreamByte(p_stream);
			num[2] = readStreamByte(p_stream);
			num[3] = readStreamByte(p_stream);
			num[4] = readStreamByte(p_stream);

			p_length.value = num[1] << 24 | num[2] << 16  | num[3] << 8 | num[4];
			return 5;
		}

		return 0;
	}


	private static short readStreamByte(BufferedInputStream p_stream)
		throws IOException
	{
		int b = p_stream.read();
		if (b < 0)
			throw new EOFException();
		return (short) b;
	}


	public static int  readVarIntFile( MutableInt p_length,
	                                   RandomAccessFile  p_stream )
		throws IOException
	{
		// Same decoding as readVarInt, read from a RandomAccessFile; each byte is masked with 0xFF
		// because readByte is signed.
		int cnt = 4;
				short num[] = new short[cnt+1];		
			
		// Like readVarInt, this throws EOFException at end of file.
		num[0] = (short)((short) p_stream.readByte() & 0xFF);
		int val = (num[ 0 ]   & 0xF0)>>> 4;

	if (val > 7)
	{
		p_length.value = num[0] &0x7F;			
		return 1;			  
	}
	if (val >3) {
    num[1] = (short)((short) p_stream.readByte() & 0xFF);	
		p_length.value =  (num[0]&0x3F) << 8 | num[1];
		return 2;
		} 
		if (val>1) {

    num[1] = (short)((short) p_stream.readByte() & 0xFF);	
	  num[2] = (short)((short) p_stream.readByte() & 0xFF);
		p_length.value =  (num[0]&0x1F) << 16 | num[1] << 8 | num[2];
		return 3;
		} 

			if (val == 1) {

				num[1] = (short)((short) p_stream.readByte() & 0xFF);	
	      num[2] = (short)((short) p_stream.readByte() & 0xFF);
	      num[3] = (short)((short) p_stream.readByte() & 0xFF);
		     p_length.value =  (num[0]&0xF) << 24 | num[1] << 16  | num[2] << 8 | num[3];
		     return 4;
		} 
		if (num[0] == 15)
		{
      num[1] = (short)((short) p_stream.readByte() & 0xFF);	
	    num[2] = (short)((short) p_stream.readByte() & 0xFF);
    	num[3] = (short)((short) p_stream.readByte() & 0xFF);		
    	num[4] = (short)((short) p_stream.readByte() & 0xFF);		
    	p_length.value = num[1] << 24 | num[2] << 16  | num[3] << 8 | num[4];
    	return 5;	
		}
		
	return 0;
			
	}


	public static int decodeVarIntAt(MutableInt p_startPoint, byte[] p_bytes)
	{
		// Decodes from index 0 of p_bytes; p_startPoint only receives the value, and the return is
		// the length, or 0. Five bytes are read first, so p_bytes needs five entries even for a
		// one-byte value.
		int cnt = 4;
		
		short[] num = new short[cnt+1];		
		for (int i = 0; i< cnt+1 ; i++)
		{  num[i] = (short)p_bytes[i];
			num[i] = (short)(num[i] & 0xFF);
		}

	
		int val = (num[ 0 ] & 0xF0)>>>4;

		if (val > 7)
		{
			p_startPoint.value = num[0] & 0x7F;			
			return 1;			  
		}
		if (val >3) 
		{
			p_startPoint.value = (num[0] & 0x3F) << 8 | num[1];
			return 2;
		} 

		if (val > 1) 
		{
			p_startPoint.value = (num[0] & 0x1F) << 16 | num[1] << 8 | num[2];
			return 3;
		} 

		if (val == 1)
		{

			p_startPoint.value = (num[0] & 0xF) << 24 | num[1] << 16  | num[2] << 8 | num[3];
			return 4;
		}
		if ( num[0] == 15 )
		{
    	p_startPoint.value = num[1] << 24 | num[2] << 16  | num[3] << 8 | num[4];
			return 5;	
		}

		return 0;			
	}


	public static int readVarIntData(DataInput p_stream)
		throws IOException
	{
		// Returns the value itself, with -1 for an unknown first byte; the number of bytes
		// consumed is not reported.
		int cnt = 4;
		short[] num = new short[cnt+1];		
		
		num[ 0 ] = (short)((short) p_stream.readByte() & 0xFF);

	
		int val = (num[ 0 ] & 0xF0) >>>4;

		int l_vint;
		
		if (val > 7)
		{
			l_vint = num[0] & 0x7F;			
			return l_vint;			  
		}

		if ( val > 3 ) {
			num[1] = (short)((short) p_stream.readByte() & 0xFF);  

			l_vint = (num[0] & 0x3F) << 8 | num[1];
			return l_vint;
		} 

		if ( val > 1 ) {
    	num[1] = (short)((short) p_stream.readByte() & 0xFF); 
					  num[2] = (short)((short) p_stream.readByte() & 0xFF);

			l_vint = (num[0] & 0x1F) << 16 | num[1] << 8 | num[2];
			return l_vint;
		} 

		if (val == 1) {
			num[1] = (short)((short) p_stream.readByte() & 0xFF);  
			num[2] = (short)((short) p_stream.readByte() & 0xFF);  
			num[3] = (short)((short) p_stream.readByte() & 0xFF);  

			l_vint = (num[0] & 0xF) << 24 | num[1] << 16  | num[2] << 8 | num[3];
			return l_vint;
		}

		if (num[0] == 15) {
			num[1] = (short)((short) p_stream.readByte() & 0xFF);  
			num[2] = (short) ((short) p_stream.readByte() & 0xFF); 
			num[3] = (short) ((short) p_stream.readByte() & 0xFF);  
			num[4] = (short) ((short) p_stream.readByte() & 0xFF); 

			l_vint = num[1] << 24 | num[2] << 16  | num[3] << 8 | num[4];
			return l_vint;
		}

		return -1;
	}


	public static int decodeVarInt(byte[] p_bytes)
	{
		// Like decodeVarIntAt, but returns the value, or -1. 0x85 gives 5, and 0x41 0x2C gives
		// 300.
		int cnt = 4;
		
		short[] num = new short[cnt+1];		
		for (int i = 0; i< cnt+1 ; i++)
		{  num[i] = (short)p_bytes[i];
			num[i] = (short)(num[i] & 0xFF);
		}

	
		int val = (num[ 0 ] & 0xF0)>>>4;
		
		if (val > 7)
		{
			num[0] = (short)(num[0] & 0x7F);		
			return num[ 0 ];			  
		}
		if (val >3) {
			num[ 0 ] = (short) (num[ 0 ] & 0x3F);
			return  num[ 0 ] << 8 | num[1];
		} 

		if (val > 1) {
			num[ 0 ] = (short) (num[ 0 ] & 0x1F);
     	return  num[ 0 ] << 16 | num[1] << 8 | num[2];
		} 

		if (val == 1) {
			num[ 0 ] = (short) (num[ 0 ] & 0xF);        
    	return  num[ 0 ] << 24 | num[1] << 16  | num[2] << 8 | num[3];
		}
		if (num[0] == 15)
    	return num[1] << 24 | num[2] << 16  | num[3] << 8 | num[4];

		return -1;
	}

}
