/*
 * Shared numeric constants, inherited as plain fields by implementing classes; TermReader
 * implements it, sizing its line buffer from maxTokenLength and skipping longer terms.
 */
package dorlerix;

public interface ReaderConstants{
	public static final int maxTokenLength = 512;
	public static final int maxNodes = 1000000;
	public static final int bufferSize  = 2048;
	public static final int defaultFlag = 0;
	public static final int flagSet = 1;

	public static final int modeTwo = 2;
	public static final int modeThree = 3;
	public static final short nodeFlagNone = 0x0;
	public static final short nodeFlagSet  = 0x1;

	public static final int choiceNone = 0x0;
	public static final int choiceOne = 0x1;

	public static final int sixBitMask = 0x3f;
	/**
	 * Equals sixBitMask minus one (0x3e, 62), so it still fits in six bits.
	 */
	public static final int maxSixBitValue = 0x3e;
	public static final int byteBits = 0x8;
	public static final int offsetZero = 0x0;
	public static final int offsetOne = 0x1;
	public static final int pageSize = 0x1000;
	public static final int maxEntries = 10000;

}
