/*
 * Holds shared constants: the temp file name prefix, the default port and result and depth limits,
 * token kind codes, character codes, io mode codes, bit flag values and timeouts.
 */
package file.net.util;

/**
 * <p>Class constants. default values, etc</p>
 *
 *
 */
public class Constants
{
 
public static final String tempDirName="tmp";

public static final short noValue=-1;

public static final int defaultPort=10000;
public static final int maxResults=100;
public static final int maxDepth=20;

// token kinds
public static final int kindNone=0;
public static final int kindText=1;
public static final int kindNumber=2;
public static final int kindSymbol=3;

/**
 * Each value is the ASCII code of the character in its name; for example 38 is '&' and 124 is '|'.
 */
public static final int ampersandChar=38;
public static final int pipeChar=124;
public static final int bangChar=33;
public static final int caretChar=94;
public static final int tildeChar=126;
public static final int spaceChar=32;

// io modes

public static final int modeNone=0;
public static final int modeRead=1;
public static final int modeWrite=2;

// flag values

public static final int flagLow=1;
public static final int flagMid=2;

/**
 * Each flag is one distinct bit, from bit 0 (1) to bit 7 (128), so flags combine with | and test
 * with &; for example flagOne|flagFour is 5.
 */
public static final int flagOne=1;
public static final int flagTwo=2;
public static final int flagFour=4;
public static final int flagEight=8;
public static final int flagSixteen=16;
public static final int flagThirtyTwo=32;
public static final int flagSixtyFour=64;
public static final int flagOneTwentyEight=128;

// timeout settings in milliseconds

public static final int timeoutMillis=30000;
public static final int longTimeoutMillis=50000;


public static final int greaterChar=62;


}
