/*
 * Plain record with public fields and no behaviour; the constructor sets an empty word, false
 * flags, zero numbers and no next node.
 */
package dorlerix;

/**
 * An entry into a character tree.
 */
public class WordNode
{
    public String word;
    public boolean mark;
    public boolean flag;
    public int weight;
    public int count;
    public int length;
    public int extra;
    public int index;
    public WordNode next;
    public short code;
    
    public WordNode()
    {
	word = "";
	mark = false;
	flag = false;
	weight = 0;
	count = 0;
	length = 0;
	extra = 0;
	index = 0;
	next = (WordNode)null;
	code = 0;
    }
}
