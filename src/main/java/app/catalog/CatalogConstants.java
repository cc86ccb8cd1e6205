package app.catalog;

/**
*	A database can be in one of 5 states Edit, Indexing, Indexed,
*	Active and Locked. The following are constants related to
*	these states.
*/
public interface CatalogConstants {

	/**
	*	Value for edit state of database
	*/
	public final static int EDIT_STATE = 1;

	/**
	*	Value for indexing state of database
	*/
	public final static int INDEXING_STATE = 2;

	/**
	*	Value for indexed state of database
	*/
	public final static int INDEXED_STATE = 3;

	/**
	*	Value for active state of database
	*/
	public final static int ACTIVE_STATE = 4;

	/**
	*	Value for locked state of database
	*/
	public final static int LOCKED_STATE = 5;

	/**
	*	Alternate value for the active state of a database.
	*/
	public final static int ALT_ACTIVE_STATE = 4;

	/**
	*	Prefix used to hide databases from the users view.
	*/
	public static String PREFIX = "$";


	/**
	*	The name of the catalog of formats.
	*/
	public static final String FORMAT_FILE_NAME = "Format.lst";

  /**
  *   The name of the template directory. This is where html templates should be kept.
  */
  public static final String TEMPLATE_DIR = "HTML";

  /**
  *   The name of the file extension list.
  */
  public static final String EXT_FILE_NAME = "Ext.lst";

}
