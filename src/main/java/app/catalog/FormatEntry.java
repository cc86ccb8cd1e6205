package app.catalog;

/**
*	This class holds the data of one server entry.
*	<pre>
*	Contains the public members:
*	public String host;
*	public int port;
*	public int start;
*	public int end;
*	public int timeout;
*	public boolean active
*	</pre>
*	<br>
*	An instatiated class of this type has the following mutators available:
*	<pre>
*		public void setFile(String fileName)
*	</pre>
*	<br>
*	An instatiated class of this type has the following accessors available:
*	<pre>
*		public Object clone()
*		public String toString()
*	</pre>
*/
public class FormatEntry implements Cloneable {

    /**
     * Only host and port form the lookup key built by AltServerCollector as "host:port", so two
     * entries with the same pair replace one another.
     */
    public String host;
    public int port;
    public int start;
    public int end;
    public int timeout;
    public boolean active;
    public String file;

    public FormatEntry() {
    }

    public FormatEntry( String h, int p, int s, int e,
    int t, boolean a ) {
    	host = h;
    	port = p;
    	start = s;
    	end = e;
    	timeout = t;
    	active = a;
    	file = null;
    }

    /* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public synchronized Object clone() {
			try {
			  // Every field is a String or a primitive, so the copy from super.clone() already
			  // matches this one and the assignments below change nothing.
			  FormatEntry entry = (FormatEntry) super.clone();
			  entry.host = host;
			  entry.port = port;
			  entry.start = start;
			  entry.end = end;
			  entry.timeout = timeout;
			  entry.active = active;
			  entry.file = file;
			  return entry;
			} catch ( CloneNotSupportedException exc ) {
			  return null;
			}
	  	  }

    /**
	 * @param string the file name
	 */
	public void setFile(String string) {
		file = string;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {

			String operation;
			if ( active ) {
			  operation = "T";
			} else {
			  operation = "F";
			}

			// The file name is appended only when set, so an entry without a file prints six
			// tokens and one with a file prints seven.
			if ( file != null) {
                return new StringBuffer (String.valueOf(host)).append(" ").append(port).append(" ").append(start).append(" ").append(end).append(" ").append(timeout).append(" ").append(operation).append(" ").append(file).toString();
			} else {
                return new StringBuffer (String.valueOf(host)).append(" ").append(port).append(" ").append(start).append(" ").append(end).append(" ").append(timeout).append(" ").append(operation).toString();
			}
		
    }
}
