/*
 * Each test writes small documents to a temporary directory and runs app.search.InverterJobs in a
 * separate JVM inside a fresh server copy, passing the arguments the test builds. run returns the
 * process output plus a CWD line naming the copy's files, taken before the copy is deleted. files,
 * count and url then pick out build file lists, FOUND and COUNT lines and expected URLs. Across
 * these tests the arguments are a first word, a stop list path or "-", the documents, and after
 * "?" the quoted terms to search.
 */
package itm.nr.invert;

import static org.junit.Assert.*;

import app.search.SearchTestSupport;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;

/**
 * Builds indexes of a catalog database with app.search.InverterJobs, run in a fresh copy of
 * server/, and checks what the searches find.
 */
public class JavaInverterTest
{
	private File docs;
	/**
	 * Paths of the written files, passed to run as arguments.
	 */
	private String apple, banana, cherry, palm;

	@Before
	public void writeDocuments() throws Exception
	{
		docs = Files.createTempDirectory("docs").toFile();
		apple = write("a.html", "<html><head><title>Apple Orchard</title></head>"
			+ "<body><p>The apple harvest in the orchard.</p></body></html>\n");
		banana = write("b.txt", "Banana plantation\nThe banana crop grew near the river.\n");
		// a name long enough that its URL ends past 62 characters after the shared directory
		cherry = write("cherry-" + "x".repeat(60) + ".xml", "<?xml version=\"1.0\"?><doc>"
			+ "<title>Cherry notes</title><body>cherry blossoms by the river</body></doc>\n");
		// words that all share their first characters, as the only words of an update build
		palm = write("d.txt", "Palms\nPalmetto palms\n");
	}

	@Test
	public void fullBuildFindsEachDocument() throws Exception
	{
		// A FOUND line holds the document's file URL, with "?apple" added for the HTML hit, then
		// its title or nothing.
		String out = run("F", "-", apple, banana, cherry, "?",
			"\"apple\"", "\"banana\"", "\"cherry\"", "\"river\"", "\"kumquat\"");
		// files takes the line that starts with FULL and splits it into file names.
		List<String> files = files(out, "FULL");
		assertTrue(out, files.containsAll(Arrays.asList("index.mv", "index.idx", "index.ct",
			"index.acc", "valid.ct", "valid.acc")));
		assertTemporariesGone(files);
		assertTemporariesGone(files(out, "CWD"));
		// Each of the five progress stages must be reported.
		for (int stage = 1; stage <= 5; stage++)
			assertTrue(out, out.contains("PROGRESS " + stage + " "));
		for (int i = 0; i < 3; i++)
			assertTrue(out, out.contains("VALID " + i + " true " + i + "\n"));
		assertTrue(out, out.contains("FOUND \"apple\" " + url(apple) + "?apple Apple Orchard\n"));
		assertTrue(out, out.contains("FOUND \"banana\" " + url(banana) + " \n"));
		assertTrue(out, out.contains("FOUND \"cherry\" " + url(cherry) + " Cherry notes\n"));
		// "river" occurs in b.txt and the cherry file only, so two FOUND lines; kumquat occurs
		// nowhere.
		assertEquals(out, 2, count(out, "FOUND \"river\""));
		assertEquals(out, 0, count(out, "FOUND \"kumquat\""));
		// b.txt holds the word twice, as "Banana" and "banana".
		assertTrue(out, out.contains("COUNT \"banana\" 2\n"));
		assertTrue(out, out.contains("COUNT \"kumquat\" 0\n"));
	}

	@Test
	public void stopWordIsNotIndexed() throws Exception
	{
		// a list long enough for the tree to be read in blocks, unsorted, with a repeat
		StringBuilder list = new StringBuilder("\"the\" 1 1\n\"by\" 1 1\n\"the\" 1 1\n");
		for (int i = 3000; i > 0; i--)
			list.append("\"unused").append(i).append("\" 1 1\n");
		String stop = write("StopWord.lst", list.toString());
		// "the" occurs in both documents; no FOUND line and a zero count show it was kept out of
		// the index.
		String out = run("T", stop, apple, banana, "?", "\"the\"", "\"apple\"", "\"banana\"");
		assertTrue(out, files(out, "FULL").containsAll(Arrays.asList("StopWord.ct", "StopWord.acc")));
		assertEquals(out, 0, count(out, "FOUND \"the\""));
		assertTrue(out, out.contains("COUNT \"the\" 0\n"));
		assertTrue(out, out.contains("FOUND \"apple\" " + url(apple)));
		assertTrue(out, out.contains("FOUND \"banana\" " + url(banana)));
		assertTrue(out, out.contains("COUNT \"banana\" 2\n"));
	}

