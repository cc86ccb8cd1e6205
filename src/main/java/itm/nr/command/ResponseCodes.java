/*
 * Holds the response strings of the protocol. Each one is a number, a space and a message. A
 * handler passes one to printError, which prefixes the protocol version. A client that splits a
 * reply on spaces finds the number as its second token, so the number must stay the first word of
 * each constant.
 */
package itm.nr.command;

/**
 * Response codes for NRCP.
 */
public class ResponseCodes {
  /**
   * A positive response.
   */
  public static final String okResponse = "0 OK";
  /**
   * Used when arguments are missing or a port is not numeric, and in the crawler handler when the
   * session id is empty or its first token has no handler.
   */
  public static final String syntaxErrorResponse = "1 Syntax Error";
  public static final String notSupportedResponse = "2 Not supported";
  public static final String unknownServerResponse = "3 Unknown server";
  public static final String accessDeniedResponse = "4 Access denied";
  public static final String indexingInProgressResponse = "5 Indexing in progress";
  public static final String unknownPropertyResponse = "6 Unknown property";
  public static final String unableToSavePropertiesResponse = "7 Unable to save properties";
  public static final String invalidUrlResponse = "8 Invalid URL";
  /**
   * ScheduledMessageSender compares the second token of the login reply with the first token of
   * this string, "9". On a match it keeps the entry to retry, so changing this number changes that
   * test too.
   */
  public static final String alreadyLoggedInResponse = "9 Already logged in";
  /**
   * Sent by the clone handler when an NRindex with the new name can already be found.
   */
  public static final String indexExistsResponse = "10 NRindex already exists";
  /**
   * Sent by the clone handler when the copy throws IOException, after the partial copy and its
   * scheduler entries are removed.
   */
  public static final String unableToCreateIndexResponse = "11 Unable to create NRindex";
  /**
   * Sent when the catalog throws ItemMissingException for the named NRindex.
   */
  public static final String noSuchIndexResponse = "12 No such NRindex";
  public static final String indexIncompleteResponse = "13 NRindex is incomplete";
  public static final String cannotDeleteActiveIndexResponse = "14 Cannot delete active NRindex";
  public static final String unableToOpenStopTermFileResponse = "15 Unable to open stop term file";
  public static final String unableToSetStopTermResponse = "16 Unable to set stop term";
  public static final String noSuchFormatTemplateResponse = "17 No such format template";
  public static final String unableToOpenFormatTemplateFileResponse = "18 Unable to open format template file";
  public static final String unableToSetContentsResponse = "19 Unable to set contents";
  public static final String cannotDeleteReferencedTemplateResponse = "20 Unable to delete referenced format template";
  public static final String unableToSetFormatTemplateResponse = "21 Unable to set format template";
  public static final String formatTemplateMissingResponse = "22 Format template does not exist";
  /**
   * Sent when the source NRindex reports isInverting.
   */
  public static final String cannotCloneIndexingResponse = "23 Cannot clone a NRindex that is currently being indexed";
  public static final String unableToOpenMapFileResponse = "24 Unable to open map file";
  public static final String invalidDirectoryResponse = "25 Invalid directory";
  public static final String unableToSetMapResponse = "26 Unable to set map";
  /**
   * Sent when the catalog throws IOException while an alternate server is being removed.
   */
  public static final String unableToDeleteAlternateServerResponse = "27 Unable to delete alternate server";
  public static final String unableToSetAlternateServerResponse = "28 Unable to set alternate server";
  public static final String unknownAlternateServerResponse = "29 Unknown alternate server";
  public static final String unableToSetPasswordResponse = "30 Unable to set password";
  public static final String timePassedResponse = "31 Specified time has passed";
  public static final String cannotIndexActiveIndexResponse = "32 Cannot index active NRindex";
  public static final String unableToActivateIndexResponse = "33 Unable to activate NRindex";
  public static final String cannotOpenFormatTemplateResponse = "34 Cannot open format template";
  public static final String unableToSaveMapResponse = "35 Unable to save map";
  public static final String unableToSaveStopTermsResponse = "36 Unable to save stop terms";
  /**
   * Sent by the stop term open handler when its output file cannot be opened.
   */
  public static final String unableToOpenUrlFileResponse = "37 Unable to open URL file";
  public static final String unableToSaveUrlFileResponse = "38 Unable to save URL file";
  public static final String unableToSetUrlResponse = "39 Unable to set URL";
  public static final String unableToSaveFormatTemplateResponse = "40 Unable to save format template";
  public static final String unableToConnectRemoteResponse = "41 Unable to establish connection to remote server";
  public static final String unableToOpenExtensionsFileResponse = "42 Unable to open extensions file";
  public static final String unableToSetExtensionResponse = "43 Unable to set extension";
  public static final String invalidParserResponse = "44 Invalid parser";
  public static final String unableToSaveExtensionResponse = "45 Unable to save extension";
  public static final String unsupportedProtocolResponse = "46 Unsupported internet protocol";
  public static final String cannotDeleteDefaultTemplateResponse = "47 Cannot delete default template";
  public static final String demoExpiredResponse = "48 Demo version has expired";
  /**
   * Sent by the user fields load handler for a refused file name and for a failed open.
   */
  public static final String unableToOpenUserFieldsFileResponse = "55 Unable to open user-defined fields file";


}
