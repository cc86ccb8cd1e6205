package app.search;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import dorlerix.TreeIndexBase;
import dorlerix.TreeIndexFactory;
import file.net.util.ProgressListener;
import itm.nr.index.DeleteList;
import itm.nr.index.DocumentEntry;
import itm.nr.index.MasterVector;
import itm.nr.invert.JavaInverter;
import itm.nr.tree.ContentTableEntry;
import java.io.File;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.file.Files;

/**
 * Test helper run in a copy of server/: builds the index of a catalog database with JavaInverter,
 * as InversionThread does, and prints what searches of it find.
 *
 * Arguments: fields (T/F, or "stop" to stop the build), a stop word list or "-", the files to
 * index, then "-" and the files of an update build, "-" and the files it deletes, then "?" and
 * the queries.
 */
public class InverterJobs
{
	public static void main(String[] args) throws Exception
	{
		new SearchConfig();
		DatabaseCatalog2 catalog = DatabaseCatalog2.getInstance();
		catalog.addDatabase("jobs");
		IndexDatabase db = catalog.getDatabase("jobs");
		String dir = db.getDirectory() + File.separator;
		if (!args[1].equals("-"))
			Files.copy(new File(args[1]).toPath(), new File(dir + "StopWord.lst").toPath());
		boolean fields = args[0].equals("T");
		int i = 2;
		PrintWriter list = new PrintWriter(dir + "FileList.lst");
		for (; !args[i].equals("-") && !args[i].equals("?"); i++)
			list.println(url(args[i]) + " 0 1 filler");
		list.close();
		try {
			build(db, new JavaInverter(fields, false), args[0].equals("stop"));
		}
		catch (IllegalStateException e) {
			System.out.println("STOPPED " + e.getMessage());
		}
		// as InversionThread records it: searches then bind their terms to the fields
		db.setFieldStatus(fields);
		list("full", dir);
		if (args[0].equals("stop"))
			System.exit(0);
		if (args[i].equals("-")) {
			list = new PrintWriter(dir + "FileList.lst");
			for (i++; !args[i].equals("-"); i++)
				list.println(url(args[i]) + " 0 1 filler");
			list.close();
			DeleteList deleted = new DeleteList(dir);
			for (i++; !args[i].equals("?"); i++)
				deleted.add(url(args[i]));
			deleted.reopen();
			build(db, new JavaInverter(fields, true), false);
			MasterVector.deleteEntries(dir, "index.mv", deleted);
			deleted.delete();
			db.incrementUpdateVersion();
			list("update", dir);
		}
		TreeIndexBase valid = TreeIndexFactory.open(dir + "valid");
		valid.loadAccelerator();
		for (int k = 2; !args[k].equals("-") && !args[k].equals("?"); k++) {
			DocumentEntry key = new DocumentEntry();
			key.setUrl(new URL(url(args[k])));
			ContentTableEntry e = new ContentTableEntry();
			e.url = key.toString();
			valid.find(e);
			System.out.println("VALID " + (k - 2) + " " + e.found + " " + e.docId);
		}
		SearchIndex index = new SearchIndex(0, db);
		for (i++; i < args.length; i++) {
			QueryRequest request = new QueryRequest("NRSP/1.0 FIND RAW LOCAL DATABASE=jobs QUERY " + args[i]);
			request.parseRequest();
			SearchResult result = new SearchResult("jobs", "local");
			result.setSession(request);
			index.search(request, result);
			for (int k = 1; k <= result.getCount(); k++) {
				SearchHit hit = result.getItem(k);
				System.out.println("FOUND " + args[i] + " " + hit.getUrl() + " " + hit.getTitle());
			}
			request = new QueryRequest("NRSP/1.0 COUNT RAW LOCAL DATABASE=jobs QUERY " + args[i]);
			request.parseRequest();
			ServerInfoFile count = new ServerInfoFile("jobs", "local");
			index.search(request, count);
			System.out.println("COUNT " + args[i] + " " + count.getFrequency());
		}
		System.exit(0);
	}

	/** Runs a build, which is stopped at its first progress report if so asked. */
	private static void build(IndexDatabase db, final JavaInverter inverter, final boolean stop)
		throws Exception
	{
		db.setInverting();
		inverter.process(new ProgressListener() {
			public void onProgress(int stage, int value) {
				System.out.println("PROGRESS " + stage + " " + value);
				if (stop)
					inverter.finish();
			}
		}, db);
		db.setComplete();
	}

	private static void list(String build, String dir)
	{
		String[] names = new File(dir).list();
		java.util.Arrays.sort(names);
		System.out.println(build.toUpperCase() + " " + String.join(" ", names));
	}

	private static String url(String file)
	{
		return new File(file).toURI().toString();
	}
}
