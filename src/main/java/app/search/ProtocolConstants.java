/*
 * Holds the protocol version tag and the string names of search commands, search scopes and
 * request fields as constants, which any class can read or inherit by implementing the interface.
 */
package app.search;

public interface ProtocolConstants
{
		 public static final String	VERSION = "NRSP/1.0";

		 public static final String FIND = "FIND";
		 public static final String LIST = "LIST";
		 public static final String COUNT = "COUNT";
		 public static final String FUZZY = "FUZZY";
		 public static final String RAW = "RAW";	
		
		 public static final String LOCAL = "LOCAL";
		 public static final String CASCADE = "CASCADE";
		 public static final String CONVERTED_LOCAL = "CONVERTED_LOCAL";

		 public static final String USERFIELDS = "USERFIELDS";
		 public static final String QUERY = "QUERY";
	 
}
