/*
 * Holds the encoded stamps and the data file name that both checkers inherit as protected statics.
 */
package itm.nr.expiry;

public class ExpiryConstants
{
	protected static String encodedStamp1 = 
		"MjQzODM1ODkwOTI1OA==";
	protected static String encodedStamp2 =
		"MjEzNzA2NTA5MjU4";
	protected static String encodedStamp3 = 
		"MjY1MjA2NTQxODUxNg==";

	protected static final String fileName = "test.dat";
}
