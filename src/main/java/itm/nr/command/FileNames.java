package itm.nr.command;

/**
 * Constants for data file names of the NR Server.
 */
public interface FileNames
{
	/**
	 * The name of the internal file list. (<CODE>FileList.int</CODE>)
	 */
	public static final String FILE_LIST_INT = "FileList.int";

	/**
	 * (<CODE>index.mod</CODE>)
	 */
	public static final String INDEX_MOD = "index.mod";

	/**
	 * (<CODE>index.fl</CODE>)
	 */
	public static final String INDEX_FL = "index.fl";

	/**
	 * (<CODE>index.del</CODE>)
	 */
	public static final String INDEX_DEL = "index.del";

	/**
	 * (<CODE>FileList.lst</CODE>)
	 */
	public static final String FILE_LIST_LST = "FileList.lst";

	/**
	 * (<CODE>FileList.fst</CODE>)
	 */
	public static final String FILE_LIST_FST = "FileList.fst";

	/**
	 * The name of a temporary file. (<CODE>FileList.tmp</CODE>)
	 */
	public static final String FILE_LIST_TMP = "FileList.tmp";


}
