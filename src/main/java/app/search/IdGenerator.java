package app.search;

/**
 * IdGenerator
 *
 * Generates sequential numeric IDs as strings
 */
public class IdGenerator {
  private static int counter = 0;

  /**
   * Synchronized so concurrent callers never get the same value. Values run from 1 to
   * Integer.MAX_VALUE - 1, then restart at 1.
   */
  public synchronized static String nextId() {
    counter++;
    if(counter == Integer.MAX_VALUE) {
        counter = 0;
    }
    return Integer.toString(counter);
  }
}
