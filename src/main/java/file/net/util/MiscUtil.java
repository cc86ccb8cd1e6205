package file.net.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static helpers for files, characters and strings.
 */
public class MiscUtil
{

public static int tempCounter=0;


	/**
 * Appends the bytes of a file to an open random access file
 *
 * @param out destination file
 * @param filename name of source
 * @throws IOException when a problem occurs during the process 
 * 
 */
public static void appendFile(RandomAccessFile out,String filename)
throws IOException
{
	byte tBuff;

	DataInputStream input=null;
		try{
				input = new DataInputStream(new FileInputStream(filename));		  							    
		  }
		catch(IOException e)
		{
			throw new IOException("Unable to open input file: "+filename);
		}	 
		
			// now begin copy
			
			try{
			for(;;)
			{
				try{
						// Copies one byte per call; end of file ends the copy, other errors
						// are thrown.
						tBuff=input.readByte(); // throws EOF when done reading
				}
				catch(EOFException e){
					// finished copying	
					break;
				}
					out.writeByte(tBuff);
			} 
			}
			finally{
				input.close();
			}
	return;		
}


/**
 * Maps a signed byte to 0..255: -1 gives 255, -128 gives 128.
 */
public static short unsignedByte(byte param)
{
	int tempInt;
	
	if (param < 0) {
		tempInt = 256 + param;		
	}
	else
	{
		tempInt = param;
	}
	return (short)tempInt; 
	
}


	/**
 * Simple method to copy a file 
 *
 * @param filename name of source
 * @param outfile name of destination
 * @throws IOException when a problem occurs during the process
*/  
 
public static void copyFile(String filename, String outfile)
throws IOException
{

		FileInputStream myfile=null;
		FileOutputStream outputfile=null;
			  
		// Opened outside the try so a missing source throws before the output is created or
		// truncated.
		myfile=new FileInputStream(filename); // get it here
		
		try{
			  outputfile=new FileOutputStream(outfile);
		}
		catch(IOException e)
		{
			myfile.close();		
			throw e;
		}	 
	
		BufferedInputStream myIStream=new BufferedInputStream(myfile);  		
		BufferedOutputStream myOStream=new BufferedOutputStream(outputfile);

		// define byte buffer

		byte[] myBuffer;
		int buffSize=2048;
		myBuffer=new byte[buffSize];

    // transfer our bytes to the output file, closing our objects on error
    
		try{
			int bytesRead;
			// read returns -1 at end; a zero-length read keeps looping.
			while ((bytesRead=myIStream.read(myBuffer,0,buffSize))>=0){
				myOStream.write(myBuffer,0,bytesRead);
			}
		}
		catch(IOException e)
		{
			// release filehandles
			myIStream=null;
			myOStream=null;
			myfile.close();
			outputfile.close();
			throw e;
		}

		// we were successful, flush, release resources and return normally
		
		myOStream.flush();
		myIStream=null;
		myOStream=null;
		myfile.close();
		outputfile.close();
		return;
}


	/*
	Deletes a file, logs error, returns false if not successful
	*/
	
	public static boolean deleteFile(String tagName,String path){

		File target=new File(path);			
		
		boolean success=false;							

			// A file that is already gone counts as deleted.
			if (!target.exists()) return true;			

			success=target.delete();
		
			if (!success){
				Log.log(tagName,("Failed to delete "+path),Log.ERROR);
				return false;
			}
			
		return true;		
	}
	
	
public static int readIntFrom(RandomAccessFile target)
throws IOException
{
	return (target.readInt());
}


public static void runFullGC()
{
	final String label="fullGC";
	// Free memory is logged before and after collection with a two-second pause between, so this
	// blocks the caller.
	Runtime rt=Runtime.getRuntime();
	long memBefore=rt.freeMemory();
	Log.log(label,("memory (before) = " + memBefore + " bytes"),Log.DEBUG);
	rt.runFinalization();
	rt.gc();
	try{		 
		 Thread.yield();
		 Thread.sleep(2000);
	}catch(InterruptedException e){}	  	 	 	
	long memAfter=rt.freeMemory();
	Log.log(label,("memory (after) = " + memAfter + " bytes"),Log.DEBUG);
}


public static Vector splitTokens(String source, String delimiters)
{
	Vector result=new Vector();
	
	// null gives an empty vector; empty tokens between adjacent delimiters are dropped.
	if (source==null) return result;
	
  StringTokenizer st = new StringTokenizer(source, delimiters);
  while (st.hasMoreTokens()) {
     result.addElement(st.nextToken());
  }  
	return result;
}


public static int bytesToInt(byte[] source)
{
	int result;
	// Bytes 1..3 are masked to avoid sign extension; source[0] supplies the sign.
	result = (source[0] <<24) | ((source[1] & 0xff) <<16) | ((source[2] & 0xff) <<8) | (source[3] & 0xff) ;
	return result;
}


