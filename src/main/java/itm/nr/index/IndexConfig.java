package itm.nr.index;

/**
 * Common configuration values for indexing
 * purposes.
 */
public interface IndexConfig {
  /** Maximum number of terms held in memory */
  public static final int MAX_TERMS = 30000;

  /** 50000 byte buffer */
  public static final int BUFFER_SIZE = 50000;

  /** Key buffer length */
  public static final int KEY_LENGTH = 62;

  /** Progress pass one */
  public static final int PASS_ONE = 1;

  /** Progress pass two */
  public static final int PASS_TWO = 2;

  /** Alternative pass two value */
  public static final int ALIAS_PASS_TWO = 2;

  /** Progress pass three */
  public static final int PASS_THREE = 3;

  /** Progress pass four */
  public static final int PASS_FOUR = 4;

  /** Progress pass five */
  public static final int PASS_FIVE = 5;

  /** Separator character */
  public static final char SEPARATOR = '!';
}
