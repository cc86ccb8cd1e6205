/*
 * Defines the reply status lines that command handlers pass to printError. Each value starts with
 * a numeric code, followed by a space and a message. The interface extends StatusCodes, so its
 * constants sit alongside those in StatusCodes. The handlers shown refer to them as
 * ErrorCodes.errX, and they write the success and syntax replies ("0 OK" and "1 Syntax Error") as
 * literals.
 */
package itm.nr.command;

import file.net.util.StatusCodes;

/**
 * Set of error codes used to describe the (erroneous) state
 * of the crawler for handled requests.
 **/
public interface ErrorCodes
extends StatusCodes {
static final String errUnknownServer =
	"3 Unknown server";
static final String errAccessDenied =
	"4 Access denied";
/**
 * DeleteIndexCommand returns this when the resolved index is inverting, which it checks before the
 * default/searchable test.
 */
static final String errIndexingInProgress =
"5 Indexing in progress";
static final String errUnknownProperty =
	"6 Unknown property";
/**
 * SavePropertiesCommand sends this when ServerConfig.save throws, and then does not restart the
 * indexer.
 */
static final String errSaveProperties =
	"7 Unable to save properties";
/**
 * FetchUrlCommand appends a space and the exception text when opening the HTTP stream fails;
 * malformed URLs get the syntax error instead.
 */
static final String errInvalidUrl =
	"8 Invalid URL";
static final String errAlreadyLoggedIn =
	"9 Already logged in";
static final String errIndexExists =
	"10 NRindex already exists";
static final String errCreateIndex =
	"11 Unable to create NRindex";
/**
 * Sent when neither the dollar-prefixed name nor the plain name resolves in DeleteIndexCommand, or
 * when the catalog lookup fails in OpenMapCommand.
 */
static final String errNoSuchIndex =
	"12 No such NRindex";
static final String errIndexIncomplete =
	"13 NRindex is incomplete";
/**
 * When this is sent, nothing is removed and the scheduler entries stay.
 */
static final String errDeleteActiveIndex =
	"14 Cannot delete active NRindex";
static final String errStopTermFile =
	"15 Unable to open stop term file";
static final String errSetStopTerm =
	"16 Unable to set stop term";
static final String errNoSuchTemplate =
	"17 No such format template";
static final String errOpenTemplateFile =
	"18 Unable to open format template file";
static final String errSetContents =
	"19 Unable to set contents";
/**
 * SaveTemplateCommand maps RESULT_REFERENCED to this: an empty save whose file
 * TemplateCatalog.hasTemplate still reports.
 */
static final String errDeleteReferencedTemplate =
	"20 Unable to delete referenced format template";
static final String errSetTemplate =
	"21 Unable to set format template";
static final String errTemplateMissing =
	"22 Format template does not exist";
static final String errCloneIndexing =
	"23 Cannot clone a NRindex that is currently being indexed";
static final String errOpenMapFile =
	"24 Unable to open map file";
static final String errInvalidDirectory =
	"25 Invalid directory";
static final String errSetMap =
	"26 Unable to set map";
static final String errDeleteAlternateServer =
	"27 Unable to delete alternate server";
static final String errSetAlternateServer =
	"28 Unable to set alternate server";
static final String errUnknownAlternateServer =
	"29 Unknown alternate server";
static final String errSetPassword =
	"30 Unable to set password";
static final String errTimePassed =
	"31 Specified time has passed";
static final String errIndexActive =
	"32 Cannot index active NRindex";
static final String errActivateIndex =
	"33 Unable to activate NRindex";
static final String errOpenTemplate =
	"34 Cannot open format template";
static final String errSaveMap =
	"35 Unable to save map";
/**
 * Sent on any IOException from commitStopWords.
 */
static final String errSaveStopTerms =
	"36 Unable to save stop terms";
static final String errOpenUrlFile =
	"37 Unable to open URL file";
static final String errSaveUrlFile =
	"38 Unable to save URL file";
/**
 * Reached only after every argument check in SetUrlCommand2 passes and addEntry throws.
 */
static final String errSetUrl =
	"39 Unable to set URL";
/**
 * Covers every IOException from commitContents, such as no open temp file or a failed delete or
 * rename.
 */
static final String errSaveTemplate =
	"40 Unable to save format template";
static final String errConnection =
	"41 Unable to establish connection to remote server";
static final String errOpenExtensionsFile =
	"42 Unable to open extensions file";
static final String errSetExtension =
	"43 Unable to set extension";
static final String errInvalidParser =
	"44 Invalid parser";
static final String errSaveExtension =
	"45 Unable to save extension";
static final String errUnsupportedProtocol =
	"46 Unsupported internet protocol";
/**
 * Mapped from RESULT_DEFAULT_TEMPLATE: an empty save whose file name equals a value in
 * TemplateCatalog.getTemplates().
 */
static final String errDeleteDefaultTemplate =
	"47 Cannot delete default template";
static final String errDemoExpired =
	"48 Demo version has expired";
static final String errSaveFields =
	"51 Unable to save fields";
/**
 * Occurs when unable to update the state of
 * the NRindex.
 **/
static final String errUpdateState =
	"52 Unable to update the state of the NRindex";
static final String errUpdateComment =
	"53 Unable to update the NRIndex comment field";
static final String errUpdateTuning =
	"54 Unable to update the NRIndex tuning parameters";

static final String errOpenFieldsFile =
	"55 Unable to open user-defined fields file";
static final String errSetField =
	"56 Unable to set user-defined field";
/**
 * Sent when commitEntries fails: no temp file is open, the old fields file cannot be deleted, or
 * the rename fails.
 */
static final String errSaveUserFields =
	"57 Unable to save user-defined fields";
/**
 * Occurs when the file is empty.
 **/
static final String errEmptyFile =
	"58 Empty File";

static final String errCrawlerStatus=
	"59 A error found while getting status for crawler";

}
