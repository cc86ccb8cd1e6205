package itm.nr.command;

/**
 * Class <CODE>RemoteProgressListener</CODE> is an implementation of 
 * {@link file.net.util.ProgressListener} that passes progress on to
 * {@link InversionThread}.
 */
class RemoteProgressListener extends file.net.util.ProgressListener {
  public RemoteProgressListener() 
  {
  }
  /**
   * Passes the progress on to the inversion thread.
   * @param numberDone the number of items processed
   * @param limit   the total number of items
   */
  public void onProgress( int numberDone, int limit) {
		// Progress goes to a static method, so all listeners feed one shared InversionThread
		// state.
		InversionThread.setLimits( numberDone, limit);
	}
}
