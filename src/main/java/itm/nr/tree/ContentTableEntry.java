package itm.nr.tree;

/**
 * The result of an exact URL lookup in a database's valid-URL tree: found tells whether the URL
 * is there, docId is the document number stored with it.
 */
public class ContentTableEntry
{
	public String url;
	public boolean found;
	public int docId;

	public void reset()
	{
		url = null;
		found = false;
		docId = 0;
	}
}
