/*
 * Checked exception; the no-argument constructor passes a fixed message upward.
 */
package dorlerix;

public class UnknownCtModeException extends Exception{
	public UnknownCtModeException(){
		super("UnknownCTModeException");
	}
	public UnknownCtModeException(String msg){
		super(msg);
	}

}
