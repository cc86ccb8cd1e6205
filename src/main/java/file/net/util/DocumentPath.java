/*
 * Stores a path of up to eight bytes plus a level byte, reading each byte as unsigned 0 to 255.
 * Paths can be copied, sliced, appended and compared. They are written to and read from a
 * RandomAccessFile as a length byte, a level byte and the digit bytes. They convert to and from an
 * int of up to four bytes, first byte most significant.
 */
package file.net.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;

public class DocumentPath
{

	public static final byte noLevel=-1;
	
	public byte[] digits=new byte[8];
	public byte length;
	public byte level;

	private static final int maxLength=8;
	private static final int maxIntBytes=4;
	
	public DocumentPath()
	{
		length=0;
		level=noLevel;
	}
	
	public DocumentPath(DocumentPath source)
	{
		this.length=source.length;
		this.level=source.level;
		
		// copy the bytes
		
		for (int	k=0;k<source.length;k++)
		{
			this.digits[k]=source.digits[k];
		}
	}
	
	/**
	 * Copies digits sFrom through sTo inclusive, and a negative sTo means up to the last digit.
	 * Any bound out of range leaves an empty path with noLevel; for example length 5, sFrom 1 and
	 * sTo 3 gives 3 digits.
	 */
	public DocumentPath(DocumentPath source,int sFrom,int sTo)
	{
		this.length=0;
		this.level=noLevel;
		
		if (sTo>=source.length) return;
		
		if (sTo<0) sTo=source.length-1;
		
		if (sTo<0) return;
		if (sFrom<0) return;
		if (sFrom>sTo) return;
		
		this.length=(byte)(sTo-sFrom+1);
		
		for (int k=0;k<this.length;k++)
		{
			this.digits[k]=source.digits[sFrom+k];
		}
		
	}


	public void append(DocumentPath source)
	{
		// An append that would pass eight digits is dropped, leaving this path unchanged.
		if (this.length+source.length>maxLength) return;
		
		for (int k=0;k<source.length;k++)
		{
			this.digits[this.length+k]=source.digits[k];
			
		}
		
		this.length+=source.length;
	}
	
	/**
	 * Counts the bytes a non-negative value needs, one more per factor of 256: 255 gives 1, 256
	 * gives 2 and 65536 gives 3. The limit is a double so multiplying it past 2^31 cannot
	 * overflow.
	 */
	public static byte byteCount(int value)
	{
		byte accum=1;

		double nextLevel=256;
		
		while(value>=nextLevel)
		{
		  accum++;
		  nextLevel*=256;
		}

		return accum;		
	}
	
	public boolean equalsPath(DocumentPath target)
	{
		if (this.length!=target.length) return false;
		
		for (int k=0;k<this.length;k++){
			if (this.digits[k]!=target.digits[k]) return false;
		}
		
		return true;		
	}
	
	public void readFrom(RandomAccessFile in)
	throws ConfigException,EOFException,IOException
	{
		byte byteInput;

		byteInput=in.readByte();
		// readByte is signed, so a first byte of 128 or more reads negative and is reported as end
		// of file.
		if (byteInput < 0) throw new EOFException("EOF at first byte of path");
	
		if (byteInput > maxLength) throw new ConfigException("Read out of range path");
		
		this.length=byteInput;
		this.level=in.readByte();
		
		in.read(this.digits,0,this.length);	
	}	
	
	
	/**
	 * Compares unsigned digits over the shorter length only. If that prefix matches the result is
	 * false, so a path is never less than a longer path it starts. For example 1.200 against 1.5
	 * compares 200 with 5 and gives false.
	 */
	public boolean isLessThan(DocumentPath target)
	{
		int minLength;
		
		minLength=Math.min(this.length,target.length);
		
		for (int k=0;k<minLength;k++){
			if (this.digits[k]!=target.digits[k]) {
				return (MiscUtil.unsignedByte(this.digits[k])<MiscUtil.unsignedByte(target.digits[k]));  
			}
		} 

		return false; // paths are equal, not less than		
	}
	
	
	
	public void writeTo(RandomAccessFile out)
	throws IOException
	{
		
		// An empty path writes nothing, not even its length byte.
		if (this.length==0) return;
		
		try{					
			out.writeByte(this.length);					
			out.writeByte(this.level);			
			out.write(this.digits,0,this.length);
		}
		catch(IOException exc){throw new IOException("Write path error");}		
	}
	
	
	public void printPath(PrintStream output)
	{
			output.print("path: ");
				
				for (int m=0;m<this.length;m++)
				{
					output.print(MiscUtil.unsignedByte(this.digits[m]));
					if (m<this.length-1) output.print(".");					 																																									
				}
			
			output.println();
			
			output.println("documentLevel: "+this.level);		
	}
	
	/**
	 * Fills numBytes bytes from the low end, last byte lowest, after zeroing them; for example 258
	 * with numBytes 3 gives 0,1,2. A zero or negative value leaves every byte zero. The level is
	 * not changed.
	 */
	public void setFromInt(int value,byte numBytes)
	throws KeySizeException
	{
	byte[] ibytes=new byte[maxIntBytes];
	int bCount=0;
				
			if (numBytes>maxIntBytes) throw new KeySizeException();

				// initialize
				
				for (bCount=0;bCount<numBytes;bCount++) ibytes[bCount]=0;				

				bCount=0;			
				while( (value>0) ){
					ibytes[numBytes-1-bCount]=(byte)(value&255);			
					value= value>>>8;
					bCount++;
				}

			// set the bytes in
			this.setBytes(ibytes,numBytes);

	}
	
	public void setBytes(byte[] sbytes,byte numBytes)
	{
		if (numBytes>maxLength) return;
		
		this.length= numBytes;
	
		for (int pCount=0;pCount<this.length;pCount++)
		{		
			this.digits[pCount]= sbytes[pCount];
		}

	}
	
	/**
	 * Rebuilds the int from unsigned digits, weighting the last digit 1, the one before it 256,
	 * and so on; digits 0,1,2 give 1*256+2 = 258. An empty path gives 0, and more than four digits
	 * throws ConfigException.
	 */
	public int toInt()
	throws ConfigException	
	{
	int result=0;
	int multiplier;					
				
				multiplier=1;

				if (this.length>maxIntBytes) throw new ConfigException();
				
				for (int m=this.length-1;m>=0;m--)
				{
					result+=(MiscUtil.unsignedByte(this.digits[m])* multiplier);
					multiplier = (multiplier << 8);				
				}

				return result;		
	}

}
