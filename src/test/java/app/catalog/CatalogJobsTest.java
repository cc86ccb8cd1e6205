/*
 * Runs catalog jobs through SearchTestSupport.run in a fresh copy of server/ and checks their
 * effects by reading database/db.cat and each database's db.inf as property files. JUnit builds a
 * new instance for each test method, so each test gets its own copy from the constructor, and
 * deleteCopy removes that copy afterwards. No catalog state carries over from one test to the
 * next.
 */
package app.catalog;

import static org.junit.Assert.*;

import app.search.SearchTestSupport;
import file.net.util.EscapingProperties;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;

/**
 * The catalog of databases, run in a copy of server/ and seen on disk.
 */
public class CatalogJobsTest
{
	private final File dir;

	public CatalogJobsTest() throws Exception
	{
		dir = SearchTestSupport.serverCopy();
	}

	@After
	public void deleteCopy() throws Exception
	{
		SearchTestSupport.delete(dir);
	}

	/**
	 * Loads a property file by its path relative to the copy; loadFile takes a path string, so the
	 * File is turned back into its path.
	 */
	private EscapingProperties read(String path) throws Exception
	{
		EscapingProperties p = new EscapingProperties();
		p.loadFile(new File(dir, path).getPath());
		return p;
	}

	/**
	 * dbDir is the directory name, which can differ from the catalog name: "My Docs" lives in
	 * My-Docs.
	 */
	private String state(String dbDir) throws Exception
	{
		return read("database/" + dbDir + "/db.inf").getProperty("STATE");
	}

	@Test
	public void createCopyActivateAndRemoveADatabase() throws Exception
	{
		File doc = new File(dir, "a.txt");
		Files.write(doc.toPath(), "apple pie".getBytes());
		SearchTestSupport.run(dir, "index", "My Docs", doc.getPath());
		// The catalog maps the name with a space to a directory with a hyphen.
		assertEquals("database/My-Docs", read("database/db.cat").getProperty("My Docs"));
		assertEquals("4", state("My-Docs"));
		assertTrue(new File(dir, "database/My-Docs/Ext.lst").exists());
		assertEquals("simple.html", read("database/My-Docs/Format.lst").getProperty("SIMPLE"));

		SearchTestSupport.run(dir, "copy", "My Docs", "Copy");
		assertEquals("database/Copy", read("database/db.cat").getProperty("Copy"));
		// A copy starts in state "3", not "4" as an indexed database does, and it brings the index
		// file index.ct along.
		assertEquals("3", state("Copy"));
		assertTrue(new File(dir, "database/Copy/index.ct").exists());

		SearchTestSupport.run(dir, "activate", "Copy");
		assertEquals("4", state("Copy"));
		// Activating the copy moves the previously active My-Docs to "5", and find then answers
		// with the document's URL as hit 1.
		assertEquals("5", state("My-Docs"));
		String out = SearchTestSupport.run(dir, "find", "NRSP/1.0 FIND RAW LOCAL QUERY \"apple\"");
		assertTrue(out, out.contains("URL 1  " + doc.toURI().toURL() + "  9"));

		SearchTestSupport.run(dir, "remove", "My Docs");
		assertNull(read("database/db.cat").getProperty("My Docs"));
		// Removing deletes the directory as well as the catalog line, and it leaves the other
		// entries alone.
		assertFalse(new File(dir, "database/My-Docs").exists());
		assertEquals("database/Copy", read("database/db.cat").getProperty("Copy"));
	}

	@Test
	public void aDatabaseNotSearchableAnswersUnavailable() throws Exception
	{
		File doc = new File(dir, "a.txt");
		Files.write(doc.toPath(), "apple pie".getBytes());
		SearchTestSupport.run(dir, "index", "docs", doc.getPath());
		SearchTestSupport.run(dir, "create", "new");
		// "new" is created but never indexed, so it stays at "1", and a FIND addressed to it
		// answers status 3 rather than hits.
		assertEquals("1", state("new"));
		String out = SearchTestSupport.run(dir, "find", "NRSP/1.0 FIND RAW LOCAL DATABASE=new QUERY \"apple\"");
		assertTrue(out, out.startsWith("NRSP/1.0 3 Service unavailable\nSERVER "));
		assertTrue(out, out.endsWith("\nEND\n"));
	}

	@Test
	public void startUpSetsAnInterruptedBuildBackToEdit() throws Exception
	{
		SearchTestSupport.run(dir, "create", "docs");
		// interrupt leaves docs at "2", as a build that was cut off; fix then turns it back to
		// "1".
		SearchTestSupport.run(dir, "interrupt", "docs");
		assertEquals("2", state("docs"));
		SearchTestSupport.run(dir, "fix");
		assertEquals("1", state("docs"));
	}

	@Test
	public void activatingByNameMovesTheActiveStateToThatDatabase() throws Exception
	{
		File doc = new File(dir, "a.txt");
		Files.write(doc.toPath(), "apple pie".getBytes());
		SearchTestSupport.run(dir, "index", "docs", doc.getPath());
		SearchTestSupport.run(dir, "index", "more", doc.getPath());
		assertEquals("4", state("docs"));
		// activateByName moves the old active database to "3", whereas activate moved it to "5".
		SearchTestSupport.run(dir, "activateByName", "more");
		assertEquals("3", state("docs"));
		assertEquals("4", state("more"));
	}
}
