package app.search;

import app.catalog.DatabaseCatalog;
import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ProgressListener;
import file.net.util.ServerConfig;
import itm.nr.invert.JavaInverter;

import java.io.File;
import java.io.PrintStream;

/**
 * Runs, in a copy of server/ (the program's working directory), what a test of the search asks:
 * <ul>
 * <li>"index name file..." builds a database (made first if it is not in the catalog) of the
 * files and makes it searchable, as a build started by the admin service does;</li>
 * <li>"serve port" starts the search service as the launcher does;</li>
 * <li>"find line..." hands each request line to SearchInterface, as the HTTP front end does, and
 * prints the answers (the result pages written when it ends); an argument "terms=text" gives the next request the form terms that the
 * front end hands on;</li>
 * <li>"create", "copy", "activate", "remove", "interrupt" (a build that stops while inverting)
 * "fix" (the repair at start-up) and "activateByName" (DatabaseCatalog's activate) work on the
 * catalog.</li>
 * </ul>
 */
public class SearchRun
{
	public static void main(String[] args) throws Exception
	{
		String job = args[0];
		ServerConfig.load("etc/Server.cfg");
		DatabaseCatalog2 catalog = job.equals("fix") || job.equals("activateByName") ? null : DatabaseCatalog2.getInstance();
		if (job.equals("serve"))
		{
			new SearchServer(Integer.parseInt(args[1]));
			return;
		}
		if (job.equals("index"))
		{
			if (!catalog.containsKey(args[1]))
				catalog.addDatabase(args[1]);
			IndexDatabase db = catalog.getDatabase(args[1]);
			PrintStream list = new PrintStream(db.getDirectory() + "/FileList.lst");
			for (int i = 2; i < args.length; i++)
			{
				File f = new File(args[i]);
				list.println(f.toURI().toURL() + " 0 1 " + f.length() + "_" + f.lastModified());
			}
			list.close();
			db.setInverting();
			new JavaInverter(true, false).process(new ProgressListener()
			{
				public void onProgress(int stage, int value) {}
			}, db);
			db.setComplete();
			db.setFieldStatus(true);
			db.setAvailable();
			catalog.selectDefault();
		}
		if (job.equals("find"))
		{
			SearchInterface search = new SearchInterface(System.out);
			for (int i = 1; i < args.length; i++)
			{
				if (args[i].startsWith("terms="))
					new QueryRequest("").setClientId(args[i].substring(6));
				else
					search.process(args[i]);
			}
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof PageFormatThread)
					t.join();
		}
		if (job.equals("create"))
			catalog.addDatabase(args[1]);
		if (job.equals("copy"))
			catalog.copyDatabase(catalog.getDatabase(args[1]), args[2]);
		if (job.equals("activate"))
			catalog.activate(catalog.getDatabase(args[1]));
		if (job.equals("remove"))
			catalog.removeDatabase(args[1]);
		if (job.equals("interrupt"))
			catalog.getDatabase(args[1]).setInverting();
		if (job.equals("fix"))
			DatabaseCatalog.fixDatabases();
		if (job.equals("activateByName"))
			DatabaseCatalog.activate(args[1]);
		System.out.flush();
		System.exit(0);
	}
}