	/**
	* returns true if the specified character is alphanumeric, returns true if latin 1 punctuation
	* false if a tag character or other punctuation
	*  @param  source the character to test
	*/
	
	static public boolean isAlphaNumeric(char source)
	{
		// Ranges: a-z, A-Z, 0-9, then Latin-1 letters from 0xC0 to 0x100 excluding 0xF7.
		if (source > 0x60 && source < 0x7b) return true; //lower case	
		if (source > '@' && source < '[') return true; // upper case
		if (source > '/' && source < ':') return true; //  digits	

		// accented uppercase
		if (source > 0xbf && source < 0xf7) return true; // c0 to d6
		if (source > 0xf7 && source < 0x101) return true; // d8 to fe
		
		switch(source)
		{
			case 0x80: return true; //euro
			case 0x8a: return true; //Scaron cap
			case 0x8c: return true; //ligature OE
			case 0x8e: return true; //Zcaron
 			case 0x9c: return true; //ligature oe
			case 0x9f: return true; //Ydieresis capital
			case 0xa1: return true; //inverted !
			case 0xa2: return true; //cents sign
			case 0xa5: return true; //yen sign
			case 0xa7: return true; //section sign
			case 0xb5: return true; //greek mu letter
			case 0xb6: return true; //pilcrow ie paragraph sign
			default: return false;
		}
	}	
 	
 	
 	
 	/**
	* returns true if the specified character is alphanumeric, returns true if latin 1 punctuation
	* false if a tag character or other punctuation. excludes digits
	*  @param  source the character to test
	*/
	
	static public boolean isAlphaNumericLatin(char source)
	{
		// Same as isAlphaNumeric without digits.
		if (source > '@' && source < '[') return true; // upper case
		// lower case
		if (source > 0x60 && source < 0x7b) return true; 
		// accented uppercase
		if (source > 0xbf && source < 0xf7) return true; // c0 to d6
		if (source > 0xf7 && source < 0x101) return true; // d8 to fe
		
		switch(source)
		{
			case 0x80: return true; //euro
			case 0x8a: return true; //Scaron cap
			case 0x8c: return true; //ligature OE
			case 0x8e: return true; //Zcaron
 			case 0x9c: return true; //ligature oe
			case 0x9f: return true; //Ydieresis capital
			case 0xa1: return true; //inverted !
			case 0xa2: return true; //cents sign
			case 0xa5: return true; //yen sign
			case 0xa7: return true; //section sign
			case 0xb5: return true; //greek mu letter
			case 0xb6: return true; //pilcrow ie paragraph sign
			default: return false;
		}
		
	}	
	
	/**
	* returns true if the specified character is an ASCII digit
	*  @param  source the character to test
	*/
	static public boolean isDigit(char source)
	{		
		return ((source > '/' && source < ':')); //  digits				
	}		
	
	
	/*
	 true if punctuation is found in filenames
	*/
	
	static public boolean isFilenamePunct(char source)
	{
		return (source=='-' || source=='/' || source=='.' || source=='\'' || source=='&'  || source=='_' || source=='\\');		
	}
	

	/**
	* returns true if the specified character is a word separator
	*  @param  source the character to test
	*/

	static public boolean isSeparatorChar(char source)
	{		
		// ASCII punctuation outside letters and digits; space and control characters are not
		// separators.
		if (source > ' ' && source < '0') return true;			
		if (source > '9' && source < 'A') return true;			
		if (source > 'Z' && source < 'a') return true;			
		if (source > 'z' && source < 0x7f) return true;
		return false;
	}
	
	
	/**
	 * Synchronized because tempCounter is shared; names are the temp prefix, counter, "_" and
	 * current millis.
	 */
	public static synchronized String createTempFileName()
	throws IOException
	{

		String tfileName="";
		int counter=0;	
			
			String tmPath=ServerConfig.getTempHtmlDir()+File.separator+Constants.tempDirName;
				
			// Gives up after 10 existing names. Only checks existence, so the name is not
			// reserved.
			while (counter<10)
			{
				tfileName=tmPath+String.valueOf(tempCounter)+"_"+String.valueOf(System.currentTimeMillis());
				tempCounter++;
					// Counter wraps at 9999 back to 0.
					if (tempCounter >9999) {
						tempCounter=0;
					}												
				if (!new File(tfileName).exists()) break;
				counter++;
			}
			

			if (counter >=10) {
				throw new IOException("Unable to generate temp file name");
			}
		 		
			return tfileName;		
	}

