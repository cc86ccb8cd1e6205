/*
 * Checked exception whose no-argument constructor supplies a fixed default message.
 */
package dorlerix;

public class LetterLimitException extends Exception{
	public LetterLimitException(){
		super("NodeChoiceLettersLimitExceededException");
	}
	public LetterLimitException(String msg){
		super(msg);
	}
}
