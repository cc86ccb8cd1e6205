package dorlerix;

import file.net.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Reads a sorted term file one entry per line, where each line holds a quoted term followed by two
 * integer fields (weight, then count), and keeps the previous term so it can report the prefix
 * length shared with it.
 */
public class TermReader implements ReaderConstants{
	protected RandomAccessFile file = null;
	private int currentChar;
	private StringBuffer lineBuffer;
	private boolean atEof;
	protected boolean verbose = false;
	protected String logName = this.getClass().getName();
	protected int lineNumber = 0;
	private String prevTerm = "";
	private int prevLength = 0;
	protected int prefixLength;
	protected String term;
	private long weight;
	private long count;
	protected String fileName = "";
	TermReader() {
		// The buffer starts 128 characters above the longest accepted term so that the quotes, the
		// numbers and the line ending of a normal line fit without growing it.
		lineBuffer = new StringBuffer(maxTokenLength + 128);
		atEof = false;
	}
	public TermReader(RandomAccessFile file){
		this();
		this.file = file;
	}
	public TermReader(RandomAccessFile file, boolean verbose){
		this();
		this.file = file;
		this.verbose = verbose;
	}

	public TermReader(String fileName) throws IOException {
		this();
		file = new RandomAccessFile(fileName, "r");
		this.fileName = fileName;
	}

	public TermReader(String fileName, boolean verbose) throws IOException {
		this();
		file = new RandomAccessFile(fileName, "r");
		this.fileName = fileName;
		this.verbose = verbose;
	}

	/***
	 * closes underlying input file.
	 */
	public void close() throws IOException {
		file.close();
	}

	public long getWeight(){
		return weight;
	}
	public int getPrefixLength(){
		return prefixLength;
	}
	/***
	 * returns the line number of the most recently read line of input.
	 */
	public int getLineNumber(){
		return lineNumber;
	}
	public String getTerm(){
		return term;
	}
	public long getCount(){
		return count;
	}

