/*
 * Holds the file name of the fields list as a shared constant.
 */
package file.net.util;

public interface FileNames
{


	public static final String fieldsListName="Fields.lst";
	
	

}
