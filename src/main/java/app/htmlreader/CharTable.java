/*
 * Builds a 256-entry byte map once, at class initialization, and translate looks characters up in
 * it. The initializer reads an 8-byte header from "standard.val". Each header byte gives the map
 * index where a run of entries copied from TRANSLATION_TABLE begins: 26 entries, 26 more, 10, then
 * five single entries. Every other map entry is set to 32. If opening or reading the file throws
 * IOException, the whole built-in table is copied into the map instead.
 */
package app.htmlreader;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A conversion table for translating characters to standardized forms.
 * The table is loaded once when the class is initialized and can then be used
 * repeatedly; if it cannot be read, a built-in table is used instead.
 * 
 */
public class CharTable
{
    /**
     * Serves two roles: the complete map when loading fails, and the source of the entries copied
     * during loading, at indexes 97–122, 48–57, 38, 39, 45, 46 and 95.
     */
    private static byte []TRANSLATION_TABLE = new byte[] {32, 32, 32, 32, 32, 32, 32, 
	   			     32, 32, 32, 10, 32, 32, 13, 32, 32,
				     32, 32, 32, 32, 32, 32, 32, 32,
				     32, 32, 32, 32, 32, 32, 32, 32,
				     32, 32, 32, 32, 32, 32, 38, 39,
				     32, 32, 32, 32, 44, 45, 46, 32, 
				     48, 49, 50, 51, 52, 53, 54, 55,
				     56, 57, 58, 32, 32, 32, 32, 32, 
				     32, 97, 98, 99, 100, 101, 102, 103,
				     104, 105, 106, 107, 108, 109, 110, 111,
				     112, 113, 114, 115, 116, 117, 118, 119,
				     120, 121, 122, 32, 32, 32, 32, 95, 
				     32, 97, 98, 99, 100, 101, 102, 103,
				     104, 105, 106, 107, 108, 109, 110, 111,
				     112, 113, 114, 115, 116, 117, 118, 119,
				     120, 121, 122, 32, 32, 32, 32, 32,
				     32, 32, 32, 32, 32, 32, 32, 32, 
				     32, 32, 32, 32, 32, 32, 32, 32, 
				     32, 32, 32, 32, 32, 32, 32, 32, 
				     32, 32, 32, 32, 32, 32, 32, 32,
				     32, 32, 32, 32, 32, 32, 32, 32, 
				     32, 32, 32, 32, 32, 32, 32, 32, 
				     32, 32, 32, 32, 32, 32, 32, 32, 
				     32, 32, 32, 32,
				     32, 32, 32, 32, 97, 97, 97, 97, 
				     97, 97, 97, 99, 101, 101, 101, 101, 
				     108, 108, 108, 108, 101, 110, 111, 
				     111, 111, 111, 111, 32, 111, 117, 
				     117, 117, 117, 121, 116, 115, 97, 
				     97, 97, 97, 97, 97, 97, 99, 101, 
				     101, 101, 101, 108, 108, 108, 108, 
				     101, 110, 111, 111, 111, 111, 111, 
				     32, 111, 117, 117, 117, 117, 121, 
				     116, 121};

	private static byte []header = null;
	private static byte []map = null;
	/**
	 * Set only by the IOException handler below.
	 */
	private static boolean fallbackUsed = false;
	private static FileInputStream fileIn = null;
	private static DataInputStream dataIn = null;
	
	static
	{
		CharTable.header = new byte[8];
		CharTable.map = new byte[256];
		try
		{
			CharTable.fileIn = new FileInputStream("standard.val");
			CharTable.dataIn = new DataInputStream(CharTable.fileIn);
		
			// Gives every code not named by the header the value 32.
			for(int i = 0; i < 256; i++)
				CharTable.map[i] = (byte)32;

			dataIn.read(CharTable.header, 0, 8);
        
			/*
			  alphabet is always included
                          numbers [0 - 9] are always included
                          extras includes: & ' - . _
			*/
				
			/*load alphabet*/
			int j = 97;
			// For example, a header[0] of 65 fills map[65..90] from TRANSLATION_TABLE[97..122];
			// each run must stay within 0..255.
			int i = CharTable.header[0];
			for(int cnt = 0; cnt < 26; cnt++, i++, j++)
				map[i] = TRANSLATION_TABLE[j];
		
			// This run copies the same TRANSLATION_TABLE[97..122] entries as the first run, at a
			// second position.
			i = CharTable.header[1];
			j = 97;
			/*load upper-case into map*/
			for(int cnt = 0; cnt < 26; cnt++, i++, j++)
				map[i] = TRANSLATION_TABLE[j];

			i = CharTable.header[2];
			j = 48;
			/*load numbers into the map*/
			for(int cnt = 0; cnt < 10; cnt++, i++, j++)
				map[i] = TRANSLATION_TABLE[j];

			i = CharTable.header[3];
			map[i] = TRANSLATION_TABLE[38]; //[ & ]

			i = CharTable.header[4];
			map[i] = TRANSLATION_TABLE[39]; //[ ' ]
			
			i = CharTable.header[5];
			map[i] = TRANSLATION_TABLE[45]; //[ - ]
			
			i = CharTable.header[6];
			map[i] = TRANSLATION_TABLE[46]; //[ . ]
			
			i = CharTable.header[7];
			map[i] = TRANSLATION_TABLE[95]; //[ _ ]
		}
		catch(IOException e)
		{
			CharTable.fallbackUsed = true;
		}
		finally
		{
			try
			{
				// Closing fileIn releases the file that dataIn wraps.
				if (CharTable.fileIn != null)
					CharTable.fileIn.close();
			}
			catch(IOException e)
			{
			}
		}
		// Replaces all 256 entries, so anything loaded before the failure is discarded.
		if (CharTable.fallbackUsed)
			for(int i = 0; i < 256; i++)
				CharTable.map[i] = TRANSLATION_TABLE[i];
	}
	
	/**
	 * static method to translate a character into another.
	 */
	public static char translate(char c)
	{
		// c must be below 256, the length of map.
		return (char)CharTable.map[c];		
	}
}
