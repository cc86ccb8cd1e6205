/*
 * Checked exception whose constructor ignores its message and prints a fixed console warning.
 */
package file.net.util;

public class InvalidDirectoryException extends Exception
{
InvalidDirectoryException(String msg)
{

super();

	System.out.println("Directory not found !!!! - PLEASE ENTER A VALID EXISTING DIRECTORY !!!!");

}

}