	@Test
	public void updateAddsOneDocumentAndDeletesAnother() throws Exception
	{
		// After the first build of apple and banana, the groups after each "-" feed the update;
		// the assertions expect palmetto to be found and banana to be gone.
		String out = run("F", "-", apple, banana, "-", palm, "-", banana, "?",
			"\"apple\"", "\"banana\"", "\"palmetto\"");
		List<String> update = files(out, "UPDATE");
		assertTrue(out, update.containsAll(Arrays.asList("index2.mv", "index2.idx", "index2.ct",
			"index2.acc", "index.mv", "valid.ct")));
		assertTemporariesGone(update);
		assertTrue(out, out.contains("VALID 1 true 1\n"));
		assertTrue(out, out.contains("FOUND \"apple\" " + url(apple)));
		assertEquals(out, 0, count(out, "FOUND \"banana\""));
		assertTrue(out, out.contains("FOUND \"palmetto\" " + url(palm)));
	}

	@Test
	public void finishStopsTheBuild() throws Exception
	{
		// With "stop" first the run reports STOPPED and leaves neither index.mv nor index.ct.
		String out = run("stop", "-", apple, banana, "?");
		assertTrue(out, out.contains("STOPPED Indexing stopped"));
		List<String> files = files(out, "FULL");
		assertFalse(out, files.contains("index.mv") || files.contains("index.ct"));
		assertTemporariesGone(files);
	}

	/**
	 * Rejects the temporary names the builds use: .tmp, .root and .wrd files and names starting
	 * with WordL or tmp.mv.
	 */
	private static void assertTemporariesGone(List<String> files)
	{
		for (String f : files)
			assertFalse(f, f.endsWith(".tmp") || f.endsWith(".root") || f.startsWith("WordL")
				|| f.endsWith(".wrd") || f.startsWith("tmp.mv"));
	}

	private static List<String> files(String out, String build)
	{
		// If indexOf returns -1, start becomes build.length() + 1, which the next assertion
		// rejects.
		int start = out.indexOf("\n" + build + " ") + build.length() + 2;
		assertTrue(out, start > build.length() + 1);
		return Arrays.asList(out.substring(start, out.indexOf('\n', start)).split(" "));
	}

	private static int count(String out, String line)
	{
		// The limit of -1 keeps trailing empty pieces, so pieces minus one counts the matches; the
		// leading "\n" makes only line starts match.
		return out.split("\n" + line, -1).length - 1;
	}

	private String write(String name, String text) throws Exception
	{
		File f = new File(docs, name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f.getPath();
	}

	private static String url(String file)
	{
		return new File(file).toURI().toString();
	}

	/** Runs InverterJobs in a fresh copy of server/ and gives its output, with the copy's files. */
	private static String run(String... args) throws Exception
	{
		File server = SearchTestSupport.serverCopy();
		List<String> cmd = new ArrayList<String>(Arrays.asList(
			new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			new File("target/classes").getAbsolutePath() + File.pathSeparator
				+ new File("target/test-classes").getAbsolutePath(), "app.search.InverterJobs"));
		cmd.addAll(Arrays.asList(args));
		File log = new File(server, "run.log");
		Process p = new ProcessBuilder(cmd).directory(server).redirectErrorStream(true)
			.redirectOutput(log).start();
		// After a forced kill the wait lets exitValue below return a value instead of throwing.
		if (!p.waitFor(120, TimeUnit.SECONDS))
			p.destroyForcibly().waitFor();
		String out = new String(Files.readAllBytes(log.toPath()));
		// Names are collected before delete removes the copy.
		String files = String.join(" ", server.list());
		SearchTestSupport.delete(server);
		// The output is the assertion message, so a failed run shows its log.
		assertEquals(out, 0, p.exitValue());
		// The CWD line lets files check the working directory as well.
		return out + "\nCWD " + files + "\n";
	}
}
