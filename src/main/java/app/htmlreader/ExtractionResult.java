package app.htmlreader;

import itm.nr.index.DocumentEntry;
import file.net.util.FileExtent;
import file.net.util.PageText;

import java.io.PrintStream;
import java.util.Vector;

public class ExtractionResult extends DocumentEntry
{
	
	private int page;
	private int documentSize;
	private PageText content;
	/* FileExtent records of the document */
	private Vector records = new Vector();
	private int readIndex = 0;
	
	
	/**
	 * Creates an empty result object.
	 */
	public ExtractionResult()
	{
		super();
		documentSize = 0;
		content = new PageText();
		page = -1;
	}
	

	/**
	 * Add a new record to the result. If record is null, does nothing.
	 * Otherwise, stores a clone of record.
	 * @param record FileExtent record to add to results
	 */
	public void addRecord(FileExtent record)
	{
		if (record == null) 
			return;
	
		FileExtent nw = (FileExtent)record.clone();
		records.addElement(nw);
	}
	
	
	public boolean isExhausted()
	{
		return readIndex == getRecordCount();
	}
	
	
	public void reset()
	{
		super.reset();
		documentSize = 0;
		page = -1;
		records.removeAllElements();
		readIndex = 0;
	}

	
	public PageText getContent()
	{
		return content;
	}
	
	
	public int getDocumentSize()
	{
		return documentSize;
	}
	
	public int getRecordCount()
	{
		return 	records.size();
	}
	
	public int getPage()
	{
		return page;
	}
	
	
	public FileExtent nextRecord()
	{
		FileExtent ret = (FileExtent)records.elementAt(readIndex);
		readIndex++;
		return ret;
	}
	
	
	/**
	 * Returns the content's user field at the given index.
	 * @param num
	 *            field index
	 */
	public String getContentLine(int num)
	{
		return content.getUserField(num);
	}
	
	/**
	 * Print the document entries.
	 * @param dest to print onto
	 */
	public void dump(PrintStream dest)
	{
		int oldIndex = readIndex;
		dest.println("URL: " + getUrl());
		dest.println("documentType: " + getDocumentType());
		dest.println("documentSize_: " + documentSize);
		dest.println("title: " + content.getTitle());
		dest.println("contents: " + content.getContent());
		dest.println("page: " + page);
		rewind();
		while(!this.isExhausted())
		{
			FileExtent fe = nextRecord();
			fe.printInfo(dest);
		}
		readIndex = oldIndex;
	}
	
	/**
	 * Set position for sequential reading to the first record.
	 */
	public void rewind()
	{
		readIndex = 0;
	}
	
	
	/**
	 * Passes the text on to the content's setContent.
	 * @param newTitle text to set
	 */
	public void setTitle(String newTitle)
	{
		content.setContent(newTitle);
	}

	
	/**
	 * Set document size.
	 * @param docSize size of document
	 */
	public void setDocumentSize(int docSize)
	{
		documentSize = docSize;
	}

	
	/**
	 * Set page.
	 * @param pageNum
	 *            page of result
	 */
	public void setPage(int pageNum)
	{
		page = pageNum;
	}

	
	/**
	 * Passes the text on to the content's setPrimaryTitle.
	 * @param primary text to set
	 */
	public void setContents(String primary)
	{
		content.setPrimaryTitle(primary);
	}
	
	/**
	 * Set content field at given offset.
	 * @param num field at content offset
	 * @param content string to insert
	 */
	public void setContentAt(int num, String content)
	{
		this.content.setUserField(num, content);
	}
}
