/*
 * Shared constants: single-bit byte masks, combined masks such as 0x12 (0x10 | 0x02), a short
 * NO_VALUE of -1, a field count and an int bit above the byte range.
 */
package itm.nr.index;

public interface MasterVectorFlags {
  public static final short NO_VALUE = (short) -1;
  public static final byte FLAG_64 = (byte) 0x40;
  public static final byte FLAG_32 = (byte) 0x20;
  public static final byte FLAG_16 = (byte) 0x10;
  /**
   * Cast to byte, 0x80, 0xA0 and 0xC0 are -128, -96 and -64.
   */
  public static final byte FLAG_SIGN = (byte) 0x80;
  public static final byte FLAG_16_ALT = (byte) 0x10;
  public static final byte FLAG_8 = (byte) 0x08;
  public static final byte FLAG_4 = (byte) 0x04;
  public static final byte FLAG_2 = (byte) 0x02;
  public static final byte FLAG_1 = (byte) 0x01;
  public static final byte FLAG_NEG_96 = (byte) 0xA0;
  public static final byte FLAG_NEG_64 = (byte) 0xC0;
  public static final byte FLAG_18 = (byte) 0x12;
  public static final byte FLAG_96 = (byte) 0x60;
  public static final int FIELD_COUNT = 3;
  public static final int FLAG_256 = 0x100;
}