	/***
	 * returns the file name of the input file associated with this object.
	 *
	 */
	public String getFileName(){
		return fileName;
	}
	/***
	 * prints a formatted string of the form:
	 * print(): [term], [weight], [count].
	 */
	public void print2(){
		System.out.println( new StringBuffer("print(): ").
							append(term).
							append(", ").
							append(weight).
							append(", ").
							append(count).toString());
	}
	/**
	 * reads the next valid entry from the term file.
	 * invalid lines are skipped. to be considered valid, a line must:
	 <ol>
		<li>  contain a quoted, non-empty term</li>
		<li>  have a term not longer than {@link #maxTokenLength}</li>
		<li>  have two integer fields after the term</li>
		<li>  not be a duplicate of the previously read term</li>
		<li>  not be out of order</li>
	</ol>
	 * errors and warnings are logged if verbose processing is selected {@link #verbose}.
	 * @return boolean  true if an entry was read, false at the end of input.
	 */
	public boolean nextEntry(){
		// These locals shadow the weight and count fields, so the fields keep the last accepted
		// entry until a new line passes every check.
		int start = 0, end = 0;
		long count = 0,weight = 0;
		StringTokenizer st;
		String line, rest;
		String word;
		int length;
		do{

			try{
				line = readLine();
			}
			catch (EOFException e)
			{
				return false; //EOF reached
			}
			catch (IOException e)
			{
				throw new RuntimeException("read error at line " + (lineNumber + 1) + " of " + fileName, e); //read error
			}
			if(line == null){return false;}
			lineNumber++;
			// the term is enclosed by the first and the last quote
			end = line.lastIndexOf('"');
			start = line.indexOf('"');
			if(end == -1){
				if(this.verbose){
					Log.log(logName,
					  new StringBuffer("\r\nERROR missing token in input line:\r\n").
										 append(line).
										 append("\r\nInput line ignored.\r\n").
										 toString(), 1);
				}

			}
			else if(end == start){
				if(this.verbose){
					Log.log(logName,
					  new StringBuffer("\r\nERROR missing token delimiter in input line:\r\n").
										 append(line).
										 append("\r\nInput line ignored.\r\n").
										 toString(), 1);
				}
			}

			else if (end == start + 1){
				  if(this.verbose){
					Log.log(logName,
					  new StringBuffer("\r\nERROR empty token in input line:\r\n").
									   append(line).
									   append("\r\nInput line ignored.\r\n").
										 toString(), 1);
				}
			}
			else{
				word = line.substring(start + 1, end);
				if(this.verbose){
					if(word.indexOf('"') != -1 ){
					Log.log(logName,
					  new StringBuffer("\r\nWARNING input token contains quote(s)\r\n\t").
									   append(word).
									   append("\r\n").
										 toString(), 1);

					}
				}
				length = word.length();
				// Too-long terms are skipped without updating prevTerm, so the order check for the
				// next line still compares against the last accepted term.
				if(length > this.maxTokenLength){
					if(this.verbose){
					Log.log(logName,
					  new StringBuffer("\r\nWARNING token exceeds limit ").
									   append(maxTokenLength).
									   append("\t\t(token ignored)\r\n\t").
									   append(word).
									   append("\r\n").
										 toString(), 1);
					}
				}
				else if(word.compareTo(prevTerm) <= 0){
					if(this.verbose){
						 if(word.equals(prevTerm)){
							Log.log(logName,
							  new StringBuffer("\r\nERROR duplicate term in input ... \r\n\tFirst   ").
											   append(prevTerm).
											   append("\r\n\tthen    ").
											   append(word).
											   append("\t\t(token ignored)\r\n").
												 toString(), 1);

						}
						 else{
							Log.log(logName,
							  new StringBuffer("\r\nERROR non-ordered input ... \r\n\tFirst   ").
											   append(prevTerm).
											   append("\r\n\tthen    ").
											   append(word).
											   append("\t\t(token ignored)\r\n").
												 toString(), 1);


						}
					}
				}
				//if verification succeeds, make sure there are at least two integer fields
				//remaining.
				else{
					rest = line.substring(end + 1);
					st = new StringTokenizer(rest, " \t\n\r");

					try{
						// Values that overflow an int fail parsing and the line is skipped, even
						// though they are stored in long fields.
						weight = Integer.parseInt(st.nextToken());
						count   = Integer.parseInt(st.nextToken());
					}
					catch(NumberFormatException e){
						if(this.verbose){
							Log.log(logName,
							  new StringBuffer("\r\nERROR non-numeric characters present in numeric field(s) in input line:\r\n").
											   append(line).
											   append("\r\nInput line ignored.\r\n").
												 toString(), 1);
						}
						// continue re-enters the loop and reads the next line; prevTerm is left
						// unchanged.
						continue;
					}
					catch(NoSuchElementException e){
						if(this.verbose){
							Log.log(logName,
							  new StringBuffer("\r\nERROR missing field(s) in input line:\r\n").
											   append(line).
											   append("\r\nInput line ignored.\r\n").
												 toString(), 1);
						}
						continue;
					}
					if(this.verbose){
						if(st.hasMoreTokens()){
							Log.log(logName,
							  new StringBuffer("\r\nWARNING input line has more tokens than required:\r\n").
											   append(line).
											   append("\r\n").
												 toString(), 1);
						}
					}
					// count the leading characters shared with the previous term
					this.prefixLength = 0;
					for(int i = 0; i < length; i++){
						if(i == prevLength|| word.charAt(i) != prevTerm.charAt(i)){
							break;
						}
						prefixLength++;
					}

					prevTerm = word;
					prevLength = length;
					this.term = word;
					this.weight = weight;
					this.count = count;

					return true;
				}
			}
		  }while(true);
		}
	/**
	 * Returns one line including its terminator ("\r", "\n" or "\r\n"). currentChar and atEof
	 * carry a character that was read ahead over to the next call.
	 */
	public String readLine() throws IOException, EOFException {
		   lineBuffer.setLength(0);

		   // When atEof is set, the character already in currentChar is reused instead of being
		   // read again: it is either -1 or the first character after a lone "\r".
		   if(!atEof){
			currentChar = file.read();
		   }
		   if(currentChar == -1) {
			throw new EOFException();
		   }

		   while(true){
			  if(currentChar == '\r' || currentChar == '\n'){
				 break;
			  }

			  // Each byte becomes one char, so the file is read as single-byte text.
			  lineBuffer.append((char)currentChar);
			  currentChar = file.read();
			  if(currentChar == -1){
				 // A last line with no terminator is returned as is, and the next call then throws
				 // EOFException.
				 atEof = true;
				 return lineBuffer.toString();
			  }
		   }

		   if(currentChar == '\r'){
			  lineBuffer.append((char)currentChar);
			  currentChar = file.read();
		   }

		   if(currentChar == '\n'){
			  lineBuffer.append((char)currentChar);
			  atEof = false;
		   }
		   else{
			  // After a lone "\r" the next character has already been read, and setting the flag
			  // stops the next call from reading over it.
			  atEof = true;
		   }

		   return lineBuffer.toString();
		}
	/**
	 * Seeking back to the start and clearing the order state lets the first term be accepted
	 * again. currentChar is not cleared, but because atEof is false the next read replaces it.
	 */
	public void rewind() throws IOException {
		file.seek(0);
		atEof = false;
		lineNumber = 0;
		prevTerm = "";
		prevLength = 0;
	}
	public void setVerbose(boolean state){
		verbose = state;
	}

}
