package itm.nr.index;

/**
 * Holds a fixed numeric value.
 */
public class Constants {
  public Constants() {}
  /**
   * Always returns 987.
   */
  public static int getValue() {
    return 987;
  }
}
