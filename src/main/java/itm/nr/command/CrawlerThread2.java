/*
 * Runs one list crawl as a background thread. It resolves the source list and stop-term mode,
 * loads stop-term prefixes, then walks a Spider over the source and writes a line to
 * CrawlerThread.out for each linked file that has a parser. Crawls coordinate through shared
 * fields of service.engine: listening, and activeCount as a one-slot claim taken under the
 * CrawlerCommandHandler class lock. run calls initNames, loadStopTerms, openOutput, builds the
 * Spider, calls applyConfig, then loops.
 */
package itm.nr.command;

import itm.nr.crawler.Spider;
import itm.nr.crawler.Utils;
import file.net.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Vector;
import itm.nr.urlhandler.UrlUtil;

public class CrawlerThread2 extends Thread 
{
	private ListCrawlCommand index = null;
	private CrawlerThread service = null; 
	private String stopTermType = null;
	private String listName = null;
	private String selectedName = null;
	private String listPath = null;
	/**
	 * Holds the stop-term prefixes; loadStopTerms replaces it with null when nothing was accepted,
	 * and Spider then receives that null.
	 */
	private Vector stopTerms = new Vector();
    private PrintStream output = null;

	public CrawlerThread2(ListCrawlCommand index, CrawlerThread service)
	{
		this.index = index;
		this.service = service;
	}
	/**
	 * With no service, all four names come from the ListCrawlCommand defaults; with a service,
	 * only stopTermType and listPath are set, and listName and selectedName keep their values.
	 */
	public void initNames()
	{
		if (this.index != null)
		{ 
			if (this.service == null)
			{
				stopTermType = ListCrawlCommand.defaultStopTermType;
				listName = ListCrawlCommand.defaultListName;
				selectedName = ListCrawlCommand.defaultSelectedName;
				listPath = ListCrawlCommand.defaultListPath;
			}
			else
			{
				stopTermType = service.getMode();
				listPath = service.getSourceList();
			} 
		}
		else
		{
			Log.log( threadName(), "Error in List_C.updateList_c()!", 1); 
		}
	}
	public void setListName( String listName)
	{
		this.listName = listName;
	}
	public String getListName()
	{
		return this.listName;
	}
	public void setSelectedName( String selectedName)
	{
		this.selectedName = selectedName;
	}
	public String getSelectedName()
	{
		return this.selectedName;
	}
	public String getListPath()
	{
		return this.listPath;
	}
	/**
	 * Resets pendingCount so the count covers only this crawl.
	 */
	public void applyConfig()
	{
 		service.engine.indexerName = listPath;
 		service.engine.activeName = stopTermType;
 		service.engine.pendingCount = 0;
	}
	public void loadStopTerms( String indexName)
	{
		// The selected stop-term file is looked up in the service's command directory; if it is
		// missing, the list stays empty.
		String selectedFileName = index.buildStopTermFileName( indexName, "Crawler_Url_StopTerm_Selected");
		String valuePath = service.getCommandName();
		String filePath = valuePath+File.separator+selectedFileName; 

		if (new File(filePath).exists())
		{
			readStopTermFile( filePath);
		}

		// an empty list is passed on as null
		if (stopTerms.size() <= 0)
		{				
			stopTerms = null;
		}
	}
	public void readStopTermFile( String filePath)
	{ 
		String line = null;
		FileInputStream fis = null;
		DataInputStream dis = null;
		try
		{
			fis = new FileInputStream(filePath);
			dis = new DataInputStream(fis);
		} 
		catch (FileNotFoundException fe)
		{ 
			return; 
		} 
		try
		{
			for (;;)
			{
				// A read error ends the list like a null line.
				try { line = dis.readLine(); } 
				catch (IOException ie) { line = null; }
				if (line == null)
				{	break;	}
				if (acceptStopTerm( line))
				{
					stopTerms.addElement( line);
				}
			}
		}
		finally 
		{ 
			try { fis.close(); } 
			catch (IOException e) {} 
		}
	}
	public boolean acceptStopTerm( String value)
	{
		int count = stopTerms.size();
		if (count > 0)
		{
			for (int i=0; i<count; i++)
			{
				String term = (String)stopTerms.elementAt( i);
				if (value.startsWith( term))
				{	return false;	}
			}
			return true;
		} 
		else
		{ 
			// the first term is stored here directly
			stopTerms.addElement( value); 
		}
		return false;
	}
	public void openOutput() throws IOException
	{
		String indexerName = listPath;
 		String outputName = index.buildStopTermFileName( indexerName, "Crawler_Url_StopTerm_List");
 		String outputPath = service.getCommandName(); 
 		outputPath += File.separator+outputName;
 		File outFile = new File( outputPath);
 		// Any earlier list file is deleted first; if opening then fails, run ignores the error and
 		// output stays null for Spider.
 		if (outFile.exists())
 		{
 			outFile.delete();
 		}
 		FileOutputStream fosl = new FileOutputStream( outputPath);
 		output = new PrintStream( fosl);
	}
	public void closeOutput()
	{
		output.close();
		output = null;
	}
	public void run()
	{
		initNames();
		int count=0;
		
		// wait up to ten rounds for the engine to start listening
		try
		{
			// At most ten 500 ms sleeps, about five seconds; after that, listening is set true
			// whether or not the engine set it.
			while( !service.engine.listening && count < 10)
			{
				Thread.sleep(500);
				count++;
			}
		}
		catch ( InterruptedException e )
		{ 
			return; 
		}
		service.engine.listening = true;

		try
		{
			boolean claimed = false;
			// The check and the set of activeCount happen together under the class lock, so only
			// one crawl holds the slot; a thread that loses retries every 500 ms.
			while (!claimed)
			{
				synchronized (CrawlerCommandHandler.class)
				{
					if (service.engine.activeCount <= 0)
					{
						service.engine.activeCount = 1;
						claimed = true;
					}
				}
				if (!claimed)
				{
					Thread.sleep(500);
				}
			}
		}
		catch (InterruptedException e) 
		{ 
			return; 
		}
		service.engine.activeCount = 1;
		Log.log( threadName(), "Start Crawler", 0);
		
		String source = listPath;
		Vector terms = new Vector();
		String baseUrlStr = Utils.baseUrlStr( source);
		Spider spider = null;
		try
		{
			loadStopTerms( listPath);
			
			try
			{ 
				openOutput(); 
			}
 			catch (IOException ie) 
			{ 
			} 

			// A positive thread id selects the Spider constructor that takes it; zero or a
			// negative id uses the one without.
			if (index.getThreadId() <= 0)
 			{ 
				spider =  new Spider( source, stopTerms, output, service);
			}
			else if (index.getThreadId() > 0)
			{
				spider =  new Spider( source, index.getThreadId(), stopTerms, output, service);
			}

		}
		catch ( MalformedURLException e)
		{ 
			// On a bad source URL, the running state is turned off and activeCount is released, so
			// a later crawl can claim the slot.
			if (output != null)
			{
				closeOutput();
			}
			CrawlerState state = service.engine.invertState;
			state.setCrawlerRunning2( false, CrawlerState.ON);
			service.engine.activeCount = 0;
			
			Log.log( threadName(), e, "Bad URL in crawler");
			return;
		}

		if (service != null)
		{
			applyConfig();
			service.engine.stopTermType = stopTermType;
			 
			try
			{
				// Stops when the spider runs out or when CrawlerState.nrRunning becomes true; the
				// same flag cuts off the body read below.
				while (!CrawlerState.nrRunning && spider.hasMoreElements()) 
				{	
					URLConnection link = (URLConnection)spider.nextElement();

					String url = spider.item.thisUrlStr;
					service.engine.monitorName = url;

					service.engine.statusCode = Integer.parseInt( service.getPath());
					
					if ((link != null) && url.startsWith( spider.item.baseUrlStr))
					{
						String permUrl = link.getURL().toExternalForm();	
			
						// make the URL relative to the base URL
						if (permUrl.startsWith( baseUrlStr))
						{
							permUrl = permUrl.substring( baseUrlStr.length(), permUrl.length());
							
							if (permUrl.length() == 0)
							{
								permUrl = ".";
							}
						}
	
						String is_dir = "F";
						if (permUrl.endsWith( "/"))
						{	
							is_dir = "T";
						} 
						
						if (!permUrl.equals( "."))
						{
							Vector items = index.tokenize( permUrl, "/");
			 
							// The last segment, "c.html" in the example, picks the parser; a null
							// type means the file is not listed.
							String name = (String)items.lastElement();
		
							String path = UrlUtil.normalizeUrl( baseUrlStr+permUrl);
		 
							String type_name = UrlCommand.findParser( name, service.listener);

							if (is_dir.equals( "F") && type_name != null)
							{
								long mod_time = -1;
								int content_length = link.getContentLength();
								mod_time = link.getLastModified();
								
								// The line holds the normalized path, the parser type, maxDepth,
								// and then the content length and last-modified time joined by
								// "_".
								CrawlerThread.out.println( path+" "+type_name+" "+service.maxDepth+" "+content_length+"_"+mod_time);
		
								service.engine.pendingCount++;
								service.engine.errorCount++;
							}
						}
	
						// read the resource through, stopping early if the crawler is halted
						try
						{
							InputStream in = link.getInputStream();		
							try
							{
							int c = 0;
							for (;;)
							{
								c = in.read();
								if (c == -1)
								{	break;	}
								if (CrawlerState.nrRunning)
								{	break;	}
							}
							}
							finally
							{
								in.close();
							}
	
							// A URL is recorded as done only after its body was read without an
							// IOException.
							spider.done.put( url, url);
						} 
						catch (IOException ie) 
						{
						}
					}
				}	
	 
				if (output != null)
				{
					output.close();
					output = null;
				}
				
				// The running flag is cleared only when the state reports it was set by OFF; a list
				// crawl, which never set it, leaves the state alone.
				int by_setting = service.engine.invertState.getSetByWhich2();
				if (by_setting == CrawlerState.OFF && service.engine.invertState.isCrawlerRunning())
				{
					CrawlerState.nrRunning = false;
	
					service.engine.invertState.setCrawlerRunning2( false, CrawlerState.ON);
				}
	
				service.engine.activeCount = 0;
				
				Log.log( threadName(), "The end of Crawler : exit(2)", 0);
			}
			catch (OutOfMemoryError me)
			{
				service.engine.invertState.setCrawlerRunning2( false, CrawlerState.ON);

				Log.log( threadName(), "Crawler exit"+me, 1);
				return;
			}
		}
	}
	private static String threadName()
	{
		return( "List_C");
	}
}
