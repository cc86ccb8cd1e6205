/*
 * Answers a finished search over its session: with no hits it sends the configured no-result URL,
 * otherwise it writes the result pages to the temporary HTML directory and sends the URL of the
 * first page. The 1.0 form of the reply sends a status line and a server line; the other form
 * sends the result's server name. Both forms then send the frequency and exactly one URL.
 */
package app.search;

import app.catalog.CatalogConstants;
import app.catalog.IndexDatabase;
import file.net.util.ServerConfig;
import file.net.util.StatusCodes;

import java.io.File;
import java.io.IOException;

/**
 * This objects encapsulates the operation to be performed once the search engine is
 * done.
 *
 */

public class SearchResponder implements StatusCodes,CatalogConstants
{

	private AbstractSearch	session;
	IndexDatabase resolver;

	public SearchResponder (AbstractSearch _session, IndexDatabase _resolver)
	{
		session = _session;
		resolver = _resolver;
	}


	
	public void sendResults (SearchResult result, String indexPath, boolean is1Dot0) throws IOException
	{
		int				pageCount = 0;
		boolean 		done;
		
		String			pagePath;
		String			empty = "";
		SearchResultPager	pager;

		if (result.getCount () == 0)
		{
			if (is1Dot0)
			{
				session.sendStatus ("0 OK");
				session.sendServer ();
				session.sendFreq (result.getFrequency ());
				session.sendUrl (0, ServerConfig.getNoResultUrl(), 0);
			}
			else
			{
				session.sendServerName (result.getServer ());
				session.sendFreq (result.getFrequency ());
				session.sendUrl (0, ServerConfig.getNoResultUrl(), 0);
			}

			return;
		}

		// Millisecond time plus a generated id names this result's pages, so the first page is
		// pagePath plus "_000.htm" under both the temp HTML directory and the temp HTML URL.
		pagePath = "/" + Long.toString (System.currentTimeMillis ()) + "_" + IdGenerator.nextId ();

		String resultPath = ServerConfig.getTempHtmlDir() + pagePath;
        String contextPath = empty;
		
		//get the context from the object
		contextPath = resolver.lookupWord(indexPath);		
		// A non-empty context from the resolver is placed under the HTML folder, e.g. "docs"
		// becomes "HTML/docs" on Unix; an empty one stays empty.
		if(contextPath.length() > 0)
			contextPath = "HTML" + File.separator + contextPath;
	
		pager = new SearchResultPager (result, contextPath, resultPath, session.request);

		try
		{
			done = pager.writeAllPages (true);
		}
		catch (Exception e)
		{
			// Any paging failure is logged against the session and surfaces as a bare IOException,
			// so no URL is sent.
			session.logError (e, "Unable to format first page");
			throw new IOException ();
		}

		String firstPageUrl =  ServerConfig.getTempHtmlUrl() + pagePath + "_000.htm";
		if (is1Dot0)
		{

			session.sendStatus ("0 OK");
			session.sendServer ();
			session.sendFreq (result.getFrequency ());
			session.sendUrl (0,  firstPageUrl, 0);
		}
		else
		{
			session.sendServerName (result.getServer ());
			session.sendFreq (result.getFrequency ());
			session.sendUrl (0, firstPageUrl, 0);
		}

		// When writeAllPages returned true, a PageFormatThread is created on the same pager, after
		// the first URL has been sent.
		if (done)
		{
			new PageFormatThread (pager);
		}
	}
}
