/*
 * Status lines for search replies, each a numeric code and text, which SearchInterface sends
 * through handler.sendStatus.
 */
package app.search;

import file.net.util.StatusCodes;

/**
 * This is reference for standard SearchDisc messages.
 */
public interface SearchMessages extends StatusCodes {
  static final String serviceUnavailable = "3 Service unavailable";

  static final String searchError = "4 Search error";

  static final String formatError =
    "5 Result formatting error; Server may be configured incorrectly";

  /**
   * Sent when the search configuration has failed and the query is not RAW.
   */
  static final String rawOnlyError =
    "6 Only RAW search allowed without Server Properties file";

  static final String noDatabaseError =
    "7 A database name was specified which is not in the catalog";

  /**
   * Ends with ": " because the missing field's exception message is appended.
   */
  static final String unknownFieldError =
    "8 The specified field name was not found in the database: ";
}
