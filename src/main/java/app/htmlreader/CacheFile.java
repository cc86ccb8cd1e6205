/*
 * Copies an input stream byte by byte into a numbered file under a cache directory, then serves
 * that file back as a random-access character source. The constructor picks a free file name,
 * opens it read-write and writes every byte; if a write fails, it closes the file and rethrows.
 * Once built, the file pointer sits at the end, so a reader must seek back with skipChars before
 * nextChar returns data.
 */
package app.htmlreader;

import file.net.util.Log;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/** The processors fetch pages by copying them to a cache file
 * and then working on them from there.
 */
public class CacheFile extends TextSource
{
    protected RandomAccessFile file;

    /**
     * Index the name search starts from; each existing name that cannot be reused moves it up by
     * one.
     */
    private int     fileIndex = 0;
    private static final String CACHE_DIR = "cache";
    private static final String FILE_BASE = "httpget";
    private static final String TEMP_FILE = FILE_BASE + ".tmp";
    
    /** Cache an InputStream.
      */
    public CacheFile(InputStream stream) throws IOException
    {
	int ch;

	sourceName = this.getClass().getName();

	String name = openCacheFile();
	try
	{
	    file = new RandomAccessFile(name, "rw");
	}
	catch(IOException e)
	{
	    throw new IOException("Unable to open " + name);
	}

	try
	{
	    while((ch = stream.read()) >= 0)
	    {
		// writeByte keeps only the low eight bits, which covers the 0–255 range that read returns.
		file.writeByte((char)ch);
	    }
	}
	catch(IOException e)
	{
	    closeFile();
	    throw e;
	}
    }

    public void closeFile()
    {
	try
	{
	    file.close();
	}
	catch(IOException e)
	{
	    Log.log(sourceName, "Failed to close the cache file", 1);
	}
    }

    public int length()
    {
	int ret = 0;
	// A failed length query reports zero.
	try{ ret = (int)file.length(); }catch(IOException e){}
	return ret;
    }

    public int filePosition()
    {
	long ret = 0L;
	try{ ret = file.getFilePointer(); }catch(IOException e){}
	return (int)ret;
    }
    
    /** Find a free cache file name, creating the cache directory
      * if needed.
      */
    private String openCacheFile()
    {
	String name;
	File   file;
	
	File dir = new File(CACHE_DIR);
	if(!dir.exists())
	{
	    if(!dir.mkdir())
	    {
		Log.log(sourceName, "Could not create cache directory\n", 1);
		return TEMP_FILE;
	    }
	}
	else 
	if(!dir.isDirectory())
	{
	    Log.log(sourceName, "Could not create cache directory\n", 1);
	    return TEMP_FILE;
	}
	
	// Names run from httpget.0 to httpget.999 under the cache directory. An existing regular file
	// is deleted and reused, while a directory or an undeletable file is skipped.
	while(fileIndex < 1000)
	{
	    name = CACHE_DIR +
		File.separator +
		FILE_BASE +
		"." + fileIndex;
	    file = new File(name);
	    if(!file.exists())
		return name;
	    else
	    {
		if(file.isFile())
		{
		    if(file.delete())
			    return name;
		    else
		    {
			Log.log(sourceName, "Could not delete " + name + "\n", 2);
		    }
		}
		else
		{
		    Log.log(sourceName, "Could not delete " + name + "\n", 2);
		}
		++fileIndex;
	    }
	}
	Log.log(sourceName, "Ran out of working file names, " +
	    "please delete httpreader.* in NRServer directory\n", 1);
	// With no usable name, it falls back to httpget.tmp in the working directory.
	return TEMP_FILE;
    }

    /** Read the next available octet.  An EOFException is thrown
     *  if no more octets are available.
      */
    public char nextChar() throws IOException 
    {
	// read returns -1 at end of file, which becomes an EOFException.
	int ch = file.read();
	if(ch < 0)
	    throw new EOFException();
	else
	    return (char)ch;
    }

    public char readChar() throws IOException
    {
	return nextChar();
    }

    public int available()
    {
	return filePosition();
    }

    public void skipChars(int n) throws IOException
    {
	// Moves to absolute offset n, not n bytes past the current position.
	file.seek(n);
    }

}