	/**
	 * Returns the position of the first character of anyOf found anywhere in source, not the
	 * earliest position; use firstIndexOfAny for that.
	 */
	public static int indexOfAnyIn(String source, String anyOf){
	int result=-1;

		for (int k=0;k<anyOf.length();k++){
			result = source.indexOf(anyOf.charAt(k));
			if (result!=-1) return result;			
		}

		return result;
	}
	
	public static int firstIndexOfAny(String source, String anyOf){
	
		for (int k=0;k<source.length();k++){
			if (anyOf.indexOf(source.charAt(k))!=-1){
				return k;
			}
		}

		return -1;
	}


	public static int lastIndexOfAny(String source, String anyOf){

	
		for (int k=source.length()-1;k>=0;k--){
			if (anyOf.indexOf(source.charAt(k))!=-1){
				return k;
			}
		}

		return -1;	
	}
	
	
	// theVector holds pairs of indexes into target
	
	public static int findLastDelimiter(String target, String delims, Vector theVector)
	{
		int lastIndex=0;
		
		if (theVector==null ) return lastIndexOfAny(target,delims);
		if (theVector.size()==0 ) return lastIndexOfAny(target,delims);
		
		// check to see if the vector size is an even pair
		
		if (theVector.size() % 2!=0) return -1;
		
		int totalLength=target.length();
				
		// only use the extract from target greater than this index value so
		// make the tail of the string out of the last pair in the vector
		//  last value +1 to last value of target		

		int tail=Integer.parseInt(theVector.elementAt(theVector.size()-1).toString());
		tail = tail + 1;
		
		// if there is actually part of the string left, find its last delimiter
		
				if (tail <= totalLength-1) {
		
				String xStr=target.substring(tail);
			
				if (xStr.length()!=0){	
				
					
					lastIndex=lastIndexOfAny(xStr, delims);
			
					if (lastIndex!=-1) return (lastIndex+tail);
				}
				
			}
		
		
		int startFrom=theVector.size()-2;
		
		// q>1 skips the gap after the first pair's end. Gap bounds come from the end of one pair
		// and the start of the next.
		for (int q=startFrom;q>1;q-=2)
		{
			int p=Integer.parseInt(theVector.elementAt(q-1).toString());
			p = p + 1;
			
				if (p <= totalLength-1) {
				String xStr2;
				
				int k=Integer.parseInt(theVector.elementAt(q).toString());
		
								
					if (k >= totalLength) {										
						xStr2=target.substring(p);
					}
					else
					{						
						xStr2=target.substring(p,k);
					}
					
					
					if (xStr2.length()!=0){
						
						// now work backwards to find a delimiter
						
						for (int m=xStr2.length()-1;m>=0;m--)
						{
					
							if (delims.indexOf(xStr2.charAt(m))!=-1) return  (m+p);										
						}
					
					}
				}
		}
					
			
			// back to the beginning
	
			
			int f =Integer.parseInt(theVector.elementAt(0).toString());
		
			// First pair starting at 0 means no prefix to search.
			if (f > 0) {
				if (f >= totalLength) {		
					return lastIndexOfAny(target, delims);
				}

				lastIndex=lastIndexOfAny(target.substring(0,f), delims);
			}
			else{
			
			return -1;
			}
		
		
		return lastIndex;
	}
	
	
	/**
	 * Reads single-byte characters up to CR or LF; the LF of a CR-LF pair is read with the CR.
	 * EOF throws even mid-line.
	 */
	public static String readLine(RandomAccessFile target)
	throws IOException
	{
	byte tchar;
	byte lchar=0;
	String buff="";
		while (true)
		{
		
			tchar=target.readByte(); // throws EOF if no more
			
			if (tchar==0x0d){ // cr
				// an LF right after the CR belongs to the same line end
				long pos = target.getFilePointer();
				if (pos < target.length() && target.readByte() != 0x0a)
					target.seek(pos);
				break;
			}
			
			if (tchar==0x0a){ // line feed
				if (lchar == 0x0d){
				 lchar=tchar;				 
				}
				else
				{
					break;
				}
			}
			else 
			{
				buff+=(char)tchar;
				lchar=tchar;
			}
			
			
		}
		return buff;
	}
}
