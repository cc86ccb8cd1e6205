/*
 * Checked exception; the no-argument constructor supplies a fixed default message string.
 */
package dorlerix;

public class TempTreeLimitException extends Exception{

	public TempTreeLimitException(){

		super("AcceleratorTempTreeLimitExceededException");

	}
	public TempTreeLimitException(String msg){

		super(msg);

	}
}
