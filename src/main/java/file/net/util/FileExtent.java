/*
 * Offset and size pair with an int of flags; offset and size start at zero.
 */
package file.net.util;

import java.io.PrintStream;

public class FileExtent implements Cloneable
{
	public int offset;
	public int size;

	private int flags;
	
	
	public FileExtent()
	{
		offset = size = 0;
	}


	public int getFlags()
	{
		return flags;
	}

	public void printInfo(PrintStream p_out)
	{
		p_out.println("offset: " + offset);	
		p_out.println("size: " + size);	
	}
	

	public void setFlags(int p_flags)
	{
		flags = p_flags;
	}
	
	/**
	 * Object.clone already copies every field, flags included, so the explicit assignments change
	 * nothing; the class is Cloneable, so the null branch is not reached.
	 */
	public synchronized Object clone()
	{
		try
		{
			FileExtent copy = (FileExtent) super.clone();

			copy.offset = offset;
			copy.size = size;
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}
	
}
