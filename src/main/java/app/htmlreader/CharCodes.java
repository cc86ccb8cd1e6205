/*
 * Holds named int character codes, given as Unicode code points, for control characters,
 * typographic punctuation, dashes, quotes and private-use symbols. The interface declares only
 * constants, so a class that implements it can use the names unqualified. Because the values are
 * int rather than char, they compare directly with code points held in int variables.
 */
package app.htmlreader;

public interface CharCodes
{
	/**
	 * Named after its own value, 0x8f, rather than a character name.
	 */
	public static final int CP1252_0x8F = 0x8f;
	public static final int HYPHEN_MINUS = 0x002D;

	/**
	 * C0 control codes below 0x20; the list is sparse and skips codes such as 0x03, 0x04 and 0x0A.
	 */
	public static final int NULL_CHAR = 0x0000;
	public static final int CHAR_SOH = 0x0001;
	public static final int CHAR_STX = 0x0002;
	public static final int CHAR_ENQ = 0x0005;
	public static final int CHAR_BEL = 0x0007;
	public static final int CHAR_BS = 0x0008;
	public static final int TAB = 0x0009;
	public static final int VERTICAL_TAB = 0x000B;
	public static final int FORM_FEED = 0x000C;
	public static final int CARRIAGE_RETURN = 0x000D;
	public static final int CHAR_SO = 0x000E;
	public static final int CHAR_DC3 = 0x0013;
	public static final int CHAR_DC4 = 0x0014;
	public static final int CHAR_NAK = 0x0015;
	public static final int CHAR_RS = 0x001E;
	public static final int CHAR_US = 0x001F;
	/**
	 * Latin-1 and spacing-modifier characters between 0x00A9 and 0x02DC.
	 */
	public static final int COPYRIGHT_SIGN = 0x00A9;
	public static final int LATIN_F_HOOK = 0x0192;
	public static final int MODIFIER_CIRCUMFLEX = 0x02C6;
	public static final int SMALL_TILDE = 0x02DC;
	/**
	 * Unbroken run 0x2010 to 0x2022 of the General Punctuation block (dashes, quotes, daggers,
	 * bullet); the entries after it in that block are sparse.
	 */
	public static final int HYPHEN = 0x2010;
	public static final int NON_BREAKING_HYPHEN = 0x2011;
	public static final int FIGURE_DASH = 0x2012;
	public static final int EN_DASH = 0x2013;
	public static final int EM_DASH = 0x2014;
	public static final int HORIZONTAL_BAR = 0x2015;
	public static final int DOUBLE_VERTICAL_LINE = 0x2016;
	public static final int DOUBLE_LOW_LINE = 0x2017;
	public static final int LEFT_SINGLE_QUOTE = 0x2018;
	public static final int RIGHT_SINGLE_QUOTE = 0x2019;
	public static final int SINGLE_LOW_QUOTE = 0x201A;
	public static final int SINGLE_HIGH_REVERSED_QUOTE = 0x201B;
	public static final int LEFT_DOUBLE_QUOTE = 0x201C;
	public static final int RIGHT_DOUBLE_QUOTE = 0x201D;
	public static final int DOUBLE_LOW_QUOTE = 0x201E;
	public static final int DOUBLE_HIGH_REVERSED_QUOTE = 0x201F;
	public static final int DAGGER = 0x2020;
	public static final int DOUBLE_DAGGER = 0x2021;
	public static final int BULLET = 0x2022;
	public static final int ONE_DOT_LEADER = 0x2024;
	public static final int ELLIPSIS = 0x2026;
	public static final int HYPHENATION_POINT = 0x2027;
	public static final int PRIME = 0x2032;
	public static final int DOUBLE_PRIME = 0x2033;
	public static final int SINGLE_LEFT_ANGLE_QUOTE = 0x2039;
	public static final int SINGLE_RIGHT_ANGLE_QUOTE = 0x203A;
	public static final int UNDERTIE = 0x203F;
	public static final int FRACTION_SLASH = 0x2044;
	/**
	 * Currency, combining, letterlike, math and geometric symbols lying above the punctuation
	 * block.
	 */
	public static final int EURO_SIGN = 0x20AC;
	public static final int COMBINING_ENCLOSING_CIRCLE = 0x20DD;
	public static final int TRADE_MARK_SIGN = 0x2122;
	public static final int MINUS_SIGN = 0x2212;
	public static final int DIVISION_SLASH = 0x2215;
	public static final int BLACK_SQUARE = 0x25A0;

	/**
	 * Private use characters.
	 */
	public static final int PUA_61557 = 0xF075;
	/**
	 * Each PUA suffix is the decimal form of its hex value, e.g. 0xF0A4 = 61440 + 164 = 61604.
	 */
	public static final int PUA_61604 = 0xF0A4;
	public static final int PUA_61607 = 0xF0A7;
	public static final int PUA_61623 = 0xF0B7;
	public static final int PUA_61651 = 0xF0D3;

}
