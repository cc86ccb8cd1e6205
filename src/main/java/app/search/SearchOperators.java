package app.search;

/**
 * Operator characters and node types used by the boolean search.
 */
public interface SearchOperators {


  /** Characters used as operators */
  public static final String operatorChars = "&|!^~";

  /**
   * Operators grouped with the same precedence when an expression is parsed.
   */
  public static final String pipeCaretOps    = "|^";
  public static final String andNotOps      = "&!";

  public static final char AND = '&';
  public static final char OR = '|';
  public static final char NOT = '!';
  public static final char XOR = '^';
  public static final char NEAR = '~';
  public static final char SPACE = ' ';


  /** Node types */
  public static final int TYPE_TERM = 0;
  /**
   * NEAR and XOR have no node type of their own.
   */
  public static final int TYPE_AND = 1;
  public static final int TYPE_OR = 2;
  public static final int TYPE_NOT = 3;
}
