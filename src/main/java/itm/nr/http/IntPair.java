package itm.nr.http;

/**
 * A keyword match in a piece of text: its start, its length, and whether the word boundary
 * failed, which means it is not a real match.
 */
class IntPair {

  private int first;
  private int second;
  private boolean flag;

  IntPair(int first, int second, boolean flag) {
    this.first = first;
    this.second = second;
    this.flag = flag;
  }

  int getFirst() {
    return first;
  }

  int getSecond() {
    return second;
  }

  boolean isFlag() {
    return flag;
  }
}
